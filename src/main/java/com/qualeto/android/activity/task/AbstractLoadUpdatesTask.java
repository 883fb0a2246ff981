/*
 * Loads a page of updates from the server into the UpdateInfosAdapter that sits wrapped inside an
 * XListView's header adapter. A caller sets the action type through execute(ActionType). onSuccess
 * then either appends the page (MORE) or replaces the data (REFRESH), sets the thumbnail policy,
 * and turns pull-to-load on only while the server returns a max action time. It also saves the
 * data to a file when the list belongs to the login user, then redraws the list. onFinally ends
 * both the refresh and the load-more indicators, whether the load worked or failed.
 */
package com.qualeto.android.activity.task;

import android.content.Context;
import android.widget.HeaderViewListAdapter;

import com.google.inject.Inject;
import com.qualeto.android.activity.domain.ActionType;
import com.qualeto.android.adapter.UpdateInfosAdapter;
import com.qualeto.android.adapter.UpdateInfosAdapter.UpdatesData;
import com.qualeto.android.model.helper.*;
import com.qualeto.android.util.Utils;
import com.qualeto.android.view.XListView;
import com.qualeto.model.service.JacksonMapper;

import java.util.*;

import org.codehaus.jackson.JsonNode;

public abstract class AbstractLoadUpdatesTask extends QualetoAsyncTask<JsonNode> {
	@Inject
	private HttpHelper httpHelper;
	@Inject
	private FileHelper fileHelper;
	@Inject
	private PrefHelper prefHelper;
	@Inject
	private NetworkHelper networkHelper;
	@Inject
	private JacksonMapper jacksonMapper;
	private String url;
	private XListView listView;
	private boolean isLoginUser;
	private Map<String, Object> params = new HashMap<String, Object>();
	protected ActionType type;

	protected AbstractLoadUpdatesTask(Context context, String url, XListView listView, boolean isLoginUser) {
		super(context);
		this.url = url;
		this.listView = listView;
		this.isLoginUser = isLoginUser;
	}

	/**
	 * The type has to be set here before the task runs, because onSuccess and subclasses read it
	 * to choose between appending and replacing.
	 */
	public void execute(ActionType type) {
		this.type = type;
		execute();
	}

	public void addParam(String key, Object value) { params.put(key, value); }

	private UpdateInfosAdapter adapter() {
		return (UpdateInfosAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/**
	 * For MORE this returns the max action time stored from the last page; for any other type it
	 * returns null.
	 */
	public Long getActionTimeInMs(ActionType type) {
		return type == ActionType.MORE ? adapter().getUpdatesData().getMaxActionTimeInMs() : null;
	}

	public abstract String getFilename();

	protected void onPreExecute() throws Exception { params.clear(); }

	public JsonNode call() throws Exception { return httpHelper.get(url, params); }

	protected void onSuccess(JsonNode result) throws Exception {
		UpdateInfosAdapter adapter = adapter();
		UpdatesData data = adapter.getUpdatesData(), page = jacksonMapper.readValue(result, UpdatesData.class);
		if (type == ActionType.MORE) {
			data.getUpdateInfos().addAll(page.getUpdateInfos());
			data.setMaxActionTimeInMs(page.getMaxActionTimeInMs());
		} else {
			adapter.setUpdatesData(data = page);
		}
		adapter.setImageDisplayPolicy(Utils.getLoadThumbnailPolicy(prefHelper, networkHelper));
		// Example: a page whose maxActionTimeInMs is null turns pull-to-load off, because there is
		// no later page to ask for.
		listView.enablePullLoad(data.getMaxActionTimeInMs() != null);
		if (isLoginUser) fileHelper.write(data.toStoreData(), getFilename());
		adapter.notifyDataSetChanged();
	}

	protected void onFinally() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}
}
