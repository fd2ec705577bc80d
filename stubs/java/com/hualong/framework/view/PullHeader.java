// Part of the hualong framework stand-in: the pull-to-refresh header row and gesture shared by
// PullToRefreshListView and PullToRefreshExpandListView. Pulling down from the top and releasing
// calls OnRefreshListener.onRefresh() until onRefreshComplete().
package com.hualong.framework.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

class PullHeader {
	interface Listener {
		void onRefresh();
	}

	private final ListView list;
	private final TextView tip;
	Listener listener;
	private float startY = -1;
	private boolean ready, refreshing;

	PullHeader(ListView list) {
		this.list = list;
		LinearLayout head = new LinearLayout(list.getContext());
		tip = new TextView(list.getContext());
		tip.setGravity(Gravity.CENTER);
		int pad = (int) (15 * list.getResources().getDisplayMetrics().density);
		tip.setPadding(0, pad, 0, pad);
		tip.setVisibility(View.GONE);
		head.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		list.addHeaderView(head, null, false);
	}

	void complete() {
		refreshing = false;
		tip.setVisibility(View.GONE);
	}

	void onTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = list.getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && list.getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && !refreshing) {
				float dy = ev.getY() - startY;
				ready = dy > 80 * list.getResources().getDisplayMetrics().density;
				tip.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
				tip.setText(ready ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (ready && !refreshing && listener != null) {
				refreshing = true;
				tip.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				tip.setVisibility(View.GONE);
			}
			ready = false;
			break;
		}
	}
}
