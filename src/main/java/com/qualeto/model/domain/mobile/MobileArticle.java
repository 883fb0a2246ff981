package com.qualeto.model.domain.mobile;

public class MobileArticle {
	private MobileItemInfo itemInfo;
	private MobileCommentDetail displayCommentDetail, repliedCommentDetail;

	public MobileItemInfo getItemInfo() { return itemInfo; }
	public MobileCommentDetail getDisplayCommentDetail() { return displayCommentDetail; }
	public MobileCommentDetail getRepliedCommentDetail() { return repliedCommentDetail; }
	public void setRepliedCommentDetail(MobileCommentDetail repliedCommentDetail) { this.repliedCommentDetail = repliedCommentDetail; }
}
