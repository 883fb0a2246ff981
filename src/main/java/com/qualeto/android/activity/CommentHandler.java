/*
 * Shows a popup of actions on one comment and posts the chosen action to the server.
 * clickOnComment builds the menu from the comment's like state and from whether the login user
 * wrote it, and the tapped position picks one of three server paths. On success the matching
 * subclass hook for delete or like runs, and then the login user's detail info is reloaded with a
 * forced update. Subclasses supply onCommentLiked and onCommentDeleted to update their own views.
 */
package com.qualeto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qualeto.android.activity.task.*;
import com.qualeto.android.adapter.PopupMenuAdapter;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.*;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.android.view.PopupMenu;
import com.qualeto.model.domain.mobile.*;

import java.util.*;

import lombok.AllArgsConstructor;

import roboguice.RoboGuice;

@AllArgsConstructor
public abstract class CommentHandler {
	private Activity activity;
	private BaseUserService userService;
	private LoadUserDetailInfoTask loadLoginUserDetailInfo;

	public void clickOnComment(final MobileCommentDetail detail) {
		final MobileUser loginUser = userService.getLoginUserInfo().getUser();
		List<String> menu = new ArrayList<String>();
		menu.add(activity.getString(detail.isLikedByLogin() ? R.string.menu_item_name_unlike : R.string.menu_item_name_like));
		// The delete entry is added only when the login user wrote the comment, so position 1
		// exists only in that case and always means delete.
		if (loginUser.equals(detail.getComment().getUser())) menu.add(activity.getString(R.string.menu_item_name_delete_comment));
		new PopupMenu<String>(activity, RoboGuice.getInjector(activity).getInstance(ImageLoader.class).skinMode()) {
			protected PopupMenuAdapter<String> createAdapter(Context context) { return new PopupMenuAdapter<String>(context, menu); }

			protected void onMenuItemClicked(View view, final int position) {
				final String id = detail.getComment().getId();
				new QualetoAsyncTask<Void>(activity) {
					public Void call() throws Exception {
						// Position 0 toggles the like: it removes the like when the login user
						// already likes the comment, and adds one otherwise.
						RoboGuice.getInjector(activity).getInstance(HttpHelper.class).post(position == 1 ? "comment/delete"
								: detail.isLikedByLogin() ? "comment/like/delete" : "comment/like/add", Collections.<String, Object>singletonMap("id", id));
						return null;
					}

					protected void onSuccess(Void result) {
						if (position == 1) {
							onCommentDeleted(id);
						} else {
							onCommentLiked(detail);
						}
						// This forced reload passes no callback, so its only effect is to rewrite
						// the cached details of the login user.
						loadLoginUserDetailInfo.execute(activity, loginUser.getScreenName(), true, null, false);
					}
				}.execute();
			}
		}.show();
	}

	protected abstract void onCommentLiked(MobileCommentDetail commentDetail);

	protected abstract void onCommentDeleted(String commentId);
}
