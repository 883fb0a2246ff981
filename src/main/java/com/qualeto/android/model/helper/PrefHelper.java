/*
 * Thin wrapper over the app's default shared preferences, fetched once at construction and shared
 * as one injected singleton instance.
 */
package com.qualeto.android.model.helper;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.*;

@Singleton
public class PrefHelper {
	private SharedPreferences preferences;

	@Inject
	public PrefHelper(Application application) { preferences = PreferenceManager.getDefaultSharedPreferences(application); }

	public String getString(String key, String defValue) { return preferences.getString(key, defValue); }

	public boolean getBoolean(String key, boolean defValue) { return preferences.getBoolean(key, defValue); }
}
