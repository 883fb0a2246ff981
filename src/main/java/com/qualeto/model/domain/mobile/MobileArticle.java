/*
 * Article as read from JSON: the item, the shown comment, and a settable reply.
 */
package com.qualeto.model.domain.mobile;

import lombok.*;

@Getter
public class MobileArticle {
	private MobileItemInfo itemInfo;
	private MobileCommentDetail displayCommentDetail;
	@Setter
	private MobileCommentDetail repliedCommentDetail;
}
