/*
 * Chat entry read from JSON, holding the chat's latest private message.
 */
package com.qualeto.model.domain.mobile;

import lombok.Getter;

@Getter
public class MobilePrivateMsgChatInfo {
	private MobilePrivateMsg privateMsg;
}
