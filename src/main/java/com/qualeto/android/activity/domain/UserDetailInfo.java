package com.qualeto.android.activity.domain;

import com.qualeto.model.domain.mobile.MobileUser;

import lombok.Getter;

public class UserDetailInfo {
	@Getter
	private MobileUser user;
	private boolean following;
	@Getter
	private long numLike, numFollowing, numFan;

	public boolean getFollowing() { return following; }
	public void setFollowing(boolean following) { this.following = following; }
}
