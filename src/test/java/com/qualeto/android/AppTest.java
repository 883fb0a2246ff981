/*
 * Robolectric tests that run the chat list in MainActivity and the user page in UserActivity
 * against a MockWebServer. start() writes the server URL and a signed-in login to the default
 * preferences, builds the activity, and waits until its list fills. Every request is logged as
 * "path body", so tests can assert what the app sent and in what order. await pumps the main
 * looper so that responses from the server thread reach the UI before assertions run.
 */
package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.qualeto.android.activity.*;
import com.qualeto.android.activity.domain.UnreadNotificationCount;
import com.qualeto.android.commons.R;
import com.qualeto.android.config.AbstractMainApplication;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** MockWebServer plays the server: a path answers what answers holds (' for "), else 500. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Login user JSON, reused as one party of each stub chat and as the author of the stub
	 * comment.
	 */
	static final String ALICE = "{'name':'alice','screenName':'Alice','weiboUrl':'w'}";
	/**
	 * The map is copied into a HashMap because tests add and clear entries. In the first chat
	 * ALICE is the receiver and in the second the sender, so each row should show the other party.
	 * The update answer's maxActionTimeInMs of 9 comes back as m=9 when the next page is
	 * requested.
	 */
	Map<String, String> answers = new HashMap<>(Map.of("/message", "{'chatInfos':[{'privateMsg':{'sender':{'screenName':'Bob'},"
			+ "'receiver':" + ALICE + ",'content':'hi'}},{'privateMsg':{'sender':" + ALICE + ",'receiver':{'screenName':'Carol'}}}]}",
			"/user/update/get", "{'updateInfos':[{'article':{'itemInfo':{'item':{'id':'1'}},'displayCommentDetail':{'comment':{'id':'1',"
			+ "'item':{'id':'1'},'user':" + ALICE + "},'likeCount':5,'likedByLogin':true}}}],'maxActionTimeInMs':9}"));
	/**
	 * A Vector is used because the dispatcher thread appends while the test thread reads.
	 */
	List<String> calls = new Vector<>();
	/**
	 * The application's shared unread counts; tests set them before start to check that the
	 * screens reset them.
	 */
	UnreadNotificationCount count = ((AbstractMainApplication) RuntimeEnvironment.getApplication()).getUnreadNotificationCount();
	Activity activity;
	ListView list;

	static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	void start(Class<? extends Activity> page, Intent intent, int listId) {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			public MockResponse dispatch(RecordedRequest request) {
				calls.add(request.getPath() + " " + request.getBody().readUtf8());
				// Dropping the query string lets "/user/get?token=t&s=Alice" match the "/user/get"
				// key.
				String body = answers.get(request.getPath().split("\\?")[0]);
				// A missing answer concatenates to the text "null" and is served with status 500.
				return new MockResponse().setResponseCode(body == null ? 500 : 200).setBody((body + "").replace('\'', '"'));
			}
		});
		// Cleared on every start, so a second start in one test counts only its own requests.
		calls.clear();
		prefs().putString("serverUrl", server.url("/") + "")
				.putString("loginUserInfo", ("{'user':" + ALICE + ",'token':'t'}").replace('\'', '"')).commit();
		activity = Robolectric.buildActivity(page, intent).setup().get();
		list = activity.findViewById(listId);
		// Footers are left out of the count. On the chat list, rows 2 and 3 hold the two stub
		// chats.
		await(() -> list.getCount() - list.getFooterViewsCount() == 4);
	}

	void startChats() {
		start(MainActivity.class, null, R.id.chat_info_list);
	}

	void startUserPage(String screenName) {
		answers.put("/user/get", "{'userDetailInfo':{'user':{'name':'n','screenName':'" + screenName + "','weiboUrl':'w'},'following':true}}");
		Activity opener = Robolectric.setupActivity(Activity.class);
		// The own page is opened with a null name, yet the first request still asks for s=Alice.
		BaseUserActivity.startFrom(opener, screenName.equals("Alice") ? null : screenName);
		start(UserActivity.class, shadowOf(opener).getNextStartedActivity(), R.id.user_update);
		await(() -> text(R.id.name).equals(screenName));
	}

	static void await(BooleanSupplier condition) {
		// Runs up to 500 rounds with 10 ms pauses, about 5 seconds. The final assert fails the
		// test if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++, LockSupport.parkNanos(10000000)) shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText() + "";
	}

	TextView row(int position, int id) {
		// Builds a fresh view from the adapter, so it reflects the current data even for rows not
		// laid out.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** After a tap on the view with the given id: the request code, class and extras of what it started. */
	String open(int id) {
		// An id of 0 skips the tap and reads what an earlier action started.
		if (id != 0) activity.findViewById(id).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// substring(29) removes "com.qualeto.android.activity.". The parts join with no separator,
		// for example "-1BaseWebViewActivityBundle[...]", where -1 is the code of a plain
		// startActivity.
		return started.requestCode + started.intent.getComponent().getClassName().substring(29) + started.intent.getExtras();
	}

	void pullDown() {
		// A press at y 0 and a release at y 400 beat the 60 dp threshold at any density below
		// about 6.6.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** Taps the item at position of the last menu, and tells it. */
	static String tapMenu(int position) {
		// Takes the first child of the dialog's content view as the menu list.
		ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		View item = menu.getAdapter().getView(position, null, menu);
		menu.performItemClick(item, position, position);
		return ((TextView) item).getText() + "";
	}

	/**
	 * The parameter calls shadows the field, hence this.calls below. onHiddenChanged(false) acts
	 * as if the chat tab were shown again.
	 */
	void showChatsAgain(int numMsg, int calls) {
		count.setNumMsg(numMsg);
		((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container).onHiddenChanged(false);
		await(() -> this.calls.size() == calls && count.getNumMsg() == 0);
	}

	@Test
	public void chatsShowTheOtherPartyAndClearTheUnreadCount() {
		count.setNumMsg(3);
		startChats();
		// Row 2 shows the first chat's sender and text, and row 3 the second chat's receiver. The
		// title's "0 new" shows that the 3 set above was reset.
		assertEquals("Bob hi Carol Chats (0 new, 0 fans)", row(2, android.R.id.text1).getText() + " " + row(2, android.R.id.text2).getText()
				+ " " + row(3, android.R.id.text1).getText() + " " + activity.getTitle());
	}

	@Test
	public void chatsReloadOnPullingDownAndWhenShownWithUnreadMessages() {
		startChats();
		pullDown();
		// One load at start plus one from the pull makes 2. With no unread messages, showing the
		// tab again must not send a request.
		showChatsAgain(0, 2);
		// One unread message makes the tab reload, giving the third request.
		showChatsAgain(1, 3);
	}

	@Test
	public void tappingAChatOpensTheDetailForTheFriend() {
		startChats();
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		// The expected request code is the id's low 16 bits read as a signed short.
		assertEquals((short) R.id.request_code_private_message_fragment + "MessageDetailActivityBundle[{friendName=Carol}]", open(0));
	}

	@Test
	public void longPressDeletesTheChatOnceTheServerDid() {
		startChats();
		answers.put("/message/chat/delete", "{}");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		assertEquals("Delete chat with Carol", tapMenu(0));
		await(() -> list.getCount() == 3);
		// Request 0 is the initial chat load, and request 1 is the delete with the friend as u.
		assertEquals("/message/chat/delete token=t&u=Carol", calls.get(1));
	}

	@Test
	public void ownPageComesFromTheServerOnceThenFromTheCache() {
		startUserPage("Alice");
		// Sorted because the two requests run concurrently and can arrive in either order.
		assertEquals("[/user/get?token=t&s=Alice , /user/update/get?token=t&type=UPDATE ]", calls.stream().sorted().toList() + "");
		// From here every request would get status 500, so the list can only fill from the cache.
		answers.clear();
		start(UserActivity.class, null, R.id.user_update);
		await(() -> text(R.id.relation_button).equals("Settings") && calls.isEmpty());
	}

	@Test
	public void anotherUsersPageComesFromTheServerAndItsButtonUnfollows() {
		startUserPage("Bob");
		// following:true in the stub makes the button read Unfollow.
		assertEquals("[/user/get?token=t&s=Bob , /user/update/get?token=t&s=Bob&type=UPDATE ] Unfollow",
				calls.stream().sorted().toList() + " " + text(R.id.relation_button));
		answers.put("/user/follow/delete", "{}");
		activity.findViewById(R.id.relation_button).performClick();
		await(() -> calls.size() == 4 && text(R.id.relation_button).equals("Follow"));
		// u=n is the user's name field from /user/get, not the screen name.
		assertEquals("/user/follow/delete token=t&u=n", calls.get(2));
	}

	@Test
	public void updatesLoadTheNextPageAndReloadOnPullingDown() {
		startUserPage("Alice");
		answers.put("/user/update/get", "{'updateInfos':[]}");
		// Position 4 comes after the four filled rows, so the footer is tapped. That sends the
		// next-page request.
		list.getAdapter().getView(4, null, list).performClick();
		// An empty page removes the footer.
		await(() -> list.getFooterViewsCount() == 0);
		assertEquals("/user/update/get?token=t&type=UPDATE&m=9 ", calls.get(2));
		pullDown();
		// Pulling down reloads with the empty answer, so the one update row goes away.
		await(() -> list.getCount() == 3);
	}

	@Test
	public void ownButtonOpensAccountSettingAndAnOkResultReloadsTheDetail() {
		startUserPage("Alice");
		// The own-page button starts account settings for a result, with no extras.
		assertEquals(R.id.request_code_account_setting_activity + "AccountSettingActivitynull", open(R.id.relation_button));
		shadowOf(activity).callOnActivityResult(R.id.request_code_account_setting_activity, Activity.RESULT_OK, null);
		// A RESULT_OK reload sends one more request after the first two.
		await(() -> calls.size() == 3);
	}

	@Test
	public void countsAndWeiboOpenTheirPagesAndFansClearsTheFollowBadge() {
		count.setNumFollowNotification(2);
		startUserPage("Alice");
		// Liked items open with a plain start (-1) and the user's name n.
		assertEquals("2 -1BaseUserLikeItemsActivityBundle[{userName=n}]", text(R.id.follow_badge) + " " + open(R.id.num_like));
		assertEquals("-1BaseUserRelationActicityBundle[{userName=n, type=FANS}] 8", open(R.id.num_fan) + " "
				+ activity.findViewById(R.id.follow_badge).getVisibility());
		assertEquals("-1BaseWebViewActivityBundle[{url=w, title=Alice}]", open(R.id.weibo));
	}

	@Test
	public void commentsAreUnlikedOrDeleted() {
		startUserPage("Alice");
		answers.put("/comment/like/delete", "{}");
		answers.put("/comment/delete", "{}");
		row(3, R.id.display_comment).performClick();
		assertEquals("Unlike", tapMenu(0));
		// likedByLogin:true makes the first entry Unlike; afterwards the count shown drops from 5
		// to 4.
		await(() -> row(3, R.id.display_comment).getText().toString().endsWith("\u2661 4"));
		row(3, R.id.display_comment).performClick();
		assertEquals("Delete", tapMenu(1));
		await(() -> list.getCount() == 4);
	}

	@Test
	public void bothScreensFollowTheNightSkinOnResume() {
		// Stored before start so the screens read the night skin as they come up.
		prefs().putString("skinMode", "NIGHT").commit();
		startChats();
		assertEquals(R.color.color_6, shadowOf(list.getBackground()).getCreatedFromResId());
		startUserPage("Alice");
		assertEquals(activity.getColor(R.color.color_9), row(3, R.id.display_comment).getCurrentTextColor());
	}

	@Test
	public void withoutSignInBothScreensCloseBeforeAnyLayout() {
		for (Class<? extends Activity> page : List.of(MainActivity.class, UserActivity.class)) {
			// Robolectric gives each test empty preferences, so no login is stored here. create()
			// alone is enough for the activity to finish, show the toast and set no content.
			Activity closed = Robolectric.buildActivity(page).create().get();
			assertEquals("true Sign in first 0", closed.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " "
					+ ((ViewGroup) closed.findViewById(android.R.id.content)).getChildCount());
		}
	}

	/** Run only by name: signs in as Alice, starts the app against stubs/server.py and prints what it shows. */
	@RunWith(RobolectricTestRunner.class)
	public static class StartExample {
		static String texts(View view) {
			// Visibility is checked only on text views, so children of a hidden group are still
			// collected. Each text is followed by a space.
			String texts = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts += texts(((ViewGroup) view).getChildAt(i));
			return texts;
		}

		static void print(Activity activity, int listId) {
			// A fixed 50 rounds of 20 ms, about 1 second, with no condition to wait for.
			for (int i = 0; i < 50; i++, LockSupport.parkNanos(20000000)) shadowOf(Looper.getMainLooper()).idle();
			ListView list = activity.findViewById(listId);
			System.out.println(activity.getTitle());
			// Starts at 2 to skip the two XListView headers.
			for (int i = 2; i < list.getCount(); i++) System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
		}

		@Test
		public void run() {
			// Only the login is written here; serverUrl is not set by this test.
			prefs().putString("loginUserInfo", "{\"user\":{\"name\":\"alice\",\"screenName\":\"Alice\"},\"token\":\"alice-token\"}").commit();
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			print(main, R.id.chat_info_list);
			main.findViewById(R.id.my_page).performClick();
			// The page tap starts UserActivity, and its intent is read back from the shadow to
			// build that activity.
			print(Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get(), R.id.user_update);
		}
	}
}
