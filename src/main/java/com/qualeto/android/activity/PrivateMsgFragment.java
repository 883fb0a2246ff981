/*
 * Concrete private message list that plugs in a ChatInfosListAdapter, which gives each chat a
 * two-line row of friend name and message text.
 */
package com.qualeto.android.activity;

import android.content.Context;

import com.qualeto.android.adapter.*;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.model.domain.mobile.MobileUser;

public class PrivateMsgFragment extends BasePrivateMsgFragment {
	protected BaseChatInfosListAdapter createAdapter(Context context, MobileUser loginUser, ImageLoader imageLoader) {
		return new ChatInfosListAdapter(context, loginUser, imageLoader);
	}
}
