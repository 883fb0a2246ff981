/*
 * Singleton service with no members.
 */
package com.qualeto.android.model.service;

import com.google.inject.Singleton;

@Singleton
public class ActivityService {
}
