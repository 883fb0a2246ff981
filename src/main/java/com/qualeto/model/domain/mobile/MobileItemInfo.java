/*
 * Wrapper holding the item an article refers to, as read from JSON.
 */
package com.qualeto.model.domain.mobile;

import lombok.Getter;

@Getter
public class MobileItemInfo {
	private MobileItem item;
}
