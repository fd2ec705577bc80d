// Stand-in for Chris Banes' PullToRefreshBase: a vertical LinearLayout around a refreshable view that takes the
// layout's children; a downward pull started at the view's top calls the OnRefreshListener (no header is drawn).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY = Float.NaN;

	PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = refreshableView;
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Children from the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = mRefreshableView.getScrollY() == 0 ? ev.getY() : Float.NaN;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener != null
				&& ev.getY() - mDownY > 100 * getResources().getDisplayMetrics().density) {
			mRefreshing = true;
			mOnRefreshListener.onRefresh(this);
		}
		return super.dispatchTouchEvent(ev);
	}
}
