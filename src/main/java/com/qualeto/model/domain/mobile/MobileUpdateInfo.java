/*
 * One update read from JSON: the article and when the action happened.
 */
package com.qualeto.model.domain.mobile;

import lombok.Getter;

public class MobileUpdateInfo {
	@Getter
	private MobileArticle article;
	private Long actionTimeInMs;
}
