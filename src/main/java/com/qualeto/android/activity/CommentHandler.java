package com.qualeto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qualeto.android.activity.domain.UserDetailInfo;
import com.qualeto.android.activity.task.*;
import com.qualeto.android.adapter.PopupMenuAdapter;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.*;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.android.view.PopupMenu;
import com.qualeto.model.domain.mobile.*;

import java.util.*;

import roboguice.RoboGuice;

public abstract class CommentHandler {
	private final Activity activity;
	private final BaseUserService userService;
	private final LoadUserDetailInfoTask loadLoginUserDetailInfo;

	public CommentHandler(Activity activity, BaseUserService userService, LoadUserDetailInfoTask loadLoginUserDetailInfo) {
		this.activity = activity;
		this.userService = userService;
		this.loadLoginUserDetailInfo = loadLoginUserDetailInfo;
	}

	public void clickOnComment(final MobileCommentDetail detail) {
		final MobileUser loginUser = userService.getLoginUserInfo().getUser();
		final List<Integer> menuResId = new ArrayList<Integer>();
		menuResId.add(detail.isLikedByLogin() ? R.string.menu_item_name_unlike : R.string.menu_item_name_like);
		if (loginUser.equals(detail.getComment().getUser())) menuResId.add(R.string.menu_item_name_delete_comment);
		new PopupMenu<Integer>(activity, RoboGuice.getInjector(activity).getInstance(ImageLoader.class).skinMode()) {
			protected PopupMenuAdapter<Integer> createAdapter(Context context) {
				return new PopupMenuAdapter<Integer>(context, menuResId) {
					protected String displayText(int position) { return getContext().getString(getItem(position)); }
				};
			}

			protected void onMenuItemClicked(View view, final int position) {
				final String id = detail.getComment().getId();
				new QualetoAsyncTask<Void>(activity) {
					public Void call() throws Exception {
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
						loadLoginUserDetailInfo.execute(activity, loginUser.getScreenName(), true, new LoadUserDetailInfoTask.LoadCallback() {
							protected void onSuccess(Context context, UserDetailInfo userDetailInfo) {
							}
						}, false);
					}
				}.execute();
			}
		}.show();
	}

	protected abstract void onCommentLiked(MobileCommentDetail commentDetail);

	protected abstract void onCommentDeleted(String commentId);
}
