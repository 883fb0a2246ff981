package com.qualeto.model.domain.mobile;

public class MobileItemInfo {
	private MobileItem item;

	public MobileItem getItem() { return item; }
}
