/*
 * User read from JSON; equality and hash use only name, so screen names may differ.
 */
package com.qualeto.model.domain.mobile;

import lombok.*;

@Getter
@EqualsAndHashCode(of = "name")
public class MobileUser {
	private String name, screenName, avatarUrl, weiboUrl;
}
