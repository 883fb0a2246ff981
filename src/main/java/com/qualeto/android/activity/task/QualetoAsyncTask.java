/*
 * Base background task. The constructor injects members from the context's injector, and any
 * exception is logged under the subclass's class name and then shown as a load-error toast.
 */
package com.qualeto.android.activity.task;

import android.content.Context;
import android.widget.Toast;

import com.qualeto.android.commons.R;
import com.qualeto.android.util.*;

import lombok.Getter;

import roboguice.RoboGuice;
import roboguice.util.SafeAsyncTask;

public abstract class QualetoAsyncTask<T> extends SafeAsyncTask<T> {
	@Getter
	protected Context context;

	protected QualetoAsyncTask(Context context) {
		this.context = context;
		RoboGuice.getInjector(context).injectMembers(this);
	}

	protected void onException(Exception e) {
		new Logger(getClass()).e(e);
		processOwnException(e);
	}

	/**
	 * Overridable hook that decides how an error is shown to the user.
	 */
	protected void processOwnException(Exception e) { ToastUtil.show(context, R.string.toast_load_error, Toast.LENGTH_SHORT); }
}
