/*
 * Application base that holds one shared unread-count object, which screens read through
 * getApplication().
 */
package com.qualeto.android.config;

import android.app.Application;

import com.qualeto.android.activity.domain.UnreadNotificationCount;

import lombok.Getter;

public abstract class AbstractMainApplication extends Application {
	@Getter
	private UnreadNotificationCount unreadNotificationCount = new UnreadNotificationCount();
}
