/*
 * Mutable counts of unread messages and follow notifications, shown in the main title.
 */
package com.qualeto.android.activity.domain;

import lombok.*;

@Getter
@Setter
public class UnreadNotificationCount {
	private int numMsg, numFollowNotification;
}
