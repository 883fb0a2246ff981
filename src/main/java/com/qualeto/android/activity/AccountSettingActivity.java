package com.qualeto.android.activity;

import android.app.Activity;

/** The account settings page; the manifest gives its title. */
public class AccountSettingActivity extends Activity {
}
