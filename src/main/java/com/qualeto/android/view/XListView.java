package com.qualeto.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.commons.R;
import com.qualeto.android.util.Utils;

public class XListView extends ListView {
	public interface OnRefreshListener { void onRefresh(); }

	public interface OnLoadMoreListener { void onLoadMore(); }

	private final TextView stateView = new TextView(getContext()), timeView = new TextView(getContext()), footerView = new TextView(getContext());
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean pullLoad;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(stateView);
		addHeaderView(timeView);
		onRefreshComplete();
		onLoadMoreComplete();
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { loadMore(); }
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) { onRefreshListener = listener; }
	public void setOnLoadMoreListener(OnLoadMoreListener listener) { onLoadMoreListener = listener; }

	public void enablePullLoad(boolean enable) {
		if (enable != pullLoad && enable) addFooterView(footerView);
		if (enable != pullLoad && !enable) removeFooterView(footerView);
		pullLoad = enable;
	}

	public void fakePullRefresh() {
		stateView.setText(R.string.refreshing);
		onRefreshListener.onRefresh();
	}

	private void loadMore() {
		footerView.setText(R.string.loading);
		onLoadMoreListener.onLoadMore();
	}

	public void onRefreshComplete() { stateView.setText(R.string.pull_to_refresh); }
	public void onLoadMoreComplete() { footerView.setText(R.string.load_more); }
	public void setRefreshTime(String time) { timeView.setText(time); }

	public void updateSkins(SkinMode skinMode) {
		Utils.updateViewBackgroundResource(this, R.color.list_bg_color, R.color.color_6, skinMode);
		for (TextView row : new TextView[] {stateView, timeView, footerView}) {
			Utils.updateTextColor(row, R.color.color_10, R.color.color_9, skinMode);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		float pulled = (event.getY() - downY) / getResources().getDisplayMetrics().density;
		if (event.getAction() == MotionEvent.ACTION_DOWN) downY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP && pulled > 60 && getFirstVisiblePosition() == 0) fakePullRefresh();
		if (event.getAction() == MotionEvent.ACTION_UP && pulled < -60 && pullLoad && getLastVisiblePosition() == getCount() - 1) loadMore();
		return super.onTouchEvent(event);
	}
}
