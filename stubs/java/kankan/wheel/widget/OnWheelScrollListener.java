// Stand-in for android-wheel's OnWheelScrollListener: told when a wheel scroll starts and finishes.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
