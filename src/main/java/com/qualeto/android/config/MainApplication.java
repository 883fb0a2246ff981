/*
 * Concrete application class that adds nothing to its abstract base.
 */
package com.qualeto.android.config;

public class MainApplication extends AbstractMainApplication {
}
