/*
 * Covers the points account as reached from the main screen's user panel: signing on with the code
 * the server texted, the mall's tabs, exchanging and using gifts, the slot-machine lottery and
 * coins for sharing; it also covers settings, font size, feedback and more apps. Sign-on state is
 * read from the app's login preference, and each test signs on with its own phone number, starting
 * from 100 coins. Screens started for a result are finished by the app, and the test then passes
 * RESULT_OK back to the caller with receiveResult so the caller refreshes. Sign-on, the mall and
 * the exchange helper are built on Host's open, next and settle calls, in that order.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garviDor.stubserver.ServiceActions;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.push.PushService;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.points.PointsLoginActivity;
import com.garviDor.suzhou001.utils.Utils;
import com.hualong.framework.Config;
import com.hualong.framework.kit.PreferenceKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;

import static com.garviDor.suzhou001.Host.child;
import static com.garviDor.suzhou001.Host.main;
import static com.garviDor.suzhou001.Host.menu;
import static com.garviDor.suzhou001.Host.texts;
import static com.garviDor.suzhou001.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points panel, sign-on, mall, gifts and lottery; settings, font, feedback and more apps. */
@RunWith(RobolectricTestRunner.class)
public class PointsSettingsTest {

    private static boolean signedOn() {
        // False when the preference has never been written, as on a fresh run.
        return PreferenceKit.getBoolean(RuntimeEnvironment.getApplication(), "com.garviDor.suzhou001.is_login");
    }

    /** Signs on from the points panel with the code the server texted to {@code tel}. */
    private static void signOn(Activity main, String tel) {
        // The login button sits inside the user panel, so the panel is opened only when that
        // button isn't already shown.
        if (!main.findViewById(R.id.points_login).isShown()) {
            main.findViewById(R.id.id_main_user).performClick();
        }
        main.findViewById(R.id.points_login).performClick();
        // The request is kept so the same intent can be passed back with receiveResult once the
        // login screen finishes.
        Intent request = Host.next(main);
        Activity login = Host.open(request);
        ((EditText) login.findViewById(R.id.points_tel_edit)).setText(tel);
        login.findViewById(R.id.points_verify_btn).performClick();
        // The settle lets the code request reach the server before sentCode is read for this
        // number.
        Host.settle(1000);
        ((EditText) login.findViewById(R.id.points_verify_edit)).setText(ServiceActions.sentCode(tel));
        login.findViewById(R.id.points_login_btn).performClick();
        Host.settle(1500);
        assertTrue(login.isFinishing());
        // Finishing the login screen doesn't update the panel; the result passed by hand to the
        // main screen is what shows the phone and coins.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        Host.settle(1000);
    }

    /** Opens the points mall from the panel; returns it. */
    private static Activity mall(Activity main) {
        main.findViewById(R.id.points_remind).performClick();
        return Host.open(Host.next(main));
    }

    private static void clickCell(Activity screen, GridView grid, String name) {
        // Only the grid's laid-out children are searched, and the first cell holding the name is
        // clicked; if none holds it, the grid's texts go into the error.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Host.withText(grid.getChildAt(i), name) != null) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in " + Host.texts(grid));
    }

    @Test
    public void signingOnWithTheTextedCodeShowsThePhoneAndCoins() {
        Activity main = main();
        main.findViewById(R.id.id_main_user).performClick();
        Host.settle(1000);
        // Signed out, the panel shows 0 coins and a prompt to sign on.
        assertTrue(texts(main), texts(main).contains("积分 0\n登录后赚取积分"));
        signOn(main, "13800000001");
        assertTrue(signedOn());
        String shown = texts(main);
        assertTrue(shown, shown.contains("13800000001\n积分 100\n积分商城，兑换礼品"));
    }

