/*
 * Pull-to-refresh and tap-to-load-more list with two text headers (refresh state and last refresh
 * time) and an optional text footer. Releasing a downward drag while the first row shows, or
 * calling fakePullRefresh, shows the loading text and calls the refresh listener. A footer tap
 * does the same for the load-more listener. onRefreshComplete and onLoadMoreComplete restore the
 * idle texts.
 */
package com.qualeto.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.commons.R;
import com.qualeto.android.util.Utils;

import lombok.Setter;

public class XListView extends ListView implements View.OnClickListener {
	public interface OnRefreshListener { void onRefresh(); }

	public interface OnLoadMoreListener { void onLoadMore(); }

	/**
	 * Field initializers run after the ListView constructor returns, so getContext() is already
	 * set here.
	 */
	private TextView stateView = new TextView(getContext()), timeView = new TextView(getContext()), footerView = new TextView(getContext());
	@Setter
	private OnRefreshListener onRefreshListener;
	@Setter
	private OnLoadMoreListener onLoadMoreListener;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Adding the headers here, before any adapter is set, puts these two views at adapter
		// positions 0 and 1.
		addHeaderView(stateView);
		addHeaderView(timeView);
		footerView.setOnClickListener(this);
		onRefreshComplete();
		onLoadMoreComplete();
	}

	public void enablePullLoad(boolean enable) {
		// Removing first keeps repeated enables from adding the footer twice.
		removeFooterView(footerView);
		if (enable) addFooterView(footerView);
	}

	public void fakePullRefresh() {
		stateView.setText(R.string.loading);
		onRefreshListener.onRefresh();
	}

	public void onClick(View footer) {
		footerView.setText(R.string.loading);
		onLoadMoreListener.onLoadMore();
	}

	public void onRefreshComplete() { stateView.setText(R.string.pull_to_refresh); }
	public void onLoadMoreComplete() { footerView.setText(R.string.load_more); }
	public void setRefreshTime(String time) { timeView.setText(time); }

	public void updateSkins(SkinMode skinMode) {
		Utils.updateViewBackgroundResource(this, R.color.list_bg_color, R.color.color_6, skinMode);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) downY = event.getY();
		// The finger must rise more than 60 dp below where it went down; at density 2 that is over
		// 120 px.
		if (event.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
				&& event.getY() - downY > 60 * getResources().getDisplayMetrics().density) fakePullRefresh();
		return super.onTouchEvent(event);
	}
}
