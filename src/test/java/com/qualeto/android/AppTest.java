package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.qualeto.android.activity.*;
import com.qualeto.android.activity.domain.UnreadNotificationCount;
import com.qualeto.android.commons.R;
import com.qualeto.android.config.AbstractMainApplication;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** A test a job of both screens. MockWebServer plays the server: a path answers what answers holds (' for "), else 500. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	final Map<String, String> answers = new HashMap<>();
	final List<String> calls = new Vector<>();
	final UnreadNotificationCount count = ((AbstractMainApplication) RuntimeEnvironment.getApplication()).getUnreadNotificationCount();
	ActivityController<? extends Activity> controller;
	Activity activity;
	ListView list;

	static String user(String screenName) {
		return "{'name':'" + screenName.toLowerCase() + "','screenName':'" + screenName + "','weiboUrl':'w'}";
	}

	/** An update on item id whose display comment (id too) is Alice's, liked with 5 likes, replying to a comment of Bob's. */
	static String update(int id) {
		return "{'article':{'itemInfo':{'item':{'id':'" + id + "','title':'T" + id + "'}},'displayCommentDetail':{'comment':{'id':'" + id
				+ "','item':{'id':'" + id + "'},'user':" + user("Alice") + "},'likeCount':5,'likedByLogin':true},'repliedCommentDetail':"
				+ "{'comment':{'user':" + user("Bob") + "}}}}";
	}

	void start(Class<? extends Activity> page, Intent intent, int listId, int rows) throws Exception {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			public MockResponse dispatch(RecordedRequest request) {
				calls.add(request.getPath() + " " + request.getBody().readUtf8());
				String body = answers.get(request.getPath().split("\\?")[0]);
				return new MockResponse().setResponseCode(body == null ? 500 : 200).setBody((body + "").replace('\'', '"'));
			}
		});
		calls.clear();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("serverUrl", server.url("/") + "")
				.putString("loginUserInfo", ("{'user':" + user("Alice") + ",'token':'t'}").replace('\'', '"')).commit();
		controller = Robolectric.buildActivity(page, intent).setup();
		activity = controller.get();
		list = activity.findViewById(listId);
		await(() -> list.getCount() - list.getFooterViewsCount() == rows && (view(R.id.name) == null || !text(R.id.name).isEmpty()));
	}

	void startChats() throws Exception {
		answers.put("/message", "{'chatInfos':[{'privateMsg':{'sender':" + user("Bob") + ",'receiver':" + user("Alice")
				+ ",'content':'hi'}},{'privateMsg':{'sender':" + user("Alice") + ",'receiver':" + user("Carol") + "}}]}");
		start(MainActivity.class, null, R.id.chat_info_list, 4);
	}

	void startUserPage(String screenName, Long cursor, String updates, int rows) throws Exception {
		answers.put("/user/get", "{'userDetailInfo':{'user':" + user(screenName) + ",'following':true,'numLike':3}}");
		answers.put("/user/update/get", "{'updateInfos':[" + updates + "],'maxActionTimeInMs':" + cursor + "}");
		Activity opener = Robolectric.setupActivity(Activity.class);
		BaseUserActivity.startFrom(opener, screenName.equals("Alice") ? null : screenName);
		start(UserActivity.class, shadowOf(opener).getNextStartedActivity(), R.id.user_update, 3 + rows);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText() + "";
	}

	View row(int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** The request code, class and extras of what was started last, after a tap on the view with the given id. */
	String open(int id) {
		if (id != 0) view(id).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started.requestCode + started.intent.getComponent().getClassName().substring(29) + started.intent.getExtras();
	}

	void pullDown() {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** Taps the item at position of the menu shown last, and tells the first item. */
	static String tapMenu(int position) {
		ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return ((TextView) menu.getAdapter().getView(0, null, menu)).getText() + "";
	}

	void showChatsAgain(int numMsg, int calls) throws Exception {
		count.setNumMsg(numMsg);
		((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container).onHiddenChanged(false);
		await(() -> this.calls.size() == calls && count.getNumMsg() == 0);
	}

	void assertNightSkin(int id) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("skinMode", "NIGHT").commit();
		controller.pause().resume();
		assertEquals(R.color.color_6, shadowOf(view(id).getBackground()).getCreatedFromResId());
	}

	@Test
	public void chatsShowTheOtherPartyAndClearTheUnreadCount() throws Exception {
		count.setNumMsg(3);
		startChats();
		assertEquals("Bob hi Carol Chats (0 new, 0 fans)", ((TextView) row(2, android.R.id.text1)).getText() + " "
				+ ((TextView) row(2, android.R.id.text2)).getText() + " " + ((TextView) row(3, android.R.id.text1)).getText() + " " + activity.getTitle());
		answers.clear();
		showChatsAgain(1, 2);
		assertEquals("Could not load chats", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatsReloadOnPullingDownAndWhenShownWithUnreadMessages() throws Exception {
		startChats();
		pullDown();
		showChatsAgain(0, 2);
		showChatsAgain(1, 3);
	}

	@Test
	public void tappingAChatOpensTheDetailForTheFriend() throws Exception {
		startChats();
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		assertEquals((short) R.id.request_code_private_message_fragment + "MessageDetailActivityBundle[{friendName=Carol}]", open(0));
	}

	@Test
	public void longPressDeletesTheChatOnceTheServerDid() throws Exception {
		startChats();
		answers.put("/message/chat/delete", "{}");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		assertEquals("Delete the chat with Carol", tapMenu(0));
		await(() -> list.getCount() == 3);
		assertEquals("/message/chat/delete u=Carol&token=t", calls.get(1));
	}

	@Test
	public void chatsFollowTheNightSkin() throws Exception {
		startChats();
		assertNightSkin(R.id.container);
	}

	@Test
	public void withoutSignInMainActivityClosesBeforeLoading() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("true Sign in first null", main.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " " + main.findViewById(R.id.chat_info_list));
	}

	@Test
	public void ownPageComesFromTheServerOnceThenFromTheCache() throws Exception {
		startUserPage("Alice", null, update(1), 1);
		assertEquals("[/user/get?s=Alice&token=t , /user/update/get?type=UPDATE&token=t ]", calls.stream().sorted().toList() + "");
		startUserPage("Alice", null, "", 1);
		assertEquals("[] 3 likes Settings", calls + " " + text(R.id.num_like) + " " + text(R.id.relation_button));
	}

	@Test
	public void anotherUsersPageComesFromTheServerWithUnfollow() throws Exception {
		startUserPage("Bob", null, "", 0);
		startUserPage("Bob", null, "", 0);
		assertEquals("[/user/get?s=Bob&token=t , /user/update/get?s=Bob&type=UPDATE&token=t ] Unfollow",
				calls.stream().sorted().toList() + " " + text(R.id.relation_button));
	}

	@Test
	public void updatesLoadTheNextPageAndReloadOnPullingDown() throws Exception {
		startUserPage("Alice", 99L, update(1), 1);
		answers.put("/user/update/get", "{'updateInfos':[" + update(3) + "]}");
		list.getAdapter().getView(4, null, list).performClick();
		await(() -> list.getFooterViewsCount() == 0 && list.getCount() == 5);
		assertEquals("/user/update/get?type=UPDATE&m=99&token=t ", calls.get(2));
		pullDown();
		await(() -> list.getCount() == 4);
	}

	@Test
	public void buttonOpensAccountSettingOrFlipsTheFollowing() throws Exception {
		startUserPage("Alice", null, "", 0);
		assertEquals(R.id.request_code_account_setting_activity + "AccountSettingActivitynull", open(R.id.relation_button));
		shadowOf(activity).callOnActivityResult(R.id.request_code_account_setting_activity, Activity.RESULT_OK, null);
		await(() -> calls.size() == 3);
		startUserPage("Bob", null, "", 0);
		answers.put("/user/follow/delete", "{}");
		answers.put("/user/get", answers.get("/user/get").replace("true", "false"));
		view(R.id.relation_button).performClick();
		await(() -> calls.size() == 4 && text(R.id.relation_button).equals("Follow"));
		assertEquals("/user/follow/delete u=bob&token=t", calls.get(2));
	}

	@Test
	public void countsOpenTheirPagesAndFansClearsTheFollowBadge() throws Exception {
		count.setNumFollowNotification(2);
		startUserPage("Alice", null, "", 0);
		assertEquals("2 -1BaseUserLikeItemsActivityBundle[{userName=alice}]", text(R.id.follow_badge) + " " + open(R.id.num_like));
		assertEquals("-1BaseUserRelationActicityBundle[{userName=alice, type=FANS}] 8", open(R.id.num_fan) + " " + view(R.id.follow_badge).getVisibility());
	}

	@Test
	public void commentsAreLikedOrDeletedAndTheCacheFollows() throws Exception {
		startUserPage("Alice", null, update(1) + "," + update(3), 2);
		answers.put("/comment/like/delete", "{}");
		answers.put("/comment/delete", "{}");
		row(3, R.id.display_comment).performClick();
		assertEquals("Unlike", tapMenu(0));
		await(() -> ((TextView) row(3, R.id.display_comment)).getText().toString().endsWith("\u2661 4"));
		row(3, R.id.display_comment).performClick();
		tapMenu(1);
		await(() -> list.getCount() == 4);
		assertFalse(new String(Files.readAllBytes(new File(activity.getFilesDir(), "user/updates/alice").toPath())).contains("T1"));
	}

	@Test
	public void weiboLinkOpensTheWebViewOnTheUsersUrl() throws Exception {
		startUserPage("Alice", null, "", 0);
		assertEquals("-1BaseWebViewActivityBundle[{url=w, title=Alice}]", open(R.id.weibo));
	}

	@Test
	public void userPageFollowsTheNightSkin() throws Exception {
		startUserPage("Alice", null, update(1), 1);
		assertNightSkin(R.id.user_update);
		assertEquals(activity.getColor(R.color.color_9), ((TextView) row(3, R.id.title)).getCurrentTextColor());
	}

	@Test
	public void withoutSignInTheUserPageClosesBeforeAnyLayout() {
		UserActivity page = Robolectric.buildActivity(UserActivity.class).create().get();
		assertEquals("true Sign in first null", page.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " " + page.findViewById(R.id.user_update));
	}
}
