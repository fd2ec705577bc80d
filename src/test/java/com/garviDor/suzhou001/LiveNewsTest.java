/*
 * Robolectric tests that drive the app from its main screen against the stub server, checking what
 * a new user sees and which requests the device sends. The helpers build on Host: list finds the
 * news list on the page the channel pager shows, see and row wait through Host.until for texts to
 * appear, tap and scrollTo act and then settle the looper, and requests reads the server's log for
 * this device's lines only. Most tests first call main(), which opens MainActivity and lets it
 * load; screens it starts are caught with Host.next and then started with Host.open. Preferences
 * and files the app writes are read back to check what it stored.
 */
package com.garviDor.suzhou001;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.ad.HomeAdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.model.SuperViewPager;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.LauncherActivity;
import com.garviDor.suzhou001.ui.MediaActivity;
import com.garviDor.suzhou001.ui.livenews.LiveNewsActivity;
import com.garviDor.suzhou001.ui.livenews.TopicActivity;
import com.garviDor.suzhou001.ui.weather.WeatherActivity;
import com.hualong.framework.Config;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.ui.WebBrowserActivity;
import com.hualong.framework.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import static com.garviDor.suzhou001.Host.child;
import static com.garviDor.suzhou001.Host.main;
import static com.garviDor.suzhou001.Host.menu;
import static com.garviDor.suzhou001.Host.text;
import static com.garviDor.suzhou001.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live news and its channels, topics and events, ads, the weather strip, calendar and weather
 * screen, the device location and the update check, from the main screen as a new user sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNewsTest {

    /** The news list on screen: on the page that the channel pager shows, if there is one. */
    static ListView list(Activity activity) {
        // When there is no SuperViewPager, or no page matches, the search covers the whole window.
        View root = activity.getWindow().getDecorView();
        ViewPager pager = Host.find(root, ViewPager.class);
        // The pager's child order need not follow page order, so the page on screen is the child
        // whose left edge equals the current item times the width; for example, item 2 at width
        // 320 is the child whose left edge is 640.
        if (pager instanceof SuperViewPager) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    root = pager.getChildAt(i);
                }
            }
        }
        // Returns the first PullToRefreshListView under root, or null if there is none.
        return Host.find(root, PullToRefreshListView.class);
    }

    /** Waits until {@code view} shows all of {@code texts}, and asserts it does. */
    static void see(Supplier<View> view, String... texts) {
        // The supplier is called again on every poll, so views that appear later still count.
        // until gives up after about fifteen seconds and its result is ignored; the loop below
        // reports each missing text together with the whole text shown.
        until(() -> Arrays.stream(texts).allMatch(Host.texts(view.get())::contains));
        String shown = Host.texts(view.get());
        for (String text : texts) {
            assertTrue(text + " not in\n" + shown, shown.contains(text));
        }
    }

    /** The row on screen that shows {@code text}, once it does. */
    static View row(ListView list, String text) {
        // Host.texts only reads attached child rows, so the text must belong to a row that is laid
        // out now; scroll first if it might be off screen.
        see(() -> list, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Only reached if the text matched only across the newline that joins two rows' texts.
        throw new AssertionError("no row " + text);
    }

    static void tap(ListView list, String text) {
        View row = row(list, text);
        // The position counts header views as well, and performItemClick runs the list's item
        // click listener the way a tap does.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.settle(500);
    }

    static void scrollTo(ListView list, int position) {
        // setSelection jumps without scrolling step by step, and the settle lets layout and any
        // loading it starts finish.
        list.setSelection(position);
        Host.settle(500);
    }

    static String tabs(Activity news) {
        // Each radio button's text ends in a newline, so "头条\n本地\n" becomes "头条 本地" once the
        // newlines are replaced and the trailing space is trimmed.
        return Host.texts(Host.find(news.getWindow().getDecorView(), RadioGroup.class)).replace("\n", " ").trim();
    }

    /** The requests this device made, decoded, in order. */
    static List<String> requests() {
        // Only lines carrying this install's udid count, which keeps out requests made without it.
        String udid = "udid=" + MyApplication.getInstance().getUDID();
        List<String> out = new ArrayList<String>();
        // The server's threads append to the log, so it is read while holding its lock.
        synchronized (Host.server().log) {
            for (String line : Host.server().log) {
                if (line.contains(udid)) {
                    // Decoding as UTF-8 lets checks compare Chinese query values such as city=苏州市
                    // as plain text.
                    out.add(URLDecoder.decode(line, StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    /** Whether this device asked for {@code part} (waiting for it a while). */
    static boolean requested(String part) {
        return until(() -> requests().stream().anyMatch(l -> l.contains(part)));
    }

    /** Whether {@code image} shows a picture (waiting for it a while). */
    static boolean shows(ImageView image) {
        return until(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
    }

    @Test
    public void liveNewsTabsPagesAndArticle() {
        Activity main = main();
        Activity news = child(main);
        // The default channel order a new user sees, before any edit.
        assertEquals("头条 本地 娱乐 园区 生活 天下 学霸 吃货 去哪儿", tabs(news));
        see(() -> list(news), "苏州入选全国首批城市更新示范城市", "苏州地铁6号线全线贯通进入试运行阶段");

        // "More" fetches the next page below the last id shown; a short page ends the list.
        ListView list = list(news);
        // Scrolling to the last position puts the footer with its "加载更多" button on screen so that
        // row can find it.
        scrollTo(list, list.getCount() - 1);
        row(list, "加载更多").findViewById(R.id.foot_btn).performClick();
        Host.settle(1000);
        assertTrue(requested("szFeaturedLiveNews?number=20&lessThan=2106&category=100"));
        // More than 25 rows means the second page was appended below the first.
        until(() -> list.getCount() > 25);
        scrollTo(list, list.getCount() - 1);
        see(() -> list, "全市首个社区食堂联盟成立", "没有更多了");

        // Child 1 of the RadioGroup is the second tab, 本地.
        Host.find(news.getWindow().getDecorView(), RadioGroup.class).getChildAt(1).performClick();
        Host.settle(1000);
        tap(list(news), "姑苏区新增三处口袋公园");
        // The started intent is read from main, the group that hosts the news screen.
        Intent intent = Host.next(main);
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        Activity article = Host.open(intent);
        ShadowWebView page = shadowOf(Host.find(article.getWindow().getDecorView(), WebView.class));
        // The article reaches the WebView through loadDataWithBaseURL, so its text is checked in
        // the data last passed there.
        assertTrue(until(() -> page.getLastLoadDataWithBaseURL() != null));
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("姑苏区新增三处口袋公园。记者从有关部门获悉"));
    }

    @Test
    public void articleVideoPlaysOnAfterAPause() {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra("URL", "http://news.example/video/metro6.mp4");
        // setup runs create, start and resume, so the video is expected to play already.
        ActivityController<MediaActivity> screen = Robolectric.buildActivity(MediaActivity.class, play).setup();
        VideoView video = (VideoView) screen.get().findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        // A pause (a call, a dialog over it) released the player; back again, the video plays on.
        screen.pause().resume();
        assertTrue(video.isPlaying());
        assertEquals("http://news.example/video/metro6.mp4", shadowOf(video).getVideoURIString());
    }

    /** Long-presses {@code from} and lifts the finger over {@code to}. */
    static void drag(ListView list, View from, View to) {
        long t = SystemClock.uptimeMillis();
        // The +5 offsets put each point just inside the row's top-left corner, in the list's
        // coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Holding the finger down for a second lets the press count as a long press before the
        // move.
        Host.settle(1000);
        t = SystemClock.uptimeMillis();
        // Move and lift share one time stamp, so the row is dropped where the finger stops.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        Host.settle(200);
    }

    /** Opens the channel editor from the news screen, lets {@code edit} act on it, and hands the result back. */
    static void editChannels(Activity main, java.util.function.Consumer<Activity> edit) {
        Activity news = child(main);
        // The edit button lives on the news screen, but the editor's intent is recorded on main,
        // the group.
        news.findViewById(R.id.menu_edit_btn).performClick();
        Activity editor = Host.open(Host.next(main));
        edit.accept(editor);
        // The edit callback must close the editor, whether by OK or by reset.
        assertTrue(editor.isFinishing());
        // The shell hands the result on to the screen inside it (ActivityGroup).
        shadowOf(news).callOnActivityResult(0, shadowOf(editor).getResultCode(), null);
        Host.settle(1000);
    }

    @Test
    public void editChannelsReorderSwitchOffAndReset() {
        Activity main = main();
        editChannels(main, editor -> {
            ListView rows = (ListView) editor.findViewById(R.id.menu_edit_list);
            // Unchecking 娱乐 drops that tab; dragging 学霸 onto 本地 puts it in 本地's place, which
            // shifts 本地 one step right.
            row(rows, "娱乐").findViewById(R.id.menu_edit_check).performClick();
            drag(rows, row(rows, "学霸"), row(rows, "本地"));
            editor.findViewById(R.id.menu_edit_ok).performClick();
        });
        Activity news = child(main);
        assertEquals("头条 学霸 本地 园区 生活 天下 吃货 去哪儿", tabs(news));
        // The second tab now holds 学霸, so the list must show a 学霸 story.
        Host.find(news.getWindow().getDecorView(), RadioGroup.class).getChildAt(1).performClick();
        Host.settle(1000);
        see(() -> list(news), "苏州中学生在全国数学竞赛中获金牌");

        // Saved: the next start shows the same tabs; reset brings back the defaults.
        main = main();
        assertEquals("头条 学霸 本地 园区 生活 天下 吃货 去哪儿", tabs(child(main)));
        // The reset button both restores the defaults and closes the editor, which editChannels
        // requires.
        editChannels(main, editor -> editor.findViewById(R.id.menu_edit_reset).performClick());
        assertEquals("头条 本地 娱乐 园区 生活 天下 学霸 吃货 去哪儿", tabs(child(main)));
    }

    @Test
    public void topicOpensItsListAndArticles() {
        Activity main = main();
        tap(list(child(main)), "专题：城市更新看苏州");
        Intent intent = Host.next(main);
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        // The topic id comes from the served topic item and reaches TopicActivity as an int extra.
        assertEquals(7, intent.getIntExtra("EXTRA_TOPIC_ID", 0));
        Activity topic = Host.open(intent);
        ListView list = (ListView) topic.findViewById(R.id.topic_listview);
        see(() -> list, "专题：城市更新看苏州——老街巷焕新颜", "专题：城市更新看苏州——居民说变化");
        assertTrue(shows((ImageView) topic.findViewById(R.id.topic_picture)));

        tap(list, "居民说变化");
        Intent open = Host.next(topic);
        // The article screen receives the whole page plus the index of the tapped item in CHILD;
        // the title at that index must be the tapped one.
        NewsPage page = (NewsPage) open.getSerializableExtra("PAGE");
        assertEquals("专题：城市更新看苏州——居民说变化", ((NewsArticle) page.getArticlelist().get(open.getIntExtra("CHILD", -1))).getTitle());
    }

    @Test
    public void eventsFromTheLeftMenu() {
        Activity main = main();
        // Opens the side menu, so that its entries can be clicked.
        main.findViewById(R.id.id_main_menu).performClick();
        Activity events = menu(main, R.id.menu_left_activity);
        assertTrue(events instanceof LiveNewsActivity);
        // The title sits on the main screen's bar, not on the child screen.
        assertEquals("活动", text(main, R.id.id_title));
        see(() -> list(events), "报名：苏州马拉松志愿者招募", "活动：亲子评弹体验课开放报名");
    }

    @Test
    public void bannerTopNewsAndArticleAdsShowAndOpenTheirTargets() {
        Activity main = main();
        Activity news = child(main);
        ListView list = list(news);
        // Two headlines and the top-news ad page.
        see(() -> news.findViewById(R.id.text_total_page), "3");

        // The banner after the first ten items: its picture, then a tap reports the click and opens the ad's page.
        scrollTo(list, list.getHeaderViewsCount() + 10);
        assertTrue(until(() -> Host.find(list, AdView.class) != null));
        AdView banner = Host.find(list, AdView.class);
        ImageView picture = (ImageView) banner.findViewById(R.id.ad_image);
        assertTrue(shows(picture));
        picture.performClick();
        Host.settle(500);
        // The tap is first reported to the server under the banner's ad id.
        assertTrue(requested("szClickAdsNotification?id=1011026100"));
        Intent page = Host.next(main);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The ad's page opens in the in-app browser, with a query string appended to the page
        // address.
        assertTrue(page.getStringExtra("url").startsWith("http://api-server.example:18999/ads/winter_sale.html?"));

        // The ad under an article opens its link in the browser.
        scrollTo(list, 0);
        tap(list, "苏州地铁6号线全线贯通进入试运行阶段");
        Activity article = Host.open(Host.next(main));
        // article_ad is an AdView; its picture sits inside it as ad_image.
        ImageView articleAd = (ImageView) article.findViewById(R.id.article_ad).findViewById(R.id.ad_image);
        assertTrue(shows(articleAd));
        articleAd.performClick();
        Host.settle(500);
        assertTrue(requested("szClickAdsNotification?id=1011026101"));
        Intent link = Host.next(article);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://news.example/ads/bank_card.html", link.getDataString());

        // A pull reloads the article and its ad, which takes the place of the one shown.
        int loads = Host.requests("1011026101");
        // Host.drag presses at y 0, moves to 100 and then 200, and lifts at 200, which is a pull
        // down of 200 pixels.
        Host.drag(article.findViewById(R.id.ScrollView01), 0, 100);
        Host.settle(2000);
        assertTrue(Host.requests("1011026101") > loads);
        // A single child in the flipper means the reloaded ad replaced the old one rather than
        // being added beside it.
        assertEquals(1, ((AdView) article.findViewById(R.id.article_ad)).getAdFlipper().getChildCount());
    }

    @Test
    public void weatherStripAndCalendarInTheLeftMenu() throws Exception {
        Activity main = main();
        // The weather strip joins city, temperature and air quality, one per line.
        see(() -> main.findViewById(R.id.weather_btn), "苏州\n6℃\nPM2.5：72  良");
        assertTrue(shows((ImageView) main.findViewById(R.id.id_weather_image)));

        // The calendar file is named after today's date in the local time zone, so the test
        // fetches the same file the app asked for.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String served;
        try (InputStream in = new URL("http://api-server.example:18002/calendar/" + day + ".xml").openStream()) {
            served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        until(() -> text(main, R.id.calendar_lunar_day).length() > 0);
        String lunar = text(main, R.id.calendar_lunar_month) + text(main, R.id.calendar_lunar_day);
        // The regex keeps what lies between the LunarMonth and LunarDay tags; the app's text may
        // contain ideographic spaces (U+3000), which are dropped before comparing.
        assertEquals(served.replaceAll(".*<LunarMonth>(.*)</LunarMonth><LunarDay>(.*)</LunarDay>.*", "$1$2"), lunar.replace("\u3000", ""));
        assertTrue(shows((ImageView) main.findViewById(R.id.calendar_pic)));
    }

    @Test
    public void weatherStripOpensTheWeatherScreen() {
        Activity main = main();
        main.findViewById(R.id.weather_btn).performClick();
        Intent intent = Host.next(main);
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
        Activity weather = Host.open(intent);
        Supplier<View> root = () -> weather.getWindow().getDecorView();
        see(root, "天气: 多云", "温度: 2℃~9℃", "天气: 小雨");
        assertTrue(shows((ImageView) weather.findViewById(R.id.weather_ad).findViewById(R.id.ad_image)));

        // Switches the weather screen to its hourly rows.
        weather.findViewById(R.id.hourly).performClick();
        // The day's date heads the rows from 23:00 on.
        see(root, "22:00\n阴\n4℃\n2026-12-16\n23:00");

        // Switches to the air quality view, which lists the day with its index, level and grade.
        weather.findViewById(R.id.pm).performClick();
        see(root, "12月15日\n118\n轻度污染\n三级");
    }

    @Test
    public void locationIsLookedUpStoredAndSent() {
        // The permission must be granted before main() opens, or the app does not read the
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is in place before the app asks for the last known location.
        Host.fix(LocationManager.GPS_PROVIDER, 31.3, 120.62);

        Activity main = main();
        // The lookup sends the coordinates times 10000: 31.3 becomes 313000.0 and 120.62 becomes
        // 1206200.0.
        assertTrue(requested("getLocationInfo?latitude=313000.0&longitude=1206200.0"));
        until(() -> PreferenceKit.getString(main, "loc_district", "").length() > 0);
        assertEquals("苏州市", PreferenceKit.getString(main, "loc_city"));
        assertEquals("姑苏区", PreferenceKit.getString(main, "loc_district"));
        assertEquals("31.3", PreferenceKit.getString(main, "loc_latitude"));
        assertEquals("120.62", PreferenceKit.getString(main, "loc_longitude"));

        main.findViewById(R.id.weather_btn).performClick();
        Host.open(Host.next(main));
        // After the lookup, the weather screen's ad request uses the stored city.
        assertTrue(requested("getAdInfo?id=1011017100&device=102&advertisementX=320&advertisementY=50&city=苏州市"));
        // Here the coordinates are sent times 10^6: 31.3 becomes 31300000.
        assertTrue(requested("Lat: 31300000; Lon: 120620000"));
    }

    @Test
    public void withoutAFixOrOutsideTheServedAreaTheLocationStaysDefault() {
        // No permission and no fix in this test, so the app has nothing to look up.
        Activity main = main();
        assertFalse(requests().toString().contains("getLocationInfo"));
        assertNull(PreferenceKit.getString(main, "loc_city"));
        // Without a stored city, requests carry the default SUZHOUSHI and position 0, 0.
        assertTrue(requested("city=SUZHOUSHI"));
        assertTrue(requested("Lat: 0; Lon: 0"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix from the network provider alone is enough to trigger the lookup; 39.9 is sent as
        // 399000.0.
        Host.fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4);
        Activity again = main();
        assertTrue(requested("getLocationInfo?latitude=399000.0&longitude=1164000.0"));
        Host.settle(500);
        // The lookup's answer is stored as served: a city of 火星 with an empty district.
        assertEquals("火星", PreferenceKit.getString(again, "loc_city"));
        assertEquals("", PreferenceKit.getString(again, "loc_district"));
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        Activity main = main();
        // The request line as the server logged it, method included.
        assertTrue(requested("GET /ANDROID_NEWEST_VERSION_NEW.txt"));
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        // The positive button opens the download link with ACTION_VIEW, which the next assertions
        // check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(200);
        Intent download = Host.next(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://news.example/download/suzhou001-1.1.apk", download.getDataString());
    }

    @Test
    public void readMarksSurviveARestart() {
        // The title color that marks a story as read.
        int read = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_subtitle);
        Activity main = main();
        ListView list = list(child(main));
        // Opening an article marks its row as read on return.
        tap(list, "苏州地铁6号线全线贯通进入试运行阶段");
        assertEquals(read, ((TextView) row(list, "苏州地铁6号线全线贯通进入试运行阶段").findViewById(R.id.title)).getCurrentTextColor());

        // A fresh start of the main screen still shows the mark, so it is stored, not only held in
        // the row.
        list = list(child(main()));
        assertEquals(read, ((TextView) row(list, "苏州地铁6号线全线贯通进入试运行阶段").findViewById(R.id.title)).getCurrentTextColor());
        // A row not opened keeps a different color.
        assertTrue(read != ((TextView) row(list, "专题：城市更新看苏州").findViewById(R.id.title)).getCurrentTextColor());
    }

    /**
     * A missing or unreadable file reads as empty, so until keeps polling instead of throwing.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void startAdCacheOlderThanFiveDaysIsFetchedAgain() throws Exception {
        // The stub server must run before the launcher opens, as main() ensures for the main
        // screen.
        Host.server();
        Context app = RuntimeEnvironment.getApplication();
        // The start ad is cached in a file named after its ad id under the app's cache root.
        File cache = new File(Config.getCacheRootFolder() + "/ad/1011020103");
        cache.getParentFile().mkdirs();
        String old = "<AdInfo><Ad><Banner>ads/banner_news.png</Banner><JumpType>noJump</JumpType></Ad></AdInfo>";
        Files.write(cache.toPath(), old.getBytes(StandardCharsets.UTF_8));

        // A day old: shown, then refreshed for the next start.
        cache.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L);
        Activity launcher = Host.open(new Intent(app, LauncherActivity.class));
        // The day-old cached ad is shown straight away as the view's one child.
        assertEquals(1, ((ViewGroup) launcher.findViewById(R.id.homeAdView)).getChildCount());
        // The app rewrites the cache with the served ad, whose banner is ads/home.png.
        assertTrue(until(() -> read(cache).contains("ads/home.png")));
        // Started again, the view shows the ad that it loads in place of the one before.
        HomeAdView home = (HomeAdView) launcher.findViewById(R.id.homeAdView);
        // Starting the view again, it loads the ad now in the cache and still holds one visible
        // child.
        home.start();
        Host.settle(1000);
        assertEquals(1, home.getChildCount());
        assertEquals(View.VISIBLE, home.getChildAt(0).getVisibility());

        // Six days old: dropped unseen, and fetched again.
        Files.write(cache.toPath(), old.getBytes(StandardCharsets.UTF_8));
        cache.setLastModified(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        launcher = Host.open(new Intent(app, LauncherActivity.class));
        // No child: the stale cache is not shown, and the test waits until it is fetched again.
        assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.homeAdView)).getChildCount());
        assertTrue(until(() -> read(cache).contains("ads/home.png")));
    }
}
