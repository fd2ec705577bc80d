// Stand-in for the hualong framework's PullToRefreshExpandListView: an ExpandableListView whose first
// header row shows the pull state; pulling down from the top and releasing calls
// OnRefreshListener.onRefresh() until onRefreshComplete().
package com.hualong.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class PullToRefreshExpandListView extends ExpandableListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final PullHeader header = new PullHeader(this);

	public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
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
