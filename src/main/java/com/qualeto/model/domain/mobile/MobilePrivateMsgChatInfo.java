package com.qualeto.model.domain.mobile;

public class MobilePrivateMsgChatInfo {
	private MobilePrivateMsg privateMsg;

	public MobilePrivateMsg getPrivateMsg() { return privateMsg; }
}
