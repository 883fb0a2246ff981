package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.*;
import com.qualeto.android.activity.MainActivity;
import com.qualeto.android.commons.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class PrivateMsgFragmentTest extends AppTestSupport {
    ActivityController<MainActivity> controller;
    ListView list;

    void start() throws Exception {
        signIn();
        answers.put("/message", "{'chatInfos':[{'privateMsg':{'sender':" + user("Bob") + ",'receiver':" + user("Alice")
                + ",'content':'hi'}},{'privateMsg':{'sender':" + user("Alice") + ",'receiver':" + user("Carol") + ",'content':'yo'}}]}");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.chat_info_list);
        await(() -> list.getCount() == 4);
    }

    String rows() {
        String rows = "";
        for (int i = 2; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += text(row.findViewById(android.R.id.text1)) + ":" + text(row.findViewById(android.R.id.text2)) + ";";
        }
        return rows;
    }

    boolean emptyLayoutShows() {
        return controller.get().findViewById(R.id.no_private_msg_layout).getVisibility() == View.VISIBLE;
    }

    void showAgain(int numMsg, int calls) throws Exception {
        count().setNumMsg(numMsg);
        controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container).onHiddenChanged(false);
        await(() -> this.calls.size() == calls && count().getNumMsg() == 0);
    }

    String longPress(int position, int menuItem) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        return menu(menuItem);
    }

    @Test
    public void listShowsTheOtherPartyOfEachChatOrTheEmptyLayout() throws Exception {
        count().setNumMsg(3);
        start();
        assertEquals("[/message?token=t ] Bob:hi;Carol:yo; Chats (0 new, 0 fans)", calls + " " + rows() + " " + controller.get().getTitle());
        assertFalse(emptyLayoutShows());
        answers.put("/message", "{'chatInfos':[]}");
        showAgain(1, 2);
        assertTrue(emptyLayoutShows());
        answers.clear();
        showAgain(1, 3);
        assertEquals("Could not load chats", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownReloadsAndShowingAgainReloadsOnlyWithUnreadMessages() throws Exception {
        start();
        pullDown(list);
        await(() -> calls.size() == 2);
        showAgain(0, 2);
        showAgain(1, 3);
    }

    @Test
    public void tappingAChatOpensTheDetailForTheFriend() throws Exception {
        start();
        list.performItemClick(null, 3, list.getAdapter().getItemId(3));
        assertEquals((short) R.id.request_code_private_message_fragment, shadowOf(controller.get()).peekNextStartedActivityForResult().requestCode);
        assertEquals("MessageDetailActivityBundle[{friendName=Carol}]", opened(controller.get()));
    }

    @Test
    public void longPressDeletesTheChatOrCancelsAndToastsAFailedDelete() throws Exception {
        start();
        assertEquals("Delete the chat with Carol;Cancel;", longPress(3, 1));
        longPress(3, 0);
        await(() -> "Could not delete".equals(ShadowToast.getTextOfLatestToast()));
        answers.put("/message/chat/delete", "{}");
        longPress(3, 0);
        await(() -> rows().equals("Bob:hi;") && !((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("/message/chat/delete u=Carol&token=t", calls.get(2));
        longPress(2, 0);
        await(() -> emptyLayoutShows() && list.getVisibility() == View.GONE);
    }

    @Test
    public void resumingAppliesTheNightSkinToListAndRows() throws Exception {
        start();
        prefs().putString("skinMode", "NIGHT").commit();
        controller.pause().resume();
        assertEquals(R.color.color_6, shadowOf(controller.get().findViewById(R.id.container).getBackground()).getCreatedFromResId());
        TextView name = list.getAdapter().getView(2, null, list).findViewById(android.R.id.text1);
        assertEquals(list.getContext().getColor(R.color.color_9), name.getCurrentTextColor());
    }

    @Test
    public void withoutSignInMainActivityClosesBeforeLoading() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.chat_info_list));
    }
}
