package com.garviDor.suzhou001;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviDor.stubserver.StubServer;
import com.garviDor.suzhou001.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the start: the stub server, the looper, screens and their texts. */
public final class Host {

    private static ActivityController<MainActivity> mainScreen;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the app's background work run for about {@code millis} of host time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that {@code intent} names, as Android would, and lets it load. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(3000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the main screen, as the launcher does, and lets it load. */
    public static MainActivity main() {
        server();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        settle(3000);
        return mainScreen.get();
    }

    /** Pauses and resumes the main screen opened last, as Android does when a screen opened over it closes. */
    public static void resumeMain() {
        mainScreen.pause().resume();
    }

    /**
     * Closes the main screen that this test opened last, if any, as Android does when the user leaves it.
     * Its onPause keeps its tabs in the app's static fields, which outlive the test.
     */
    public static void closeMain() {
        if (mainScreen != null && mainScreen.get().getApplication() == app()) {
            mainScreen.pause().stop().destroy();
        }
        mainScreen = null;
    }

    /** The screen that an ActivityGroup (the main screen, a screen with tabs) shows now. */
    public static Activity child(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks a side-menu entry or tab of {@code group}, lets the screen it shows load and returns that screen. */
    public static Activity menu(Activity group, int entry) {
        group.findViewById(entry).performClick();
        settle(2000);
        return child(group);
    }

    /** Lets the app work until {@code done} holds (for up to fifteen seconds), then a moment more; tells whether it held. */
    public static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            settle(100);
        }
        boolean held = done.getAsBoolean();
        settle(100);
        return held;
    }

    /** How many requests the stub server has served whose line (method, path and query) contains {@code part}. */
    public static int requests(String part) {
        synchronized (server().log) {
            return (int) server().log.stream().filter(line -> line.contains(part)).count();
        }
    }

    /** Gives the device's location service a last known fix from {@code provider}. */
    public static void fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
    }

    /** The activity that {@code from} started last, or null. */
    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Swipes the first pager on screen past its last page in two moves, as a user leaving a guide; returns what that opened. */
    public static Intent swipeThrough(Activity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 6f);
        pager.fakeDragBy(-pager.getWidth() / 6f);
        pager.endFakeDrag();
        settle(500);
        return next(activity);
    }

    /** A finger put down on {@code view} at height {@code y}, moved twice by {@code step}, then lifted: a pull. */
    public static void drag(View view, int y, int step) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, y + Math.min(i, 2) * step, 0));
        }
    }

    /** The first view of {@code type} under {@code view}, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible TextView (or button) under {@code view} that shows exactly {@code text}, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text that the TextView {@code id} of {@code activity} shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of {@code activity}'s window, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts under {@code view}, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
