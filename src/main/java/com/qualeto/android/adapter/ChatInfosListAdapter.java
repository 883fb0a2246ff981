/*
 * Binds each chat into the platform two-line list row, friend name above message text, both
 * colored for the current skin.
 */
package com.qualeto.android.adapter;

import android.content.Context;
import android.view.*;
import android.widget.TextView;

import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.android.util.Utils;
import com.qualeto.model.domain.mobile.MobileUser;

public class ChatInfosListAdapter extends BaseChatInfosListAdapter {
	public ChatInfosListAdapter(Context context, MobileUser loginUser, ImageLoader imageLoader) { super(context, loginUser, imageLoader); }

	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the recycled row when one is given and inflates a new one only when the list has
		// none to offer.
		view = view == null ? View.inflate(context, android.R.layout.simple_list_item_2, null) : view;
		TextView name = (TextView) view.findViewById(android.R.id.text1), content = (TextView) view.findViewById(android.R.id.text2);
		name.setText(getFriendNameByChatIndex(position));
		content.setText(getItem(position).getPrivateMsg().getContent());
		// The skin mode is read from the preferences for each row, so a skin change shows on the
		// next redraw.
		Utils.updateTextColor(name, R.color.color_10, R.color.color_9, imageLoader.skinMode());
		Utils.updateTextColor(content, R.color.color_10, R.color.color_9, imageLoader.skinMode());
		return view;
	}
}
