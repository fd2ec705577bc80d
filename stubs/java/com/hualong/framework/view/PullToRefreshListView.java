// Stand-in for the hualong framework's PullToRefreshListView: a ListView whose first header row shows
// the pull state; pulling down from the top and releasing calls OnRefreshListener.onRefresh() until
// onRefreshComplete().
package com.hualong.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final PullHeader header = new PullHeader(this);

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener l) {
		header.listener = l == null ? null : l::onRefresh;
	}

	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		header.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
