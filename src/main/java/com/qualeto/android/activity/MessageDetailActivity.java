/*
 * Titles the screen with the friend name given in the launching intent's extras.
 */
package com.qualeto.android.activity;

import android.app.Activity;
import android.os.Bundle;

public class MessageDetailActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("friendName"));
	}
}
