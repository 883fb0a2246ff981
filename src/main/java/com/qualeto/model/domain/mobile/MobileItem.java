package com.qualeto.model.domain.mobile;

public class MobileItem {
	private String id, title, url, thumbnailUrl;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getUrl() { return url; }
	public String getThumbnailUrl() { return thumbnailUrl; }
}
