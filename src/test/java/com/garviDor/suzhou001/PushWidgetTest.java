/*
 * Drives push polling, the boot and connectivity receivers, notification taps, push history and
 * the desktop widget under Robolectric, after Host.server() has been called. The app's requests to
 * start services are taken from the shadow application's started-service queue and passed to
 * run(), so each test plays Android's part by hand and in a fixed order. Results are read from the
 * shadow NotificationManager, the next alarm in the shadow AlarmManager, default shared
 * preferences and the request log that LiveNewsTest exposes. Host.until and Host.settle give
 * background work time to finish before anything is asserted.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garviDor.suzhou001.push.AllPushListActivity;
import com.garviDor.suzhou001.push.PushListActivity;
import com.garviDor.suzhou001.push.PushService;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.MainActivity;
import com.garviDor.suzhou001.widget.DeskTop;
import com.garviDor.suzhou001.widget.WidgetService;
import com.garviDor.suzhou001.widget.WidgetUpdateService;
import com.hualong.framework.kit.PreferenceKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static com.garviDor.suzhou001.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push polling, the boot receiver, opening a push, push history and the home-screen widget, from the components Android calls. */
@RunWith(RobolectricTestRunner.class)
public class PushWidgetTest {

    /** Runs a service that the app started, as Android would. */
    static void run(Intent started) throws Exception {
        // Loads the class named by the intent's component; asSubclass makes a component that is
        // not a Service fail with ClassCastException. The service is then created and given one
        // onStartCommand call with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
        // Lets the background work the service started finish before the caller asserts.
        Host.settle(1000);
    }

    /**
     * Every notification the app has posted in this test, read through the shadow
     * NotificationManager.
     */
    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Counts logged request lines that contain the push-poll method name, which lets a test show
     * that a start sent no request.
     */
    static long polls() {
        return LiveNewsTest.requests().stream().filter(l -> l.contains("szGetAndroidPushMessage")).count();
    }

    static void startPush() throws Exception {
        Host.server();
        run(new Intent(app(), PushService.class));
    }

