package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.qualeto.android.activity.*;
import com.qualeto.android.commons.R;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class PrivateMsgFragmentTest extends AppTestSupport {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    private static String chat(String sender, String receiver, String content) {
        return "{\"privateMsg\":{\"sender\":" + user(sender) + ",\"receiver\":" + user(receiver) + ",\"content\":\"" + content + "\"}}";
    }

    private void start(String... chats) throws Exception {
        signIn();
        answers.put("/message", "{\"chatInfos\":[" + String.join(",", chats) + "]}");
        count().setNumMsg(3);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.chat_info_list);
        awaitLoad();
    }

    private void awaitLoad() throws Exception {
        await(() -> count().getNumMsg() == 0);
    }

    private String row(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return text(row.findViewById(android.R.id.text1)) + ": " + text(row.findViewById(android.R.id.text2));
    }

    private ListView longPress(int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position - 2);
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void tap(ListView menu, int position) {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    @Test
    public void showsTheOtherPartyAndLastMessageOfEachChat() throws Exception {
        start(chat("Bob", "Alice", "hi"), chat("Alice", "Carol", "yo"));
        assertEquals("[/message?token=t ]", calls.toString());
        assertEquals(4, list.getCount());
        assertEquals("Bob: hi", row(2));
        assertEquals("Carol: yo", row(3));
        assertEquals("Chats (0 new, 0 fans)", activity.getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.no_private_msg_layout).getVisibility());
    }

    @Test
    public void showsTheEmptyLayoutWithoutChatsAndToastsAFailedLoad() throws Exception {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_private_msg_layout).getVisibility());
        answers.clear();
        count().setNumMsg(1);
        controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container).onHiddenChanged(false);
        awaitLoad();
        assertEquals("Could not load chats", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownReloadsAndShowingAgainReloadsOnlyWithUnreadMessages() throws Exception {
        start(chat("Bob", "Alice", "hi"));
        count().setNumMsg(1);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
        awaitLoad();
        assertEquals(2, calls.size());
        androidx_hidden(false);
        assertEquals(2, calls.size());
        count().setNumMsg(1);
        androidx_hidden(false);
        awaitLoad();
        assertEquals(3, calls.size());
    }

    private void androidx_hidden(boolean hidden) {
        activity.getSupportFragmentManager().findFragmentById(R.id.main_container).onHiddenChanged(hidden);
    }

    @Test
    public void tappingAChatOpensItsDetailForTheFriend() throws Exception {
        start(chat("Bob", "Alice", "hi"), chat("Alice", "Carol", "yo"));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getAdapter().getItemId(3));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MessageDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Carol", started.intent.getStringExtra("friendName"));
        assertEquals((short) R.id.request_code_private_message_fragment, started.requestCode);
    }

    @Test
    public void deletingChatsPostsTheFriendAndEndsWithTheEmptyLayout() throws Exception {
        start(chat("Bob", "Alice", "hi"), chat("Alice", "Carol", "yo"));
        ListView menu = longPress(3);
        assertEquals("Delete the chat with Carol", text(menu.getAdapter().getView(0, null, menu)));
        answers.put("/message/chat/delete", "{}");
        tap(menu, 0);
        await(() -> list.getCount() == 3);
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("/message/chat/delete u=Carol&token=t", calls.get(1));
        assertEquals("Bob: hi", row(2));
        tap(longPress(2), 0);
        await(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_private_msg_layout).getVisibility());
    }

    @Test
    public void cancelDoesNothingAndAFailedDeleteToasts() throws Exception {
        start(chat("Bob", "Alice", "hi"));
        tap(longPress(2), 1);
        tap(longPress(2), 0);
        await(() -> "Could not delete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, calls.size());
        assertEquals(3, list.getCount());
    }

    @Test
    public void resumingAppliesTheNightSkinToListAndRows() throws Exception {
        start(chat("Bob", "Alice", "hi"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("skinMode", "NIGHT").commit();
        controller.pause().resume();
        assertEquals(activity.getColor(R.color.color_6), ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.color_9), ((TextView) list.getAdapter().getView(2, null, list).findViewById(android.R.id.text1)).getCurrentTextColor());
    }

    @Test
    public void withoutSignInMainActivityClosesBeforeLoading() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.chat_info_list));
    }
}
