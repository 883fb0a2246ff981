/*
 * Day or night color scheme, stored by name in the preferences.
 */
package com.qualeto.android.activity.domain;

public enum SkinMode { DAY, NIGHT }
