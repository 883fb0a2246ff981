/*
 * Entry screen for a signed-in user. Without stored login info it shows a toast and closes;
 * otherwise it inflates its layout and hosts the private message list. As a DataChangeListener it
 * rebuilds its title from the unread counts held by the application.
 */
package com.qualeto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.qualeto.android.activity.domain.UnreadNotificationCount;
import com.qualeto.android.commons.R;
import com.qualeto.android.config.AbstractMainApplication;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.android.util.ToastUtil;

import roboguice.activity.RoboFragmentActivity;

public class MainActivity extends RoboFragmentActivity implements DataChangeListener {
	@Inject
	private BaseUserService userService;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (userService.getLoginUserInfo() == null) {
			ToastUtil.show(this, R.string.toast_login_required, Toast.LENGTH_SHORT);
			finish();
		} else {
			setContentView(R.layout.activity_main);
			// The fragment is added only on a fresh start, so a restored activity does not stack a
			// second copy over the one the fragment manager brings back.
			if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.main_container, new PrivateMsgFragment()).commit();
		}
	}

	public void clickOnMyPage(View view) { BaseUserActivity.startFrom(this, null); }

	public void onDataChanged() {
		UnreadNotificationCount count = ((AbstractMainApplication) getApplication()).getUnreadNotificationCount();
		setTitle(getString(R.string.main_title, count.getNumMsg(), count.getNumFollowNotification()));
	}
}
