package com.qualeto.android.config;

import android.app.Application;

import com.qualeto.android.activity.domain.UnreadNotificationCount;

public abstract class AbstractMainApplication extends Application {
	private UnreadNotificationCount unreadNotificationCount = new UnreadNotificationCount();

	public UnreadNotificationCount getUnreadNotificationCount() { return unreadNotificationCount; }
}
