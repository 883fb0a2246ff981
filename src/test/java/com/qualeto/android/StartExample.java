package com.qualeto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.qualeto.android.activity.*;
import com.qualeto.android.commons.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Signs in as Alice in place of sign-in, starts the app against stubs/server.py and prints what its screens show. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	static String texts(View view) {
		String texts = (view.getParent() instanceof ListView ? "\n" : "") + (view instanceof TextView && view.isShown() ? ((TextView) view).getText() + " " : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	static void print(Activity activity) throws Exception {
		for (int i = 0; i < 50; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
		System.out.println(texts(activity.getWindow().getDecorView()));
	}

	@Test
	public void run() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("loginUserInfo", "{\"user\":{\"name\":\"alice\",\"screenName\":\"Alice\"},\"token\":\"alice-token\"}").commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		print(main);
		main.findViewById(R.id.my_page).performClick();
		print(Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
	}
}
