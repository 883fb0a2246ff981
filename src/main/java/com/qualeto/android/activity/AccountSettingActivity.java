/*
 * An activity with no code of its own, so it behaves as a plain platform Activity.
 */
package com.qualeto.android.activity;

import android.app.Activity;

public class AccountSettingActivity extends Activity {
}
