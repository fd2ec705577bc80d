// Stand-in for android-wheel's WheelView: shows the adapter's view for the current item, centred. scroll() moves
// the current item at once and reports the scroll as finished after the given time (no scrolling animation).
package kankan.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		showCurrentItem();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter, or a cyclic wheel with no items, this throws, whereas android-wheel's
		// WheelView simply returns and keeps the current item.
		int count = mAdapter.getItemsCount();
		// On a non-cyclic wheel, an index out of range is clamped here to the first or last item,
		// whereas android-wheel ignores it and leaves the current item unchanged.
		index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		showCurrentItem();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void scroll(int itemsToScroll, int time) {
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(mCurrentItem + itemsToScroll);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		}, time);
	}

	private void showCurrentItem() {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		View item = mAdapter.getItem(mCurrentItem, old, this);
		ViewGroup.LayoutParams p = item.getLayoutParams();
		LayoutParams lp = p == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
				: new LayoutParams(p);
		lp.gravity = Gravity.CENTER;
		addView(item, lp);
	}
}
