/*
 * Comment read from JSON: its text, the item it is on and its author.
 */
package com.qualeto.model.domain.mobile;

import lombok.Getter;

@Getter
public class MobileComment {
	private String id, content;
	private MobileItem item;
	private MobileUser user;
}
