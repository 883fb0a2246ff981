/*
 * Supplies the current skin mode from the preferences and loads images from URLs into image views
 * in the background.
 */
package com.qualeto.android.model.helper;

import android.graphics.*;
import android.widget.ImageView;

import com.google.inject.*;
import com.qualeto.android.activity.domain.SkinMode;

import java.net.URL;

import roboguice.util.SafeAsyncTask;

@Singleton
public class ImageLoader {
	@Inject
	private PrefHelper prefHelper;

	/**
	 * Defaults to DAY when no skinMode preference is stored.
	 */
	public SkinMode skinMode() { return SkinMode.valueOf(prefHelper.getString("skinMode", "DAY")); }

	public void displayImage(final String url, final ImageView imageView) {
		// A null URL leaves the image view untouched.
		if (url != null) new SafeAsyncTask<Bitmap>() {
			public Bitmap call() throws Exception { return BitmapFactory.decodeStream(new URL(url).openStream()); }

			protected void onSuccess(Bitmap bitmap) { imageView.setImageBitmap(bitmap); }
		}.execute();
	}
}
