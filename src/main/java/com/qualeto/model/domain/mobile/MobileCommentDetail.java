package com.qualeto.model.domain.mobile;

public class MobileCommentDetail {
	private MobileComment comment;
	private long likeCount;
	private boolean likedByLogin;

	public MobileComment getComment() { return comment; }
	public long getLikeCount() { return likeCount; }
	public void setLikeCount(long likeCount) { this.likeCount = likeCount; }
	public boolean isLikedByLogin() { return likedByLogin; }
	public void setLikedByLogin(boolean likedByLogin) { this.likedByLogin = likedByLogin; }
}
