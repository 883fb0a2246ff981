/*
 * A comment with its like count and whether the signed-in user liked it.
 */
package com.qualeto.model.domain.mobile;

import lombok.*;

@Getter
@Setter
public class MobileCommentDetail {
	private MobileComment comment;
	private long likeCount;
	private boolean likedByLogin;
}
