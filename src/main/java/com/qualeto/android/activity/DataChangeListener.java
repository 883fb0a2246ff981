/*
 * Callback a screen implements so it can refresh itself when shared data changes.
 */
package com.qualeto.android.activity;

public interface DataChangeListener {
	void onDataChanged();
}
