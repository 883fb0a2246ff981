/*
 * Private message read from JSON, with both parties and its text.
 */
package com.qualeto.model.domain.mobile;

import lombok.Getter;

@Getter
public class MobilePrivateMsg {
	private MobileUser sender, receiver;
	private String content;
}
