/*
 * Titles its screen with the relation type and a user name, both read from the launching intent.
 */
package com.qualeto.android.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseUserRelationActicity extends Activity {
	public enum UserPageRelationType { FOLLOWINGS, FANS }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getSerializableExtra("type") + " " + getIntent().getStringExtra("userName"));
	}
}
