package com.qualeto.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.qualeto.android.activity.domain.UnreadNotificationCount;
import com.qualeto.android.config.AbstractMainApplication;
import java.util.*;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** MockWebServer plays the server: a path answers what answers holds for it (' for "), else 500. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	final Map<String, String> answers = new HashMap<>();
	final List<String> calls = new Vector<>();

	static String user(String screenName) {
		return "{'name':'" + screenName.toLowerCase() + "','screenName':'" + screenName + "','weiboUrl':'w'}";
	}

	void signIn() {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			public MockResponse dispatch(RecordedRequest request) {
				calls.add(request.getPath() + " " + request.getBody().readUtf8());
				String body = answers.get(request.getPath().split("\\?")[0]);
				return new MockResponse().setResponseCode(body == null ? 500 : 200).setBody((body + "").replace('\'', '"'));
			}
		});
		calls.clear();
		prefs().putString("serverUrl", server.url("/") + "").putString("loginUserInfo", ("{'user':" + user("Alice") + ",'token':'t'}").replace('\'', '"')).commit();
	}

	static android.content.SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	static UnreadNotificationCount count() {
		return ((AbstractMainApplication) RuntimeEnvironment.getApplication()).getUnreadNotificationCount();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static String text(View view) {
		return ((TextView) view).getText() + "";
	}

	/** The request code, class and extras of what activity started last. */
	static String opened(Activity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started.requestCode + started.intent.getComponent().getClassName().substring(29) + started.intent.getExtras();
	}

	static void pullDown(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** Taps the item at position of the menu shown last, and tells the first item. */
	static String tapMenu(int position) {
		ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return text(menu.getAdapter().getView(0, null, menu));
	}
}
