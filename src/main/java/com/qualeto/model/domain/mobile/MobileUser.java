package com.qualeto.model.domain.mobile;

import lombok.*;

/** Equal by name: the same user. */
@Getter
@EqualsAndHashCode(of = "name")
public class MobileUser {
	private String name, screenName, avatarUrl, weiboUrl;
}
