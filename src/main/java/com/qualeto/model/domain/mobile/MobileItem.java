/*
 * Item read from JSON: id, title, link and thumbnail link.
 */
package com.qualeto.model.domain.mobile;

import lombok.Getter;

@Getter
public class MobileItem {
	private String id, title, url, thumbnailUrl;
}