    @Test
    public void pushServicePostsANotificationPerNewMessageAndComesBackIn15Minutes() throws Exception {
        // Read before the service starts, so the alarm is checked against a time no later than the
        // one the service scheduled from.
        long now = System.currentTimeMillis();
        startPush();
        // No max_push_id is stored yet, so the poll asks for messages with ids above 0.
        assertTrue(LiveNewsTest.requested("szGetAndroidPushMessage?moreThan=0"));
        Host.until(() -> notifications().size() == 4);
        // Asserted again because the result of Host.until on the line above is not checked.
        assertEquals(4, notifications().size());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is looked up by message id (31, 34), so each message can be found by
        // the number it came with.
        assertEquals("苏州地铁6号线全线贯通进入试运行阶段", shadowOf(shadowOf(manager).getNotification(31)).getContentText().toString());
        assertEquals("今晚起寒潮来袭，请注意防寒保暖", shadowOf(shadowOf(manager).getNotification(34)).getContentText().toString());
        // The highest id posted is stored, so the next poll asks only for messages above 34.
        assertEquals(34, PreferenceManager.getDefaultSharedPreferences(app()).getInt("max_push_id", 0));

        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        // Worked check: trigger minus now should be 15 × 60 × 1000 = 900000 ms, give or take 60000
        // ms for the time the start took.
        assertTrue(Math.abs(next.getTriggerAtMs() - now - 15 * 60 * 1000) < 60 * 1000);
        assertEquals(PushService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushSkipsSeenMessagesAndWaitsOutItsInterval() throws Exception {
        // Seeding 32 leaves only messages 33 and 34 as new, so two notifications are expected.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("max_push_id", 32).commit();
        startPush();
        assertTrue(LiveNewsTest.requested("szGetAndroidPushMessage?moreThan=32"));
        Host.until(() -> notifications().size() == 2);
        assertEquals(2, notifications().size());

        // Within five minutes of the last poll a start asks nothing.
        startPush();
        // Still one poll: this second start fell within five minutes of the first, so it sent no
        // request.
        assertEquals(1, polls());

        // Moving the last poll time six minutes back passes the five-minute gap, so the next start
        // polls again.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putLong("last_refresh_time", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        startPush();
        Host.until(() -> polls() == 2);
        // Gives the second poll's reply time to post notifications before the count is checked.
        Host.settle(500);
        assertTrue(LiveNewsTest.requested("szGetAndroidPushMessage?moreThan=34"));
        // The poll asked above 34 and the count stays at 2, so no notification was added.
        assertEquals(2, notifications().size());
    }

    @Test
    public void bootAndConnectivityRestartPushWhenItIsOn() {
        // Both broadcasts should start PushService while settings_push has not been turned off.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "android.net.conn.CONNECTIVITY_CHANGE"}) {
            app().sendBroadcast(new Intent(action));
            Host.settle(100);
            // getNextStartedService also removes the intent from the queue, so each pass of the
            // loop checks only its own start.
            assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        }
        PreferenceKit.putBoolean(app(), "settings_push", false);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle(100);
        // With settings_push off, the boot broadcast starts no service at all.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aNotificationOpensItsPushList() throws Exception {
        startPush();
        Host.until(() -> notifications().size() == 4);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent wrapped in notification 31's PendingIntent, the one a tap would send.
        Intent open = shadowOf(shadowOf(manager).getNotification(31).contentIntent).getSavedIntent();
        assertEquals(PushListActivity.class.getName(), open.getComponent().getClassName());
        // A message without a path opens nothing of the app.
        assertNull(shadowOf(shadowOf(manager).getNotification(34).contentIntent).getSavedIntent().getComponent());

        // setup() creates, starts and resumes the activity with the notification's intent, which
        // is what makes the list fetch.
        ActivityController<PushListActivity> controller = Robolectric.buildActivity(PushListActivity.class, open).setup();
        Host.settle(1500);
        PushListActivity push = controller.get();
        ListView list = (ListView) push.findViewById(R.id.push_listview);
        // The list asks for one featured pushed item with lessThan=2126, taken from what the
        // notification's intent carries.
        assertTrue(LiveNewsTest.requested("szFeaturedPushedNews?number=1&lessThan=2126"));
        LiveNewsTest.tap(list, "苏州地铁6号线全线贯通进入试运行阶段");
        // A tapped row opens ArticleActivity, as read from the next activity the list started.
        assertEquals(ArticleActivity.class.getName(), Host.next(push).getComponent().getClassName());

        // Another notification while the list is open shows its news in the same screen.
        controller.newIntent(shadowOf(shadowOf(manager).getNotification(32).contentIntent).getSavedIntent());
        LiveNewsTest.see(() -> list, "姑苏区新增三处口袋公园");
        assertTrue(!Host.texts(list).contains("苏州地铁6号线"));

        // Leaving it opens the app, which was not running.
        push.finish();
        // Finishing the list starts MainActivity, because the main screen was not running before.
        assertEquals(MainActivity.class.getName(), Host.next(push).getComponent().getClassName());
    }

    @Test
    public void pushHistoryFromTheRightMenuPagesByTen() {
        Activity main = Host.main();
        main.findViewById(R.id.id_main_user).performClick();
        // The user button opens the right menu; its push entry is then chosen, and the activity it
        // opens is returned.
        Activity history = Host.menu(main, R.id.menu_right_push);
        assertTrue(history instanceof AllPushListActivity);
        ListView list = LiveNewsTest.list(history);
        LiveNewsTest.see(() -> list, "冬季用电高峰 供电部门提醒安全用电");
        // Scrolling to the last row makes the footer row exist as a view, so its button can be
        // found and clicked.
        LiveNewsTest.scrollTo(list, list.getCount() - 1);
        LiveNewsTest.row(list, "加载更多").findViewById(R.id.foot_btn).performClick();
        Host.settle(1000);
        // The second page asks for ten items with lessThan=2112.
        assertTrue(LiveNewsTest.requested("szFeaturedPushedNews?number=10&lessThan=2112"));
        Host.until(() -> list.getCount() > 12);
        LiveNewsTest.scrollTo(list, list.getCount() - 1);
        // The last item of the second page and the footer's no-more text both show once the list
        // is scrolled to its end.
        LiveNewsTest.see(() -> list, "全市公共自行车站点完成智能化改造", "没有更多了");
    }

    @Test
    public void widgetShowsTheNewsInTurnAndATapOpensTheArticle() throws Exception {
        Host.server();
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // createWidget calls DeskTop's onUpdate, which asks for two services to be started.
        int widget = shadowOf(manager).createWidget(DeskTop.class, R.layout.widget);
        // onUpdate started the redraw and the fetch; Android runs them.
        Intent redraw = shadowOf(app()).getNextStartedService();
        // The queue gives back starts in the order they were made: the redraw first, then the
        // fetch.
        Intent fetch = shadowOf(app()).getNextStartedService();
        assertEquals(WidgetService.class.getName(), redraw.getComponent().getClassName());
        assertEquals(WidgetUpdateService.class.getName(), fetch.getComponent().getClassName());
        run(fetch);
        // Waits until the fetch has asked for another service (the redraw), which the next run()
        // then performs.
        Host.until(() -> shadowOf(app()).peekNextStartedService() != null);
        // The widget asks for 20 live news items in category 100, starting with lessThan=0.
        assertTrue(LiveNewsTest.requested("szFeaturedLiveNews?number=20&lessThan=0&category=100"));
        run(shadowOf(app()).getNextStartedService());

        // The counter "1/20" means the first of the 20 items fetched.
        LiveNewsTest.see(() -> shadowOf(manager).getViewFor(widget), "苏州地铁6号线全线贯通进入试运行阶段", "1/20");
        View view = shadowOf(manager).getViewFor(widget);
        // Its picture, not yet in memory, shows on this turn once loaded.
        ImageView picture = (ImageView) view.findViewById(R.id.news_image);
        // The picture loads in the background; Host.until returns whether the bitmap showed up in
        // time.
        assertTrue(Host.until(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null));

        view.findViewById(R.id.news_text).performClick();
        Intent article = shadowOf(app()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // CHILD holds the shown item's index, 0 for the first of the 20.
        assertEquals(0, article.getIntExtra("CHILD", -1));
        // A start from a widget has no activity task, so FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Ten seconds on, the alarm redraws it with the next article.
        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        // The widget's next redraw is an alarm whose PendingIntent targets WidgetService.
        assertEquals(WidgetService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        run(shadowOf(next.operation).getSavedIntent());
        LiveNewsTest.see(() -> shadowOf(manager).getViewFor(widget), "专题：城市更新看苏州", "2/20");

        // Refresh starts again at the first article, whose picture its first turn put in memory.
        view.findViewById(R.id.widget_btn_refresh).performClick();
        // The refresh click asked for a service start; running it and then the service it asks for
        // fetches and redraws from the first item.
        run(shadowOf(app()).getNextStartedService());
        Host.until(() -> shadowOf(app()).peekNextStartedService() != null);
        run(shadowOf(app()).getNextStartedService());
        LiveNewsTest.see(() -> shadowOf(manager).getViewFor(widget), "苏州地铁6号线全线贯通进入试运行阶段", "1/20");
        ImageView image = (ImageView) shadowOf(manager).getViewFor(widget).findViewById(R.id.news_image);
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(first);

        // The third article, after one without a picture, never shows the first's while its own loads.
        for (String shown : new String[] {"2/20", "3/20"}) {
            run(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
            LiveNewsTest.see(() -> shadowOf(manager).getViewFor(widget), shown);
        }
        Bitmap third = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Item 3 shows either no bitmap yet or one unlike item 1's, so item 1's picture is not
        // left in place while item 3's loads.
        assertTrue(third == null || !third.sameAs(first));
    }
}
