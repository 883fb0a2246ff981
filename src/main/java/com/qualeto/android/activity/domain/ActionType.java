/*
 * Whether a load replaces the list or appends the next page to it.
 */
package com.qualeto.android.activity.domain;

public enum ActionType { REFRESH, MORE }
