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
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class UserActivityTest extends AppTestSupport {
    ActivityController<UserActivity> controller;
    UserActivity activity;
    ListView list;

    /** A comment of the given id on item "i" + id, by Alice unless id is 4. */
    static String comment(int id, int likes, boolean liked) {
        return "{'comment':{'id':'" + id + "','item':{'id':'i" + id + "'},'user':" + user(id == 4 ? "Bob" : "Alice") + ",'content':'c" + id
                + "'},'likeCount':" + likes + ",'likedByLogin':" + liked + "}";
    }

    /** An update on item "i" + id whose display comment, of that id, is liked with 5 likes. */
    static String update(int id, String replied) {
        return "{'article':{'itemInfo':{'item':{'id':'i" + id + "','title':'T" + id + "'}},'displayCommentDetail':" + comment(id, 5, true)
                + ",'repliedCommentDetail':" + replied + "}}";
    }

    void start(String screenName, Long cursor, String updates, int rows) throws Exception {
        signIn();
        calls.clear();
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

    View row(int update, int id) {
        return list.getAdapter().getView(3 + update, null, list).findViewById(id);
    }

    @Test
    public void ownPageComesFromTheServerOnceThenFromTheCache() throws Exception {
        start("Alice", null, update(1, null), 1);
        assertEquals("[/user/get?s=Alice&token=t , /user/update/get?type=UPDATE&token=t ]", calls.stream().sorted().toList().toString());
        assertEquals("Settings 3 likes", text(view(R.id.relation_button)) + " " + text(view(R.id.num_like)));
        start("Alice", null, "", 1);
        assertEquals("[] T1", calls + " " + text(row(0, R.id.title)));
        assertNotEquals("", text(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void anotherUsersPageComesFromTheServerWithUnfollow() throws Exception {
        start("Bob", null, update(1, null), 1);
        start("Bob", null, update(1, null), 1);
        assertEquals("[/user/get?s=Bob&token=t , /user/update/get?s=Bob&type=UPDATE&token=t ]", calls.stream().sorted().toList().toString());
        assertEquals("Unfollow", text(view(R.id.relation_button)));
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloads() throws Exception {
        start("Alice", 99L, update(1, null), 1);
        answers.put("/user/update/get", "{'updateInfos':[" + update(2, null) + "]}");
        list.getAdapter().getView(4, null, list).performClick();
        await(() -> list.getFooterViewsCount() == 0);
        assertEquals("/user/update/get?type=UPDATE&m=99&token=t  T2", calls.get(2) + " " + text(row(1, R.id.title)));
        pullDown(list);
        await(() -> calls.size() == 5 && list.getCount() == 4);
    }

    @Test
    public void buttonOpensAccountSettingOrFlipsTheFollowing() throws Exception {
        start("Alice", null, "", 0);
        view(R.id.relation_button).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(R.id.request_code_account_setting_activity + " AccountSettingActivitynull", setting.requestCode + " " + opened(activity));
        shadowOf(activity).receiveResult(setting.intent, Activity.RESULT_OK, null);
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
        view(R.id.num_like).performClick();
        view(R.id.num_following).performClick();
        view(R.id.num_fan).performClick();
        assertEquals("BaseUserRelationActicityBundle[{userName=alice, type=FANS}] BaseUserRelationActicityBundle[{userName=alice, type=FOLLOWINGS}] "
                + "BaseUserLikeItemsActivityBundle[{userName=alice}]", opened(activity) + " " + opened(activity) + " " + opened(activity));
        assertEquals(View.GONE, view(R.id.follow_badge).getVisibility());
        assertEquals(0, count().getNumFollowNotification());
    }

    @Test
    public void commentsAreLikedOrDeletedAndTheCacheFollows() throws Exception {
        start("Alice", null, update(1, comment(2, 1, false)) + "," + update(3, comment(4, 0, false)), 2);
        answers.put("/comment/like/delete", "{}");
        answers.put("/comment/delete", "{}");
        row(1, R.id.replied_comment).performClick();
        assertEquals("Like;", menu(-1));
        row(0, R.id.display_comment).performClick();
        assertEquals("Unlike;Delete;", menu(0));
        await(() -> text(row(0, R.id.display_comment)).equals("c1  \u2661 4"));
        row(0, R.id.replied_comment).performClick();
        menu(1);
        await(() -> row(0, R.id.replied_comment).getVisibility() == View.GONE);
        row(0, R.id.display_comment).performClick();
        menu(1);
        await(() -> list.getCount() == 4);
        assertTrue(calls.contains("/comment/like/delete id=1&token=t"));
        String cache = new String(Files.readAllBytes(new File(activity.getFilesDir(), "user/updates/alice").toPath()));
        assertTrue(cache.contains("i3") && !cache.contains("i1"));
    }

    @Test
    public void weiboLinkOpensTheWebViewOnTheUsersUrl() throws Exception {
        start("Alice", null, "", 0);
        view(R.id.weibo).performClick();
        assertEquals("BaseWebViewActivityBundle[{url=w/Alice, title=Alice}]", opened(activity));
    }

    @Test
    public void resumingAppliesTheNightSkin() throws Exception {
        start("Alice", null, update(1, null), 1);
        prefs().putString("skinMode", "NIGHT").commit();
        controller.pause().resume();
        assertEquals(R.color.color_6, shadowOf(list.getBackground()).getCreatedFromResId());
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
