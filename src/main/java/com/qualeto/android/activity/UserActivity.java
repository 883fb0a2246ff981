/*
 * User page that adds a user header to its list, refreshes the follow-notification badge, and
 * opens an item's article in a web view.
 */
package com.qualeto.android.activity;

import android.view.View;

import com.qualeto.android.view.BaseUserListViewHeader;
import com.qualeto.model.domain.mobile.MobileItem;

public class UserActivity extends BaseUserActivity {
	protected void initHeaderView() {
		listViewHeader = new BaseUserListViewHeader(this);
		updateListView.addHeaderView(listViewHeader);
	}

	protected void updateNotificationCount() { updateNewFollowNotificationCount(); }

	public void viewFullArticle(View view) {
		// The tapped view must carry its MobileItem as its tag.
		MobileItem item = (MobileItem) view.getTag();
		BaseWebViewActivity.startFrom(this, item.getTitle(), item.getUrl());
	}
}
