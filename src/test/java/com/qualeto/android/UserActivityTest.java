package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.*;
import com.qualeto.android.activity.*;
import com.qualeto.android.commons.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserActivityTest extends AppTestSupport {
	ActivityController<UserActivity> controller;
	UserActivity activity;
	ListView list;

	/** An update on item id whose display comment, id too, is Alice's, liked with 5 likes, and replies to comment 2, Bob's. */
	static String update(int id) {
		return "{'article':{'itemInfo':{'item':{'id':'" + id + "','title':'T" + id + "'}},'displayCommentDetail':{'comment':{'id':'" + id
				+ "','item':{'id':'" + id + "'},'user':" + user("Alice") + "},'likeCount':5,'likedByLogin':true},'repliedCommentDetail':"
				+ "{'comment':{'id':'2','item':{'id':'" + id + "'},'user':" + user("Bob") + "}}}}";
	}

	void start(String screenName, Long cursor, String updates, int rows) throws Exception {
		signIn();
		answers.put("/user/get", "{'userDetailInfo':{'user':" + user(screenName) + ",'following':true,'numLike':3}}");
		answers.put("/user/update/get", "{'updateInfos':[" + updates + "],'maxActionTimeInMs':" + cursor + "}");
		Activity opener = Robolectric.setupActivity(Activity.class);
		BaseUserActivity.startFrom(opener, screenName.equals("Alice") ? null : screenName);
		controller = Robolectric.buildActivity(UserActivity.class, shadowOf(opener).getNextStartedActivity()).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.user_update);
		await(() -> list.getCount() - list.getFooterViewsCount() == 3 + rows && !text(view(R.id.name)).isEmpty());
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	TextView row(int update, int id) {
		return list.getAdapter().getView(3 + update, null, list).findViewById(id);
	}

	String click(int id) {
		view(id).performClick();
		return opened(activity);
	}

	@Test
	public void ownPageComesFromTheServerOnceThenFromTheCache() throws Exception {
		start("Alice", null, update(1), 1);
		assertEquals("[/user/get?s=Alice&token=t , /user/update/get?type=UPDATE&token=t ]", calls.stream().sorted().toList().toString());
		start("Alice", null, "", 1);
		assertEquals("[] T1 3 likes Settings", calls + " " + text(row(0, R.id.title)) + " " + text(view(R.id.num_like)) + " " + text(view(R.id.relation_button)));
	}

	@Test
	public void anotherUsersPageComesFromTheServerWithUnfollow() throws Exception {
		start("Bob", null, "", 0);
		start("Bob", null, "", 0);
		assertEquals("[/user/get?s=Bob&token=t , /user/update/get?s=Bob&type=UPDATE&token=t ] Unfollow",
				calls.stream().sorted().toList() + " " + text(view(R.id.relation_button)));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownReloads() throws Exception {
		start("Alice", 99L, update(1), 1);
		answers.put("/user/update/get", "{'updateInfos':[" + update(3) + "]}");
		list.getAdapter().getView(4, null, list).performClick();
		await(() -> list.getFooterViewsCount() == 0);
		assertEquals("/user/update/get?type=UPDATE&m=99&token=t  T3", calls.get(calls.size() - 1) + " " + text(row(1, R.id.title)));
		pullDown(list);
		await(() -> list.getCount() == 4);
	}

	@Test
	public void buttonOpensAccountSettingOrFlipsTheFollowing() throws Exception {
		start("Alice", null, "", 0);
		assertEquals(R.id.request_code_account_setting_activity + "AccountSettingActivitynull", click(R.id.relation_button));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		await(() -> calls.size() == 3);
		start("Bob", null, "", 0);
		answers.put("/user/follow/delete", "{}");
		answers.put("/user/get", answers.get("/user/get").replace("true", "false"));
		view(R.id.relation_button).performClick();
		await(() -> calls.size() == 4 && text(view(R.id.relation_button)).equals("Follow"));
		assertEquals("/user/follow/delete u=bob&token=t", calls.get(2));
	}

	@Test
	public void countsOpenTheirPagesAndFansClearsTheFollowBadge() throws Exception {
		count().setNumFollowNotification(2);
		start("Alice", null, "", 0);
		assertEquals("2", text(view(R.id.follow_badge)));
		assertEquals("-1BaseUserLikeItemsActivityBundle[{userName=alice}]", click(R.id.num_like));
		assertEquals("-1BaseUserRelationActicityBundle[{userName=alice, type=FANS}]", click(R.id.num_fan));
		assertEquals(View.GONE + " 0", view(R.id.follow_badge).getVisibility() + " " + count().getNumFollowNotification());
	}

	@Test
	public void commentsAreLikedOrDeletedAndTheCacheFollows() throws Exception {
		start("Alice", null, update(1) + "," + update(3), 2);
		answers.put("/comment/like/delete", "{}");
		answers.put("/comment/delete", "{}");
		row(0, R.id.display_comment).performClick();
		assertEquals("Unlike", tapMenu(0));
		await(() -> text(row(0, R.id.display_comment)).equals("null  \u2661 4"));
		row(0, R.id.display_comment).performClick();
		tapMenu(1);
		await(() -> list.getCount() == 4);
		String cache = new String(Files.readAllBytes(new File(activity.getFilesDir(), "user/updates/alice").toPath()));
		assertEquals("[/comment/like/delete id=1&token=t, /comment/delete id=1&token=t] truetrue",
				calls.stream().filter(call -> call.startsWith("/comment")).toList() + " " + cache.contains("T3") + !cache.contains("T1"));
	}

	@Test
	public void weiboLinkOpensTheWebViewOnTheUsersUrl() throws Exception {
		start("Alice", null, "", 0);
		assertEquals("-1BaseWebViewActivityBundle[{url=w, title=Alice}]", click(R.id.weibo));
	}

	@Test
	public void resumingAppliesTheNightSkin() throws Exception {
		start("Alice", null, update(1), 1);
		prefs().putString("skinMode", "NIGHT").commit();
		controller.pause().resume();
		assertEquals(R.color.color_6, shadowOf(list.getBackground()).getCreatedFromResId());
		assertEquals(activity.getColor(R.color.color_9), row(0, R.id.title).getCurrentTextColor());
	}

	@Test
	public void withoutSignInThePageClosesBeforeAnyLayout() {
		UserActivity activity = Robolectric.buildActivity(UserActivity.class).create().get();
		assertEquals("true Sign in first null", activity.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " " + activity.findViewById(R.id.user_update));
	}
}
