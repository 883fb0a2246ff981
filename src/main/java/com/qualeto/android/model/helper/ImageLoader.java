package com.qualeto.android.model.helper;

import com.google.inject.*;
import com.qualeto.android.activity.domain.SkinMode;

@Singleton
public class ImageLoader {
	@Inject
	private PrefHelper prefHelper;

	public SkinMode skinMode() { return SkinMode.valueOf(prefHelper.getString("skinMode", "DAY")); }
}
