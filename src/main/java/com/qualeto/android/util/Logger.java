/*
 * Logs errors to the platform log, tagged with the simple name of the given class.
 */
package com.qualeto.android.util;

import android.util.Log;

public class Logger {
	private String tag;

	public Logger(Class<?> clazz) { tag = clazz.getSimpleName(); }

	public void e(Throwable t) { Log.e(tag, "", t); }

	public void e(String msg, Throwable t) { Log.e(tag, msg, t); }
}
