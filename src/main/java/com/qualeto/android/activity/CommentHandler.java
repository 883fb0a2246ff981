package com.qualeto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.inject.Inject;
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
    @Inject
    private HttpHelper httpHelper;
    @Inject
    private ImageLoader imageLoader;
    private final Activity activity;
    private final BaseUserService userService;
    private final LoadUserDetailInfoTask loadLoginUserDetailInfo;

    public CommentHandler(Activity activity, BaseUserService userService, LoadUserDetailInfoTask loadLoginUserDetailInfo) {
        this.activity = activity;
        this.userService = userService;
        this.loadLoginUserDetailInfo = loadLoginUserDetailInfo;
        RoboGuice.getInjector(activity).injectMembers(this);
    }

    /** Offers like or unlike, and delete on the login user's own comment. */
    public void clickOnComment(final MobileCommentDetail commentDetail) {
        final MobileUser loginUser = userService.getLoginUserInfo().getUser();
        final List<Integer> menuResId = new ArrayList<Integer>();
        menuResId.add(commentDetail.isLikedByLogin() ? R.string.menu_item_name_unlike : R.string.menu_item_name_like);
        if (loginUser.equals(commentDetail.getComment().getUser())) menuResId.add(R.string.menu_item_name_delete_comment);
        new PopupMenu<Integer>(activity, imageLoader.skinMode()) {
            protected PopupMenuAdapter<Integer> createAdapter(Context context) {
                return new PopupMenuAdapter<Integer>(context, menuResId) {
                    protected String displayText(int position) {
                        return getContext().getString(getItem(position));
                    }
                };
            }

            protected void onMenuItemClicked(View view, int position) {
                run(commentDetail, getTagContent(view) == R.string.menu_item_name_delete_comment, loginUser);
            }
        }.show();
    }

    private void run(final MobileCommentDetail commentDetail, final boolean delete, final MobileUser loginUser) {
        final String id = commentDetail.getComment().getId();
        new QualetoAsyncTask<Void>(activity) {
            public Void call() throws Exception {
                httpHelper.post(delete ? "comment/delete" : commentDetail.isLikedByLogin() ? "comment/like/delete" : "comment/like/add",
                        Collections.<String, Object>singletonMap("id", id));
                return null;
            }

            protected void onSuccess(Void v) {
                if (delete) {
                    onCommentDeleted(id);
                } else {
                    onCommentLiked(commentDetail);
                }
                loadLoginUserDetailInfo.execute(activity, loginUser.getScreenName(), true, new LoadUserDetailInfoTask.LoadCallback() {
                    protected void onSuccess(Context context, UserDetailInfo userDetailInfo) {
                    }
                }, false);
            }
        }.execute();
    }

    protected abstract void onCommentLiked(MobileCommentDetail commentDetail);

    protected abstract void onCommentDeleted(String commentId);
}