    @Test
    public void aMissingOrWrongCodeIsRefused() {
        main();
        Activity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), PointsLoginActivity.class));
        EditText tel = (EditText) login.findViewById(R.id.points_tel_edit);
        EditText code = (EditText) login.findViewById(R.id.points_verify_edit);
        // A seven-digit number gets an error on the field itself when the code is requested.
        tel.setText("1380000");
        login.findViewById(R.id.points_verify_btn).performClick();
        assertEquals("请输入正确的手机号", tel.getError().toString());

        tel.setText("13800000002");
        // No code has been requested for this number yet, so any code is answered as expired.
        code.setText("000000");
        login.findViewById(R.id.points_login_btn).performClick();
        Host.settle(1500);
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.points_verify_btn).performClick();
        Host.settle(1000);
        // Picks a code sure to differ from the one sent: if the sent code is 000000, 000001 is
        // used.
        code.setText(ServiceActions.sentCode("13800000002").equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.points_login_btn).performClick();
        Host.settle(1500);
        assertEquals("验证码错误，请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(signedOn());
    }

    @Test
    public void theMallShowsTheAccountOnEachTabAndSignsOut() {
        Activity main = main();
        signOn(main, "13800000003");
        Activity mall = mall(main);
        assertTrue(texts(child(mall)).contains("13800000003"));
        mall.findViewById(R.id.task).performClick();
        Host.settle(1000);
        assertEquals("PointsTaskActivity", child(mall).getClass().getSimpleName());
        String tasks = texts(child(mall));
        // After sign-on the first-login task is done at 100 coins, and the share task of 10 coins
        // is not.
        assertTrue(tasks, tasks.contains("13800000003\n金币：\n100\n首次登录\n+100分\n已完成\n分享新闻\n+10分\n未完成"));
        // A pull reloads the coins and the tasks, and its header closes with the answer.
        PointsServiceCenter.doMyBonusShare(1);
        Activity taskTab = child(mall);
        ListView list = taskTab.findViewById(R.id.points_task_list);
        // Dragging the list down 200 pixels starts the pull, whose header shows the refreshing
        // text until the answer comes.
        Host.drag(list, 10, 200);
        assertTrue(texts(list), texts(list).contains("正在刷新..."));
        assertTrue(until(() -> texts(taskTab).contains("110\n首次登录\n+100分\n已完成\n分享新闻\n+10分\n已完成")));
        assertFalse(texts(list).contains("正在刷新..."));

        mall.findViewById(R.id.log_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1000);
        assertTrue(mall.isFinishing());
        assertFalse(signedOn());
        mall = mall(main);
        // A mall opened after sign-out shows an empty phone field.
        assertEquals("", ((TextView) child(mall).findViewById(R.id.user_tel)).getText().toString());
    }

    /** Exchanges the named gift from the mall's exchange tab. */
    private static void exchange(Activity exchange, String gift) {
        // The gift is looked up in the exchange tab's first grid; the detail screen is started for
        // a result, which is passed back by hand so the tab reloads the coins.
        clickCell(exchange, Host.find(exchange.findViewById(R.id.exchangeable_viewpager), GridView.class), gift);
        Intent request = Host.next(exchange);
        Activity detail = Host.open(request);
        detail.findViewById(R.id.gift_exchange_btn).performClick();
        Host.settle(1000);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        shadowOf(exchange).receiveResult(request, Activity.RESULT_OK, null);
        Host.settle(1500);
    }

    @Test
    public void giftsAreExchangedForCoinsAndThoseBeyondThemAreNotOffered() {
        Activity main = main();
        signOn(main, "13800000004");
        Activity exchange = child(mall(main));
        // The movie ticket costs 60, so 100 coins leave 40 after exchanging it, as checked below.
        assertTrue(texts(exchange).contains("电影兑换券\n60\n剩余"));
        clickCell(exchange, Host.find(exchange.findViewById(R.id.exchangeable_viewpager), GridView.class), "苏绣书签");
        Activity dear = Host.open(Host.next(exchange));
        assertTrue(texts(dear).contains("苏绣书签\n所需金币\n500"));
        // The bookmark costs 500, more than the 100 coins held, so its exchange button is hidden.
        assertEquals(View.GONE, dear.findViewById(R.id.gift_exchange_btn).getVisibility());

        exchange(exchange, "电影兑换券");
        assertEquals("40", ((TextView) exchange.findViewById(R.id.user_point)).getText().toString());
    }

    @Test
    public void anExchangedGiftIsUsedFromMyGifts() {
        Activity main = main();
        signOn(main, "13800000005");
        Activity mall = mall(main);
        exchange(child(mall), "电影兑换券");
        // The tab behind this id holds the my-gifts and used-gifts lists checked below.
        mall.findViewById(R.id.rule).performClick();
        Host.settle(1500);
        Activity mine = child(mall);
        clickCell(mine, (GridView) mine.findViewById(R.id.my_gift_list), "电影兑换券");
        Intent request = Host.next(mine);
        Activity detail = Host.open(request);
        assertEquals(View.GONE, detail.findViewById(R.id.gift_exchange_btn).getVisibility());
        detail.findViewById(R.id.gift_use_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1000);
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        shadowOf(mine).receiveResult(request, Activity.RESULT_OK, null);
        Host.settle(1500);
        // Once used, the gift leaves the my-gifts grid and appears in the used list.
        assertEquals(0, ((GridView) mine.findViewById(R.id.my_gift_list)).getAdapter().getCount());
        assertTrue(Host.texts(mine.findViewById(R.id.used_gift_list)).contains("电影兑换券"));
    }

    /** Opens the slot machine for the garden pass from the mall's lottery list; returns the prize's detail screen and the machine. */
    private static Activity[] slotMachine(Activity mall) {
        Activity exchange = child(mall);
        clickCell(exchange, Host.find(exchange.findViewById(R.id.lottery_viewpager), GridView.class), "园林年卡");
        Activity detail = Host.open(Host.next(exchange));
        detail.findViewById(R.id.lottery_exchange_btn).performClick();
        // Index 0 is the prize's detail screen and index 1 the slot machine started from it.
        return new Activity[] {detail, Host.open(Host.next(detail))};
    }

    private static Dialog draw(Activity slot) {
        slot.findViewById(R.id.btn_mix).performClick();
        // The 8000 ms settle lets the wheels stop before the result dialog is read.
        Host.settle(8000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLotteryTurnsTheWheelsToTheServersDrawUntilTheCoinsRunOut() {
        Activity main = main();
        signOn(main, "13800000006");
        Activity slot = slotMachine(mall(main))[1];
        assertTrue(texts(slot).contains("园林年卡"));

        Dialog lost = draw(slot);
        assertTrue(Host.texts(lost.getWindow().getDecorView()).contains("很遗憾，没有抽中"));
        // A losing draw leaves the three wheels on different items; a winning one lines all three
        // up.
        assertFalse(sameItem(slot));
        lost.findViewById(R.id.go_on_lottery).performClick();

        Dialog won = draw(slot);
        assertEquals("园林年卡", ((TextView) won.findViewById(R.id.lottery_name)).getText().toString());
        assertTrue(sameItem(slot));
        won.findViewById(R.id.check_lottery).performClick();
        Activity prizes = Host.open(Host.next(slot));
        assertTrue(Host.texts(child(prizes).findViewById(R.id.my_gift_list)).contains("园林年卡"));

        // 100 coins paid for two draws of 40; a third is refused by the server.
        slot.findViewById(R.id.btn_mix).performClick();
        Host.settle(1000);
        // The refused draw gives a toast and leaves the button enabled, so no spin is left half
        // done.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertTrue(slot.findViewById(R.id.btn_mix).isEnabled());
    }

    private static boolean sameItem(Activity slot) {
        // True only when all three wheels stop on the same item index.
        int first = ((WheelView) slot.findViewById(R.id.slot_1)).getCurrentItem();
        return first == ((WheelView) slot.findViewById(R.id.slot_2)).getCurrentItem()
                && first == ((WheelView) slot.findViewById(R.id.slot_3)).getCurrentItem();
    }

    @Test
    public void theLotterySendsASignedOutUserToSignOn() {
        Activity main = main();
        signOn(main, "13800000007");
        Activity mall = mall(main);
        Activity[] screens = slotMachine(mall);
        // Signing out from the mall leaves the detail and slot screens open, and each then starts
        // the login screen instead of drawing.
        mall.findViewById(R.id.log_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1000);

        screens[0].findViewById(R.id.lottery_exchange_btn).performClick();
        assertEquals(PointsLoginActivity.class.getName(), Host.next(screens[0]).getComponent().getClassName());
        screens[1].findViewById(R.id.btn_mix).performClick();
        Host.settle(1000);
        assertEquals(PointsLoginActivity.class.getName(), Host.next(screens[1]).getComponent().getClassName());
    }

    @Test
    public void sharingAPollWhileSignedOnEarnsCoins() {
        Activity main = main();
        signOn(main, "13800000008");
        Activity votes = menu(main, R.id.menu_left_vote);
        votes.findViewById(R.id.toHistory).performClick();
        Activity history = Host.open(Host.next(votes));
        history.findViewById(R.id.vote_share_btn).performClick();
        // The fourth share choice opens the screen whose button sends the share.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Activity share = Host.open(Host.next(history));
        share.findViewById(R.id.share_btn).performClick();
        Host.settle(1000);
        assertTrue(share.isFinishing());

        // Each notice of a share (type 4, Moments) earns the 10 coins of the share task.
        int notices = Host.requests("/szShareNotification?type=4&udid=" + MyApplication.getInstance().getUDID() + "&");
        assertTrue(notices > 0);
        main.findViewById(R.id.id_main_user).performClick();
        Host.settle(1000);
        // For example, two notices give 100 + 10 × 2 = 120 coins.
        assertEquals("积分 " + (100 + 10 * notices), ((TextView) main.findViewById(R.id.points_text)).getText().toString());
    }

    @Test
    public void settingsSwitchPushNightModeAndTencentAndClearTheCache() throws Exception {
        Activity main = main();
        main.findViewById(R.id.menu_right_settings).performClick();
        Activity settings = Host.open(Host.next(main));

        settings.findViewById(R.id.push_box).performClick();
        // Checking the box starts the push service and unchecking it stops it, with the label
        // changing each time.
        assertEquals(PushService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
        assertTrue(texts(settings).contains("推送已开启"));
        settings.findViewById(R.id.push_box).performClick();
        assertEquals(PushService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        assertTrue(texts(settings).contains("推送已关闭"));

        settings.findViewById(R.id.tencent_box).performClick();
        Host.settle(300);
        // The first click authorises and checks the box; a second click unchecks it, and the label
        // returns to unbound.
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) settings.findViewById(R.id.tencent_box)).isChecked());
        settings.findViewById(R.id.tencent_box).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.tencent_box)).isChecked());
        assertTrue(texts(settings).contains("腾讯微博\n未绑定"));

        // A file under articles and a saved share picture are both made in the cache root, so
        // clearing the cache must remove both.
        File cached = new File(Config.getCacheRootFolder(), "articles/old.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // A share picture, saved as the article and community screens save it.
        File shared = new File(Utils.saveImage(Config.getCacheRootFolder(), "share.jpg", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        assertTrue(shared.exists());
        settings.findViewById(R.id.clear_cache).performClick();
        Host.settle(1000);
        assertFalse(cached.exists());
        assertFalse(shared.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.night_mode_box).performClick();
        Host.settle(500);
        // The screen reloads: its controller now holds a new instance, made with the saved theme.
        Activity night = ReflectionHelpers.<ActivityController<?>>getField(shadowOf(settings), "controller").get();
        assertTrue(night != settings && settings.isDestroyed());
        assertEquals(R.style.night_style, night.getThemeResId());
        assertTrue(((CheckBox) night.findViewById(R.id.night_mode_box)).isChecked());
        assertTrue(texts(night).contains("夜间模式已开启"));
        // The light night labels of the news and paper tabs stand on dark strips.
        Host.closeMain();
        Activity dark = main();
        // The parent of the edit button is the strip behind the news tabs, which must be black in
        // night mode.
        View strip = (View) child(dark).findViewById(R.id.menu_edit_btn).getParent();
        assertEquals(Color.BLACK, ((ColorDrawable) strip.getBackground()).getColor());
        Activity layout = PapersTest.click(dark, menu(dark, R.id.menu_left_paper), R.id.id_home_bt1, "A01版");
        Activity papers = PapersTest.click(dark, layout, R.id.id_list_news, "12评");
        ExpandableListAdapter pages = ((ExpandableListView) child(papers).findViewById(R.id.mainElv)).getExpandableListAdapter();
        // Waits until the last page group has articles, so the list has fully loaded before the
        // strip is checked.
        until(() -> pages.getChildrenCount(pages.getGroupCount() - 1) > 0);
        strip = (View) papers.findViewById(R.id.paper_tab_group).getParent();
        assertEquals(Color.BLACK, ((ColorDrawable) strip.getBackground()).getColor());
    }

    @Test
    public void theChosenFontSizeSetsTheArticleTextSize() {
        Activity main = main();
        main.findViewById(R.id.menu_right_font).performClick();
        Activity font = Host.open(Host.next(main));
        // Normal is the default choice; picking large must give the reader's web view the LARGER
        // text size.
        assertTrue(((RadioButton) font.findViewById(R.id.font_normal)).isChecked());
        font.findViewById(R.id.font_large).performClick();

        NewsArticle article = new NewsArticle();
        article.setId("font-1");
        article.setTitle("字体");
        article.setDetailHtml("font/1.html");
        // A one-article list opened at index 0 starts the reader from the main screen.
        ArticleActivity.viewNews(main, new ArrayList<NewsArticle>(Arrays.asList(article)), 0, "news", "新闻");
        Activity reader = Host.open(Host.next(main));
        WebView body = Host.find(reader.getWindow().getDecorView(), WebView.class);
        assertEquals(WebSettings.TextSize.LARGER, body.getSettings().getTextSize());
    }

    @Test
    public void feedbackOpensTheAppsMarketPage() {
        Activity main = main();
        main.findViewById(R.id.menu_right_callback).performClick();
        Activity feedback = Host.open(Host.next(main));
        feedback.findViewById(R.id.feedback_button).performClick();
        Intent market = Host.next(feedback);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Feedback opens the market page for the app's own package.
        assertEquals("market://details?id=com.garviDor.suzhou001", market.getDataString());
    }

    @Test
    public void moreAppsListsTheRecommendedAppsThatCanBeDownloaded() {
        Activity main = main();
        main.findViewById(R.id.menu_right_app).performClick();
        Activity apps = Host.open(Host.next(main));
        String shown = texts(apps);
        // Only the two downloadable apps are listed, and the subway app is left out.
        assertTrue(shown, shown.contains("苏州公交\nSuzhou Bus\n实时公交到站查询。\n苏州天气\nSuzhou Weather\n苏州本地天气预报。"));
        assertFalse(shown.contains("苏州地铁"));
        ListView list = (ListView) apps.findViewById(R.id.moreapps_listview);
        // Tapping the second row opens that app's download link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent download = Host.next(apps);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://apps.example/suzhouweather.apk", download.getDataString());
    }
}
