/*
 * Holds the list of private message chats for a list view and makes the view redraw after every
 * replace or delete. The friend in each chat is whichever side of its message is not the login
 * user, compared with equals. Subclasses supply getView.
 */
package com.qualeto.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.model.domain.mobile.*;

import java.util.*;

import lombok.*;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class BaseChatInfosListAdapter extends BaseAdapter {
	protected final Context context;
	protected final MobileUser loginUser;
	protected final ImageLoader imageLoader;
	@Getter
	private List<MobilePrivateMsgChatInfo> chatInfos = new ArrayList<MobilePrivateMsgChatInfo>();

	public void setChatInfos(List<MobilePrivateMsgChatInfo> chatInfos) {
		this.chatInfos = chatInfos;
		notifyDataSetChanged();
	}

	public String getFriendNameByChatIndex(int index) {
		MobilePrivateMsg privateMsg = chatInfos.get(index).getPrivateMsg();
		return (privateMsg.getReceiver().equals(loginUser) ? privateMsg.getSender() : privateMsg.getReceiver()).getScreenName();
	}

	public void deleteChatByChatIndex(int index) {
		chatInfos.remove(index);
		notifyDataSetChanged();
	}

	public int getCount() { return chatInfos.size(); }

	public MobilePrivateMsgChatInfo getItem(int position) { return chatInfos.get(position); }

	/**
	 * The position doubles as the id, so ids shift after a chat is deleted.
	 */
	public long getItemId(int position) { return position; }
}
