package com.qualeto.android.activity.domain;

import com.qualeto.model.domain.mobile.MobileUser;

public class UserDetailInfo {
	private MobileUser user;
	private boolean following;
	private long numLike, numFollowing, numFan;

	public MobileUser getUser() { return user; }
	public boolean getFollowing() { return following; }
	public void setFollowing(boolean following) { this.following = following; }
	public long getNumLike() { return numLike; }
	public long getNumFollowing() { return numFollowing; }
	public long getNumFan() { return numFan; }
}
