// Stand-in for android-wheel's AbstractWheelAdapter: base class of wheel adapters.
package kankan.wheel.widget.adapters;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
}
