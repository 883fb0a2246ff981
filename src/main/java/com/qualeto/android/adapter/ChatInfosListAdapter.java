package com.qualeto.android.adapter;

import android.content.Context;
import android.view.*;
import android.widget.TextView;

import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.android.util.Utils;
import com.qualeto.model.domain.mobile.MobileUser;

public class ChatInfosListAdapter extends BaseChatInfosListAdapter {
	public ChatInfosListAdapter(Context context, MobileUser loginUser, ImageLoader imageLoader) { super(context, loginUser, imageLoader); }

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		TextView name = (TextView) view.findViewById(android.R.id.text1);
		TextView content = (TextView) view.findViewById(android.R.id.text2);
		name.setText(getFriendNameByChatIndex(position));
		content.setText(getItem(position).getPrivateMsg().getContent());
		SkinMode skinMode = imageLoader.skinMode();
		Utils.updateTextColor(name, R.color.color_10, R.color.color_9, skinMode);
		Utils.updateTextColor(content, R.color.color_10, R.color.color_9, skinMode);
		return view;
	}
}
