package com.qualeto.model.domain.mobile;

public class MobilePrivateMsg {
	private MobileUser sender, receiver;
	private String content;

	public MobileUser getSender() { return sender; }
	public MobileUser getReceiver() { return receiver; }
	public String getContent() { return content; }
}
