/*
 * A user with a follow state and like, following and fan counts; following has a setter and a
 * hand-written getter named getFollowing.
 */
package com.qualeto.android.activity.domain;

import com.qualeto.model.domain.mobile.MobileUser;

import lombok.*;

public class UserDetailInfo {
	@Getter
	private MobileUser user;
	@Setter
	private boolean following;
	@Getter
	private long numLike, numFollowing, numFan;

	public boolean getFollowing() { return following; }
}
