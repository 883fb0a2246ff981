/*
 * Base for activities that need a signed-in user and follow the day or night skin. On every resume
 * it passes the current skin mode to the subclass's updateSkins.
 */
package com.qualeto.android.activity;

import android.widget.Toast;

import com.google.inject.Inject;
import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.*;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.android.util.ToastUtil;

import roboguice.activity.RoboActivity;

public abstract class LoginAccessActivity extends RoboActivity {
	@Inject
	protected PrefHelper prefHelper;
	@Inject
	protected ImageLoader imageLoader;
	@Inject
	private BaseUserService baseUserService;

	/**
	 * When no login info is stored it shows a toast, finishes the activity and returns true, so
	 * the caller can stop its own setup early.
	 */
	protected boolean shouldBlock() {
		if (baseUserService.getLoginUserInfo() != null) return false;
		ToastUtil.show(this, R.string.toast_login_required, Toast.LENGTH_SHORT);
		finish();
		return true;
	}

	protected void onResume() {
		super.onResume();
		updateSkins(imageLoader.skinMode());
	}

	public abstract void updateSkins(SkinMode skinMode);
}
