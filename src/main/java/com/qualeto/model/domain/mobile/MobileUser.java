package com.qualeto.model.domain.mobile;

public class MobileUser {
	private String name, screenName, weiboUrl;

	public String getName() { return name; }
	public String getScreenName() { return screenName; }
	public String getWeiboUrl() { return weiboUrl; }

	public boolean equals(Object o) { return o instanceof MobileUser && name != null && name.equals(((MobileUser) o).name); }

	public int hashCode() { return name == null ? 0 : name.hashCode(); }
}
