// Stand-in for the hualong framework's PullToRefreshListView: a ListView whose first header row shows
// the pull state; pulling down from the top and releasing calls OnRefreshListener.onRefresh() until
// onRefreshComplete().
package com.hualong.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView tip;
	private OnRefreshListener listener;
	private float startY = -1;
	private boolean ready, refreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout head = new LinearLayout(context);
		tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		tip.setPadding(0, pad, 0, pad);
		tip.setVisibility(View.GONE);
		head.addView(tip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(head, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	public void onRefreshComplete() {
		refreshing = false;
		tip.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && !refreshing) {
				float dy = ev.getY() - startY;
				ready = dy > 80 * getResources().getDisplayMetrics().density;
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
		return super.onTouchEvent(ev);
	}
}
