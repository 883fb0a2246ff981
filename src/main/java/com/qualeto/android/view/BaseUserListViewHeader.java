/*
 * List header that shows a user's avatar, name, counts and a relation button, inflated from a
 * layout into a vertical layout. displayUserInfo fills it from a UserDetailInfo. For the login
 * user the button reads as account settings; for others it shows follow or unfollow according to
 * the follow state. Separate methods update the button, a follow-notification badge and the skin
 * background.
 */
package com.qualeto.android.view;

import android.content.Context;
import android.widget.*;

import com.qualeto.android.activity.domain.*;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.android.util.Utils;
import com.qualeto.model.domain.mobile.MobileUser;

public class BaseUserListViewHeader extends LinearLayout {
	public BaseUserListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.header_user, this);
	}

	private TextView text(int id) { return (TextView) findViewById(id); }

	public void displayUserInfo(Context context, ImageLoader imageLoader, UserDetailInfo userDetailInfo, boolean isLoginUser) {
		MobileUser user = userDetailInfo.getUser();
		imageLoader.displayImage(user.getAvatarUrl(), (ImageView) findViewById(R.id.avatar));
		text(R.id.name).setText(user.getScreenName());
		text(R.id.num_like).setText(context.getString(R.string.num_like, userDetailInfo.getNumLike()));
		text(R.id.num_following).setText(context.getString(R.string.num_following, userDetailInfo.getNumFollowing()));
		text(R.id.num_fan).setText(context.getString(R.string.num_fan, userDetailInfo.getNumFan()));
		if (isLoginUser) {
			text(R.id.relation_button).setText(R.string.account_setting);
		} else {
			updateRelationButton(userDetailInfo.getFollowing());
		}
		// This view holds two tags: the screen name under a keyed tag and a URL as its plain tag.
		text(R.id.weibo).setTag(R.id.user_info_tag, user.getScreenName());
		text(R.id.weibo).setTag(user.getWeiboUrl());
	}

	public void updateRelationButton(boolean following) {
		text(R.id.relation_button).setText(following ? R.string.unfollow : R.string.follow);
	}

	public void updateFollowNotificationCount(int count) {
		// A zero or negative count hides the badge, but its text is still set.
		text(R.id.follow_badge).setVisibility(count > 0 ? VISIBLE : GONE);
		text(R.id.follow_badge).setText(String.valueOf(count));
	}

	public void updateSkins(SkinMode skinMode) {
		Utils.updateViewBackgroundResource(this, R.color.list_bg_color, R.color.color_6, skinMode);
	}
}
