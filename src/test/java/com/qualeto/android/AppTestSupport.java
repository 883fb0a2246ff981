package com.qualeto.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import com.qualeto.android.activity.domain.UnreadNotificationCount;
import com.qualeto.android.config.AbstractMainApplication;
import java.util.*;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.*;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The server played by MockWebServer: each path answers what {@link #answers} holds for it, else 500. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected final Map<String, String> answers = new HashMap<>();
    protected final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    protected final MockWebServer server = new MockWebServer();

    protected static String user(String screenName) {
        return "{\"name\":\"" + screenName.toLowerCase() + "\",\"screenName\":\"" + screenName + "\",\"weiboUrl\":\"w/" + screenName + "\"}";
    }

    protected void signIn() throws Exception {
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                calls.add(request.getPath() + " " + request.getBody().readUtf8());
                String body = answers.get(request.getPath().split("\\?")[0]);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverUrl", server.url("/").toString())
                .putString("loginUserInfo", "{\"user\":" + user("Alice") + ",\"token\":\"t\"}").commit();
    }

    protected static UnreadNotificationCount count() {
        return ((AbstractMainApplication) RuntimeEnvironment.getApplication()).getUnreadNotificationCount();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }
}
