/*
 * Base fragment that reapplies the stored skin mode each time it resumes, so a subclass redraws
 * after the skin preference changes.
 */
package com.qualeto.android.activity;

import com.google.inject.Inject;
import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.model.helper.ImageLoader;

import roboguice.fragment.RoboFragment;

public abstract class ThemeRoboFragment extends RoboFragment {
	@Inject
	protected ImageLoader imageLoader;

	public void onResume() {
		super.onResume();
		updateSkins(imageLoader.skinMode());
	}

	public abstract void updateSkins(SkinMode skinMode);
}
