/*
 * Drives the newspaper and district-paper screens from the main screen's left menu and checks them
 * against the server's answers: new-issue badges, page images with article hotspots, article lists
 * by date and by photo, the reader, and sharing. A fresh main screen is made before each test. The
 * static helpers here are also used by PointsSettingsTest. `click` and `await` wait on screen
 * text, `pickDate` drives the date dialog, and `page` reads the HTML last loaded into a web view.
 * Most waits go through Host.until, so a step that never reaches its condition fails there rather
 * than at the assertion.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.garviDor.suzhou001.nsb.ui.PageLayoutActivity;
import com.garviDor.suzhou001.nsb.ui.QuxianLayoutActivity;
import com.garviDor.suzhou001.ui.ArticleActivityPaper;
import com.garviDor.suzhou001.ui.ArticleActivityRe;
import com.garviDor.suzhou001.ui.paper.NewsActivity;
import com.hualong.framework.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.garviDor.suzhou001.Host.child;
import static com.garviDor.suzhou001.Host.menu;
import static com.garviDor.suzhou001.Host.texts;
import static com.garviDor.suzhou001.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Papers and districts (jobs 5 to 11), read from the side menu as a new user would, and sharing (job 14). */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {

    /**
     * The main screen that hosts the side menus and their child screens, made again for each test
     * by start.
     */
    private Activity main;

    @Before
    public void start() {
        main = Host.main();
    }

    /** The texts of a screen once it shows {@code text}. */
    static String await(Activity screen, String text) {
        // Callers still check the result with contains, so the returned string also serves as the
        // failure message.
        until(() -> texts(screen).contains(text));
        return texts(screen);
    }

    /** Clicks a view that makes {@code group} show another screen, and returns that screen once it shows {@code text}. */
    static Activity click(Activity group, Activity screen, int id, String text) {
        screen.findViewById(id).performClick();
        // The wait needs both a new child and the text, so a child that already showed the text
        // can't end it early; with "" any new child ends it.
        until(() -> child(group) != screen && texts(child(group)).contains(text));
        return child(group);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Rows of a list, without its header and footer views. */
    static int rows(ListView list) {
        // For example, a count of 6 with one header and one footer gives 4 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void tapChild(Activity list, int id, int group, int child) {
        ExpandableListView elv = list.findViewById(id);
        // The group and child are packed and turned into a flat position, which counts only
        // expanded rows, before the click; the settle lets the click's work finish.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        Host.settle(500);
    }

    static void pickDate(Activity screen, int day, String shows) {
        screen.findViewById(R.id.date_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed to DatePickerDialog.updateDate is zero-based, so 11 is December; day 14
        // gives 2026.12.14, the date the list test waits for.
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ends on either a toast with the text, as on a failed load, or the text on screen, as on
        // success.
        until(() -> shows.equals(ShadowToast.getTextOfLatestToast()) || texts(screen).contains(shows));
    }

    /** What the screen's first web view was last given to show, or null. */
    static String page(Activity screen) {
        // Only the first WebView under the decor view is read, and the shadow's last
        // loadDataWithBaseURL stays null until something has been loaded.
        ShadowWebView.LoadDataWithBaseURL last = shadowOf(Host.find(screen.getWindow().getDecorView(), WebView.class))
                .getLastLoadDataWithBaseURL();
        return last == null ? null : last.data;
    }

    private int badge(int menuId) {
        // Index 0 of the compound drawables is the left drawable, and its source resource id tells
        // the highlighted badge from the plain one.
        return shadowOf(((RadioButton) main.findViewById(menuId)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void newIssueBadgesComeFromTheServerAndClearWhenRead() {
        // Before anything is read, both menu entries show the highlighted badge.
        assertEquals(R.drawable.list_left_selected2_highlight, badge(R.id.menu_left_paper));
        assertEquals(R.drawable.list_left_selected3_highlight, badge(R.id.menu_left_quxian));
        Activity papers = menu(main, R.id.menu_left_paper);
        // These picture markers are shown only for issues the server reports as new.
        until(() -> shown(papers, R.id.id_home_pic_bt1) && shown(papers, R.id.id_home_pic_bt2));
        assertTrue(texts(papers).contains("一键刷新"));

        click(main, papers, R.id.id_home_bt1, "A01版");
        Activity again = menu(main, R.id.menu_left_paper);
        until(() -> shown(again, R.id.id_home_pic_bt2));
        // Opening issue 1 hides only its own marker; issue 2's marker stays until the update
        // button.
        assertFalse("the issue just read", shown(again, R.id.id_home_pic_bt1));

        // After the update button every marker is hidden, the screen shows the all-updated text,
        // and the menu badge drops back to the plain drawable.
        again.findViewById(R.id.id_update).performClick();
        Host.settle(500);
        assertFalse(shown(again, R.id.id_home_pic_bt2));
        assertTrue(await(menu(main, R.id.menu_left_paper), "已全部更新").contains("已全部更新"));
        assertEquals(R.drawable.list_left_selected2, badge(R.id.menu_left_paper));

        Activity districts = menu(main, R.id.menu_left_quxian);
        until(() -> shown(districts, R.id.id_qx_pic_zjg) && shown(districts, R.id.id_qx_pic_wz));
        assertTrue(texts(districts).contains("一键刷新"));
        // No issue is served for this district, so its marker stays hidden throughout.
        assertFalse("no issue served", shown(districts, R.id.id_qx_pic_tc));
        districts.findViewById(R.id.id_update).performClick();
        Host.settle(500);
        assertFalse(shown(districts, R.id.id_qx_pic_zjg));
        assertEquals(R.drawable.list_left_selected3, badge(R.id.menu_left_quxian));
    }

    @Test
    public void pageImagesLeadToTheirArticles() {
        Activity layout = click(main, menu(main, R.id.menu_left_paper), R.id.id_home_bt3, "A01版");
        assertTrue(layout instanceof PageLayoutActivity);
        until(() -> page(layout) != null);
        String html = page(layout);
        assertTrue(html, html.contains("href=\"szxw://icitymobile.com/315011\"") && html.contains("szxw://icitymobile.com/315012"));
        assertFalse("two areas on one article", html.contains("icitymobile.com/szxw:"));
        assertTrue(html.contains("src=\"http://api-server.example:18002/img/page.png?v=2&udid="));
        // The raw coordinates must not appear, since the areas are scaled to the screen before
        // being written.
        assertFalse("areas fit the screen", html.contains("coords=\"10,20,290,300\""));

        // The third page, which fails to load, is paged away from before its answer comes.
        ViewPager pager = (ViewPager) layout.findViewById(R.id.page_viewpager);
        // Paging to 1 and straight back to 0 leaves a request outstanding; the 1000 ms settle lets
        // its answer arrive, and paging to 1 again must still show A02.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        Host.settle(1000);
        pager.setCurrentItem(1);
        assertTrue(await(layout, "A02版").contains("A02版"));
        // The second page has no picture, and its markup stays whole.
        WebView second = Host.find(pager.getChildAt(1), WebView.class);
        until(() -> shadowOf(second).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(second).getLastLoadDataWithBaseURL().data.contains("<map name=\"m\"><Area"));

        WebView page = Host.find(layout.getWindow().getDecorView(), WebView.class);
        // A true result means the web view client handled the szxw link itself, and the intent it
        // started is read from the main screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "szxw://icitymobile.com/315012"));
        Intent hotspot = Host.next(main);
        // The intent carries only a link, so the package manager's resolved activity is set as its
        // class before Host.open builds it.
        ResolveInfo target = main.getPackageManager().resolveActivity(hotspot, 0);
        hotspot.setClassName(main, target.activityInfo.name);
        Activity reader = Host.open(hotspot);
        assertTrue(reader instanceof ArticleActivityRe);
        assertTrue(await(reader, "高铁站新增直达班次").contains("高铁站新增直达班次"));
        until(() -> page(reader) != null);
        assertTrue(page(reader).contains("城市商报讯（本报记者 王磊）高铁站新增直达班次。"));
    }

    @Test
    public void anIssueReadsAsListsByDateAndPhotoAndItsArticlesCanBeShared() {
        Activity layout = click(main, menu(main, R.id.menu_left_paper), R.id.id_home_bt1, "A01版");
        // click returns the container, and its own child is the list screen.
        Activity list = child(click(main, layout, R.id.id_list_news, ""));
        assertTrue(list instanceof NewsActivity);
        String shown = await(list, "12评");
        assertTrue(shown, shown.contains("要闻") && shown.contains("新建学校年底前交付使用") && shown.contains("12评"));
        // Texts are joined with newlines, so the top-news counter "1 / 2" reads as three lines.
        assertTrue("top news", shown.contains("1\n/\n2"));
        ExpandableListView pages = list.findViewById(R.id.mainElv);
        // The list has two groups, pages, and the first holds three articles.
        assertEquals(2, pages.getExpandableListAdapter().getGroupCount());
        assertEquals(3, pages.getExpandableListAdapter().getChildrenCount(0));

        pickDate(list, 14, "古城保护条例实施细则公布");
        until(() -> texts(list).contains("2026.12.14"));
        shown = texts(list);
        assertTrue(shown, shown.contains("2026.12.14") && shown.contains("古城保护条例实施细则公布") && shown.contains("1评"));
        list.findViewById(R.id.id_news_photo).performClick();
        Host.settle(1000);
        // Photo mode lists only articles with pictures, two for this date; the second click
        // switches back to the list.
        assertEquals("articles with pictures", 2, ((GridView) list.findViewById(R.id.photo_gridview)).getAdapter().getCount());
        list.findViewById(R.id.id_news_photo).performClick();

        // Tapping the first article of the first page starts the reader from the main screen, not
        // from the list.
        tapChild(list, R.id.mainElv, 0, 0);
        Activity reader = Host.open(Host.next(main));
        assertTrue(reader instanceof ArticleActivityPaper);
        shown = await(reader, "服务越来越贴心了。");
        assertTrue(shown, shown.contains("古城保护条例实施细则公布") && shown.contains("苏州日报 2026-12-14 A01版"));
        assertTrue(shown.contains("服务越来越贴心了。"));
        until(() -> page(reader) != null);
        assertTrue(page(reader).contains("苏州日报讯"));
        assertEquals(2, ((ViewFlipper) reader.findViewById(R.id.ViewFlipper01)).getChildCount());

        // The latest alert dialog before the click is kept, so the wait can tell when the share
        // sheet appears.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        reader.findViewById(R.id.share).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ListView targets = sheet.getListView();
        // The sheet has four targets, the fourth being mail; picking it shows the success toast
        // and writes share.jpg to the cache root.
        assertEquals("Tencent is hidden", 4, targets.getCount());
        assertEquals("邮件", targets.getItemAtPosition(3));
        targets.performItemClick(null, 3, 3);
        Host.settle(500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue("a picture of the article", new File(Config.getCacheRootFolder() + "share.jpg").length() > 0);
    }

    @Test
    public void districtPapersOpenFromTheirTiles() {
        // The district tile opens its own layout screen, whose hotspots link to different article
        // ids than the city paper's.
        Activity layout = click(main, menu(main, R.id.menu_left_quxian), R.id.linear_qx_zjg, "A01版");
        assertTrue(layout instanceof QuxianLayoutActivity);
        until(() -> page(layout) != null);
        assertTrue(page(layout).contains("szxw://icitymobile.com/615011"));
        Activity group = click(main, layout, R.id.id_list_news, "");
        assertTrue(await(child(group), "张家港日报讯").contains("张家港日报讯"));

        Activity zhangjiagang = child(group);
        // The district tabs sit on the container itself, so it is passed as both group and screen.
        Activity wuzhong = click(group, group, R.id.quxian_03, "吴中日报讯");
        assertTrue(wuzhong != zhangjiagang && texts(wuzhong).contains("吴中日报讯"));
        assertFalse("no page images for wzq", shown(wuzhong, R.id.id_banmian_news));
    }

    @Test
    public void aDistrictListLeftWhileLoadingIsReadyOnReturn() {
        // The Zhangjiagang list is left for Wuzhong before it loads; once its photo button is
        // enabled it has loaded in the background, and returning must bring back the same instance
        // with its date set and clickable.
        Activity layout = click(main, menu(main, R.id.menu_left_quxian), R.id.linear_qx_zjg, "A01版");
        layout.findViewById(R.id.id_list_news).performClick();
        Activity group = child(main);
        Activity zhangjiagang = child(group);
        click(group, group, R.id.quxian_03, "吴中日报讯");
        until(() -> zhangjiagang.findViewById(R.id.id_news_photo).isEnabled());
        assertTrue(click(group, group, R.id.quxian_07, "张家港日报讯") == zhangjiagang);
        assertEquals("2026.12.15 星期二", Host.text(zhangjiagang, R.id.date_select));
        assertTrue(zhangjiagang.findViewById(R.id.date_select).isClickable());
    }

    @Test
    public void aMissingIssueOrArticleLeavesWhatIsShown() {
        Activity layout = click(main, menu(main, R.id.menu_left_paper), R.id.id_home_bt2, "A01版");
        // The 13th has no issue: a toast is shown, while the date and page of the 15th stay on
        // screen.
        pickDate(layout, 13, "版面列表获取失败");
        assertEquals("版面列表获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals("the issue shown", "2026.12.15\n 星期二", Host.text(layout, R.id.date_select));
        assertTrue(texts(layout).contains("A01版"));

        Activity list = child(click(main, layout, R.id.id_list_news, ""));
        await(list, "姑苏晚报讯");
        pickDate(list, 13, "获取报纸失败或者报纸不存在!");
        assertEquals("获取报纸失败或者报纸不存在!", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list).contains("姑苏晚报讯"));

        // An explicit intent with an article id the server doesn't know gives a failure toast and
        // no related-news section.
        Activity reader = Host.open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("szxw://icitymobile.com/999999"))
                .setClass(main, ArticleActivityRe.class));
        assertEquals("内容获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(reader).contains("相关新闻"));
    }
}
