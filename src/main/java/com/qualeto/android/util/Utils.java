/*
 * Static helpers that launch activities by a class name held in a string resource, pick day or
 * night resources, and decide whether thumbnails load.
 */
package com.qualeto.android.util;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.model.helper.*;

public class Utils {
	public static void startActivity(Context context, int uriResId, Bundle bundle) {
		context.startActivity(intent(context, uriResId, bundle));
	}

	public static void startActivityForResult(Activity activity, int uriResId, Bundle bundle, int requestCode) {
		activity.startActivityForResult(intent(activity, uriResId, bundle), requestCode);
	}

	private static Intent intent(Context context, int uriResId, Bundle bundle) {
		// The resource holds a class name resolved against the context's package; a non-null
		// bundle becomes the intent's extras.
		Intent intent = new Intent().setClassName(context, context.getString(uriResId));
		return bundle == null ? intent : intent.putExtras(bundle);
	}

	public static void updateViewBackgroundResource(View view, int dayRes, int nightRes, SkinMode skinMode) {
		// Any skin other than DAY takes the night resource.
		view.setBackgroundResource(skinMode == SkinMode.DAY ? dayRes : nightRes);
	}

	public static void updateTextColor(TextView view, int dayColor, int nightColor, SkinMode skinMode) {
		view.setTextColor(view.getResources().getColor(skinMode == SkinMode.DAY ? dayColor : nightColor));
	}

	public static boolean getLoadThumbnailPolicy(PrefHelper prefHelper, NetworkHelper networkHelper) {
		// Thumbnails always load on Wi-Fi; on other networks they load only when the loadThumbnail
		// preference is true, and it defaults to false.
		return networkHelper.isWifi() || prefHelper.getBoolean("loadThumbnail", false);
	}
}
