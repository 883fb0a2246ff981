package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.qualeto.android.activity.*;
import com.qualeto.android.commons.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class UserActivityTest extends AppTestSupport {
    private ActivityController<UserActivity> controller;
    private UserActivity activity;
    private ListView list;

    private static String detail(String screenName, boolean following) {
        return "{\"userDetailInfo\":{\"user\":" + user(screenName) + ",\"following\":" + following + ",\"numLike\":3,\"numFollowing\":1,\"numFan\":2}}";
    }

    private static String comment(String id, String author, int likes, boolean liked) {
        return "{\"comment\":{\"id\":\"" + id + "\",\"item\":{\"id\":\"i" + id + "\"},\"user\":" + user(author) + ",\"content\":\"" + id
                + "\"},\"likeCount\":" + likes + ",\"likedByLogin\":" + liked + "}";
    }

    /** An update on item "i" + the display comment's id. */
    private static String update(String display, String replied) {
        String item = display.split("\"id\":\"")[2].split("\"")[0];
        return "{\"article\":{\"itemInfo\":{\"item\":{\"id\":\"" + item + "\",\"title\":\"T" + item + "\",\"url\":\"u/" + item
                + "\"}},\"displayCommentDetail\":" + display + ",\"repliedCommentDetail\":" + replied + "}}";
    }

    private static String page(Long cursor, String... updates) {
        return "{\"updateInfos\":[" + String.join(",", updates) + "],\"maxActionTimeInMs\":" + cursor + "}";
    }

    private void start(String screenName, int updates) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("screenName", screenName);
        controller = Robolectric.buildActivity(UserActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.user_update);
        await(() -> list.getCount() - list.getFooterViewsCount() == 3 + updates && !text(activity.findViewById(R.id.name)).isEmpty());
    }

    private void signInWith(String detail, String page) throws Exception {
        signIn();
        answers.put("/user/get", detail);
        answers.put("/user/update/get", page);
    }

    private View row(int update, int id) {
        return list.getAdapter().getView(3 + update, null, list).findViewById(id);
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private ListView menuOf(View comment) {
        comment.performClick();
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void tap(ListView menu, int position) {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    @Test
    public void ownPageLoadsFromTheServerOnceThenFromTheCache() throws Exception {
        signInWith(detail("Alice", false), page(null, update(comment("1", "Alice", 5, true), null)));
        start(null, 1);
        assertTrue(calls.contains("/user/get?s=Alice&token=t "));
        assertTrue(calls.contains("/user/update/get?type=UPDATE&token=t "));
        assertEquals("Settings", text(activity.findViewById(R.id.relation_button)));
        assertEquals("3 likes", text(activity.findViewById(R.id.num_like)));
        calls.clear();
        start(null, 1);
        assertEquals("[]", calls.toString());
        assertEquals("Ti1", text(row(0, R.id.title)));
        assertFalse(text(list.getAdapter().getView(1, null, list)).isEmpty());
    }

    @Test
    public void anotherUsersPageComesFromTheServerAndItsButtonUnfollows() throws Exception {
        signInWith(detail("Bob", true), page(null, update(comment("1", "Bob", 0, false), null)));
        start("Bob", 1);
        assertTrue(calls.contains("/user/get?s=Bob&token=t "));
        assertTrue(calls.contains("/user/update/get?s=Bob&type=UPDATE&token=t "));
        assertEquals("Unfollow", text(activity.findViewById(R.id.relation_button)));
        answers.put("/user/follow/delete", "{}");
        answers.put("/user/get", detail("Bob", false));
        click(R.id.relation_button);
        await(() -> calls.stream().filter(call -> call.startsWith("/user/get")).count() == 2);
        assertTrue(calls.contains("/user/follow/delete u=bob&token=t"));
        assertEquals("Follow", text(activity.findViewById(R.id.relation_button)));
    }

    @Test
    public void ownButtonOpensAccountSettingAndAnOkResultReloadsTheDetail() throws Exception {
        signInWith(detail("Alice", false), page(null));
        start(null, 0);
        activity.findViewById(R.id.relation_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        calls.clear();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> calls.contains("/user/get?s=Alice&token=t "));
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloads() throws Exception {
        signInWith(detail("Alice", false), page(99L, update(comment("1", "Alice", 0, false), null)));
        start(null, 1);
        answers.put("/user/update/get", page(null, update(comment("2", "Alice", 0, false), null)));
        list.getAdapter().getView(4, null, list).performClick();
        await(() -> list.getFooterViewsCount() == 0);
        assertTrue(calls.contains("/user/update/get?type=UPDATE&m=99&token=t "));
        assertEquals("Ti2", text(row(1, R.id.title)));
        calls.clear();
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
        await(() -> calls.size() == 2 && list.getAdapter().getCount() == 4);
    }

    @Test
    public void countsOpenTheirPagesAndFansClearsTheFollowBadge() throws Exception {
        signInWith(detail("Alice", false), page(null));
        count().setNumFollowNotification(2);
        start(null, 0);
        assertEquals("2", text(activity.findViewById(R.id.follow_badge)));
        assertEquals("alice", click(R.id.num_like).getStringExtra("userName"));
        Intent following = click(R.id.num_following);
        assertEquals(BaseUserRelationActicity.class.getName(), following.getComponent().getClassName());
        assertEquals(BaseUserRelationActicity.UserPageRelationType.FOLLOWINGS, following.getSerializableExtra("type"));
        assertEquals(BaseUserRelationActicity.UserPageRelationType.FANS, click(R.id.num_fan).getSerializableExtra("type"));
        assertEquals(View.GONE, activity.findViewById(R.id.follow_badge).getVisibility());
        assertEquals(0, count().getNumFollowNotification());
    }

    @Test
    public void commentsAreLikedAndDeletedAndTheCacheFollows() throws Exception {
        signInWith(detail("Alice", false), page(null, update(comment("1", "Alice", 5, true), comment("2", "Alice", 1, false)),
                update(comment("3", "Alice", 0, false), comment("4", "Bob", 0, false))));
        start(null, 2);
        answers.put("/comment/like/delete", "{}");
        answers.put("/comment/delete", "{}");
        assertEquals(1, menuOf(row(1, R.id.replied_comment)).getAdapter().getCount());
        ListView menu = menuOf(row(0, R.id.display_comment));
        assertEquals("Unlike", text(menu.getAdapter().getView(0, null, menu)));
        tap(menu, 0);
        await(() -> text(row(0, R.id.display_comment)).equals("1  \u2661 4"));
        assertTrue(calls.contains("/comment/like/delete id=1&token=t"));
        tap(menuOf(row(0, R.id.replied_comment)), 1);
        await(() -> row(0, R.id.replied_comment).getVisibility() == View.GONE);
        tap(menuOf(row(0, R.id.display_comment)), 1);
        await(() -> list.getAdapter().getCount() == 4);
        String cache = new String(Files.readAllBytes(new File(activity.getFilesDir(), "user/updates/alice").toPath()));
        assertFalse(cache.contains("\"i1\""));
        assertTrue(cache.contains("\"i3\""));
    }

    @Test
    public void weiboLinkOpensTheWebViewOnTheUsersUrl() throws Exception {
        signInWith(detail("Alice", false), page(null));
        start(null, 0);
        Intent web = click(R.id.weibo);
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Alice w/Alice", web.getStringExtra("title") + " " + web.getStringExtra("url"));
    }

    @Test
    public void resumingAppliesTheNightSkin() throws Exception {
        signInWith(detail("Alice", false), page(null, update(comment("1", "Alice", 0, false), null)));
        start(null, 1);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("skinMode", "NIGHT").commit();
        controller.pause().resume();
        assertEquals(activity.getColor(R.color.color_6), ((ColorDrawable) list.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.color_9), ((TextView) row(0, R.id.title)).getCurrentTextColor());
    }

    @Test
    public void withoutSignInThePageClosesBeforeAnyLayout() {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.user_update));
    }
}
