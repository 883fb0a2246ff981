package com.qualeto.model.domain.mobile;

public class MobileComment {
	private String id, content;
	private MobileItem item;
	private MobileUser user;

	public String getId() { return id; }
	public String getContent() { return content; }
	public MobileItem getItem() { return item; }
	public MobileUser getUser() { return user; }
}
