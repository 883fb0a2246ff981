package com.qualeto.android.activity.domain;

import com.qualeto.model.domain.mobile.MobileUser;

public class LoginUserInfo {
	private MobileUser user;
	private String token;

	public MobileUser getUser() { return user; }
	public String getToken() { return token; }
}
