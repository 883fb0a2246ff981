/*
 * Fetches one user's detail info in the background and hands it to an optional callback. For the
 * login user it first reads the cached file, unless forceUpdate is set. Only when the result has
 * no user does it ask the server, and for the login user it then rewrites the cache. Other users
 * always come from the server, because their info starts empty.
 */
package com.qualeto.android.activity.task;

import android.content.Context;

import com.google.inject.Inject;
import com.qualeto.android.activity.domain.UserDetailInfo;
import com.qualeto.android.model.helper.*;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.model.domain.mobile.MobileUser;
import com.qualeto.model.service.JacksonMapper;

import java.util.Collections;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor_ = @Inject)
public class LoadUserDetailInfoTask {
	private HttpHelper httpHelper;
	private FileHelper fileHelper;
	private JacksonMapper jacksonMapper;
	private BaseUserService userService;

	public void execute(Context context, final String screenName, final boolean forceUpdate, final LoadCallback callback, boolean showProgress) {
		new QualetoAsyncTask<UserDetailInfo>(context) {
			public UserDetailInfo call() throws Exception {
				MobileUser loginUser = userService.getLoginUserInfo().getUser();
				boolean isLoginUser = screenName.equals(loginUser.getScreenName());
				String filename = "user/detail/" + loginUser.getName();
				// A missing cache file gives a fresh instance from FileHelper.read; its user is
				// null, so the code goes on to the server just as it does for a forced update.
				UserDetailInfo info = isLoginUser && !forceUpdate ? fileHelper.read(filename, UserDetailInfo.class) : new UserDetailInfo();
				if (info.getUser() == null) {
					info = jacksonMapper.readValue(httpHelper.get("user/get", Collections.<String, Object>singletonMap("s", screenName))
							.get("userDetailInfo"), UserDetailInfo.class);
					if (isLoginUser) fileHelper.write(info, filename);
				}
				return info;
			}

			protected void onSuccess(UserDetailInfo userDetailInfo) {
				if (callback != null) callback.onSuccess(context, userDetailInfo);
			}
		}.execute();
	}

	public abstract static class LoadCallback {
		protected abstract void onSuccess(Context context, UserDetailInfo userDetailInfo);
	}
}
