package com.qualeto.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;
import com.qualeto.android.activity.MainActivity;
import com.qualeto.android.commons.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

	TextView row(int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	void showAgain(int numMsg, int calls) throws Exception {
		count().setNumMsg(numMsg);
		controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container).onHiddenChanged(false);
		await(() -> this.calls.size() == calls && count().getNumMsg() == 0);
	}

	@Test
	public void listShowsTheOtherPartyOfEachChatOrTheEmptyLayout() throws Exception {
		count().setNumMsg(3);
		start();
		assertEquals("Bob hi Carol Chats (0 new, 0 fans)", text(row(2, android.R.id.text1)) + " " + text(row(2, android.R.id.text2)) + " "
				+ text(row(3, android.R.id.text1)) + " " + controller.get().getTitle());
		answers.put("/message", "{'chatInfos':[]}");
		showAgain(1, 2);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.no_private_msg_layout).getVisibility());
		answers.clear();
		showAgain(1, 3);
		assertEquals("Could not load chats", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullingDownReloadsAndShowingAgainOnlyWithUnreadMessages() throws Exception {
		start();
		pullDown(list);
		showAgain(0, 2);
		showAgain(1, 3);
	}

	@Test
	public void tappingAChatOpensTheDetailForTheFriend() throws Exception {
		start();
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		assertEquals((short) R.id.request_code_private_message_fragment + "MessageDetailActivityBundle[{friendName=Carol}]", opened(controller.get()));
	}

	@Test
	public void longPressDeletesTheChatOnceTheServerDid() throws Exception {
		start();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		assertEquals("Delete the chat with Carol", tapMenu(0));
		await(() -> "Could not delete".equals(ShadowToast.getTextOfLatestToast()));
		answers.put("/message/chat/delete", "{}");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		tapMenu(0);
		await(() -> list.getCount() == 3);
		assertEquals("/message/chat/delete u=Carol&token=t", calls.get(2));
	}

	@Test
	public void resumingAppliesTheNightSkinToListAndRows() throws Exception {
		start();
		prefs().putString("skinMode", "NIGHT").commit();
		controller.pause().resume();
		assertEquals(R.color.color_6, shadowOf(controller.get().findViewById(R.id.container).getBackground()).getCreatedFromResId());
		assertEquals(list.getContext().getColor(R.color.color_9), row(2, android.R.id.text1).getCurrentTextColor());
	}

	@Test
	public void withoutSignInMainActivityClosesBeforeLoading() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("true Sign in first null", activity.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " " + activity.findViewById(R.id.chat_info_list));
	}
}
