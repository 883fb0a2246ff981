package com.qualeto.model.domain.mobile;

public class MobileItem {
	private String id, title, url;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getUrl() { return url; }
}
