/*
 * Reports whether the active network connection is Wi-Fi, asking the platform connectivity service
 * each time; with no active network it answers false.
 */
package com.qualeto.android.model.helper;

import android.app.Application;
import android.content.Context;
import android.net.*;

import com.google.inject.*;

@Singleton
public class NetworkHelper {
	@Inject
	private Application application;

	public boolean isWifi() {
		NetworkInfo info = ((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
