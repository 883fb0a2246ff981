/*
 * Reads the signed-in user's info, stored as JSON in the loginUserInfo preference.
 */
package com.qualeto.android.model.service;

import com.google.inject.*;
import com.qualeto.android.activity.domain.LoginUserInfo;
import com.qualeto.android.model.helper.PrefHelper;
import com.qualeto.model.service.JacksonMapper;

import java.io.IOException;

@Singleton
public class BaseUserService {
	@Inject
	private PrefHelper prefHelper;
	@Inject
	private JacksonMapper jacksonMapper;

	/**
	 * Returns null when nothing is stored; JSON that cannot be read becomes an unchecked
	 * IllegalStateException.
	 */
	public LoginUserInfo getLoginUserInfo() {
		String json = prefHelper.getString("loginUserInfo", null);
		try {
			return json == null ? null : jacksonMapper.readValue(json, LoginUserInfo.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
