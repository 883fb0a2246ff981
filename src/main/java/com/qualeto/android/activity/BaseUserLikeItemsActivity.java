/*
 * Launches a screen titled with a user name, passing the name through an intent extra that
 * onCreate reads back as the title.
 */
package com.qualeto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.qualeto.android.commons.R;
import com.qualeto.android.util.Utils;

public class BaseUserLikeItemsActivity extends Activity {
	public static void startFrom(Context context, String userName) {
		Bundle bundle = new Bundle();
		bundle.putString("userName", userName);
		// The target class name comes from a string resource rather than a class literal.
		Utils.startActivity(context, R.string.uri_user_like_items_component, bundle);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("userName"));
	}
}
