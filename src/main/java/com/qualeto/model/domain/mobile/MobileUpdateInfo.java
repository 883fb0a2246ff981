package com.qualeto.model.domain.mobile;

public class MobileUpdateInfo {
	private MobileArticle article;
	private Long actionTimeInMs;

	public MobileArticle getArticle() { return article; }
}
