/*
 * Async task that will not start without stored login info and reports that case as its own error.
 * It shows a loading dialog from pre-execute until the task finishes.
 */
package com.qualeto.android.activity.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.inject.Inject;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.service.BaseUserService;

public abstract class ProgressWithLoginAccessTask<T> extends QualetoAsyncTask<T> {
	@Inject
	private BaseUserService userService;

	private ProgressDialog progressDialog;

	protected ProgressWithLoginAccessTask(Context context) { super(context); }

	public void execute() {
		if (userService.getLoginUserInfo() == null) {
			// No request is made here; the case goes straight to the error toast.
			processOwnException(new IllegalStateException());
		} else {
			super.execute();
		}
	}

	protected void onPreExecute() throws Exception {
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
	}

	protected void onFinally() { progressDialog.dismiss(); }
}
