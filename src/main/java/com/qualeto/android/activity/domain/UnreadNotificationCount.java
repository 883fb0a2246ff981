package com.qualeto.android.activity.domain;

public class UnreadNotificationCount {
	private int numMsg, numFollowNotification;

	public int getNumMsg() { return numMsg; }
	public void setNumMsg(int numMsg) { this.numMsg = numMsg; }
	public int getNumFollowNotification() { return numFollowNotification; }
	public void setNumFollowNotification(int numFollowNotification) { this.numFollowNotification = numFollowNotification; }
}
