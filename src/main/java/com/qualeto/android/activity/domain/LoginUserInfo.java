/*
 * Stored login state: the signed-in user and the token sent with every request.
 */
package com.qualeto.android.activity.domain;

import com.qualeto.model.domain.mobile.MobileUser;

import lombok.Getter;

@Getter
public class LoginUserInfo {
	private MobileUser user;
	private String token;
}
