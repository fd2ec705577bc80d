/*
 * Covers the share screen and the Weibo timeline, status detail, comments and posting, driven
 * through the main shell and checked against screen text, toasts, the server's request log and
 * what Weibo.getInstance() returns. signIn() plays a new user's OAuth sign-in by giving the
 * sign-in page's WebViewClient a redirect that carries a code; SessionStore keeps the session this
 * produces, both within a test and across a later reopening of the shell. newRun() clears the
 * shell's remembered left and right menu choices before and after each test, and a test can call
 * it in the middle to start the shell afresh. Private helpers wrap the long-press menu, sending a
 * post, opening the share screen and counting requests logged after a mark.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garviDor.suzhou001.bean.DataModel;
import com.garviDor.suzhou001.ui.MainActivity;
import com.garviDor.suzhou001.ui.ShareActivity;
import com.garviDor.suzhou001.ui.weibo.WeiboActivity;
import com.garviDor.suzhou001.ui.weibo.WeiboCommentActivity;
import com.garviDor.suzhou001.ui.weibo.WeiboDetailActivity;
import com.garviDor.suzhou001.ui.weibo.WeiboLoginActivity;
import com.garviDor.suzhou001.utils.PreferenceHelper;
import com.garviDor.suzhou001.utils.SessionStore;
import com.hualong.framework.Config;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.bean.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import static com.garviDor.suzhou001.Host.app;
import static com.garviDor.suzhou001.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 40 to 42: the share screen, the official Weibo timeline, and its detail, comments and posting. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

    /**
     * A real picture, read from the working directory, used as the camera's photo and as the share
     * screen's page capture.
     */
    private static final File PICTURE = new File("stubs/server/data/weibo/pic1.jpg");

    @Test
    public void newUserSignsInOnTheWebPageSeesTheTimelineAndIsStillSignedInOnTheNextStart() {
        MainActivity main = signIn();
        String shown = Host.texts(weibo(main));
        // The statuses appear newest first; the first is a repost, shown with the quoted author
        // and text.
        assertInOrder(shown, "午后提醒", "城市新闻:\u00a0【天气】今天", "【街景】古城区", "【天气】今天");
        // Row 2's status carries a picture, and it is loaded into the row's image view.
        ImageView picture = row(timeline(weibo(main)), 2).findViewById(R.id.tweet_upload_pic);
        assertNotNull(picture.getDrawable());

        // The next start reads the stored session back: the timeline comes at once, without the sign-in page.
        newRun();
        main = openWeibo();
        // No activity was started, so the stored session was used without the sign-in page.
        assertNull(Host.next(main));
        // The adapter holds one item more than the three statuses.
        assertEquals(3, timeline(weibo(main)).getAdapter().getCount() - 1);
    }

    @Test
    public void longPressFavouritesAStatusAndThenOffersToUndoIt() throws Exception {
        WeiboActivity weibo = weibo(signIn());
        ListView list = timeline(weibo);
        // Entry 2 of the long-press menu on row 2 is the favourite action.
        assertEquals("收藏", chooseOnLongPress(list, 2, 2));
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        // The returned status replaces its own entry; the others stay.
        Status entry = (Status) list.getItemAtPosition(2);
        // The status the server sent back replaces position 2 itself, and position 3 still holds
        // status 1001.
        assertEquals(1002, entry.getId());
        assertTrue(entry.isFavorited());
        assertEquals(1001, ((Status) list.getItemAtPosition(3)).getId());
        assertEquals("取消收藏", chooseOnLongPress(list, 2, 2));
        assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
        // The server now has status 1002 as not favourited.
        assertFalse(Weibo.getInstance().getStatus("1002").isFavorited());
    }

    @Test
    public void detailShowsTheStatusItsPictureAndCommentsAndACommentIsAdded() {
        WeiboActivity weibo = weibo(signIn());
        ListView list = timeline(weibo);
        // A click on row 2 passes its view and id, as a real tap would.
        list.performItemClick(row(list, 2), 2, list.getItemIdAtPosition(2));
        Activity detail = Host.open(Host.next(weibo));
        assertTrue(detail instanceof WeiboDetailActivity);
        String shown = Host.texts(detail);
        assertTrue(shown, shown.contains("【街景】古城区河道清淤完成"));
        // The detail shows 0 reposts and 2 comments for this status.
        assertEquals("0", text(detail, R.id.tweet_redirect));
        assertEquals("2", text(detail, R.id.tweet_comment));
        ImageView picture = detail.findViewById(R.id.tweet_upload_pic);
        assertNotNull(picture.getDrawable());
        picture.performClick();
        DataModel image = (DataModel) Host.next(detail).getSerializableExtra("data_model");
        // Tapping the picture opens the image viewer with a DataModel whose URL points to the full
        // picture.
        assertEquals("http://api-server.example:18002/weibo/pic1.jpg", image.getUrl());

        detail.findViewById(R.id.id_small_favorite).performClick();
        Host.settle(500);
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        // A second click on the same button removes the favourite it just added.
        detail.findViewById(R.id.id_small_favorite).performClick();
        Host.settle(500);
        assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tweet_comment).performClick();
        Activity comments = Host.open(Host.next(detail));
        assertTrue(comments instanceof WeiboCommentActivity);
        shown = Host.texts(comments);
        // Comments are listed newest first.
        assertInOrder(shown, "步道的灯晚上也开吗？", "早上刚去过，水清了很多。");

        detail.findViewById(R.id.id_small_comment).performClick();
        Activity write = Host.open(Host.next(detail));
        send(write, "周末带孩子去看看。");
        assertEquals(app().getString(R.string.message_status_succeed), ShadowToast.getTextOfLatestToast());
        // A successful comment closes the write screen.
        assertTrue(write.isFinishing());
        detail.findViewById(R.id.tweet_comment).performClick();
        shown = Host.texts(Host.open(Host.next(detail)));
        // The new comment, by the local user, now heads the list above the older ones.
        assertInOrder(shown, "本机用户", "周末带孩子去看看。", "步道的灯晚上也开吗？");
    }

    @Test
    public void repostOfARepostQuotesItAndCountsForTheOriginal() {
        WeiboActivity weibo = weibo(signIn());
        // Entry 0 on row 1 is repost; row 1 is the status that itself quotes another.
        assertEquals("转发", chooseOnLongPress(timeline(weibo), 1, 0));
        Activity write = Host.open(Host.next(weibo));
        // The write screen starts filled with "//@author : text" of the repost being reposted.
        assertEquals("//@城市新闻 : 午后提醒：傍晚前后局部有阵雨，出门请带伞。", text(write, R.id.et_mblog));
        send(write, text(write, R.id.et_mblog));
        assertTrue(write.isFinishing());

        WeiboActivity again = weibo(openWeibo());
        ListView list = timeline(again);
        list.performItemClick(row(list, 3), 3, list.getItemIdAtPosition(3));
        Activity detail = Host.open(Host.next(again));
        // Row 3's status now shows 2 reposts, so the repost of a repost counted for it.
        assertEquals("2", text(detail, R.id.tweet_redirect));
    }

    @Test
    public void newStatusWithACameraPhotoIsCutTo135CharactersAndUploaded() throws Exception {
        WeiboActivity weibo = weibo(signIn());
        weibo.findViewById(R.id.write_weibo_btn).performClick();
        Activity write = Host.open(Host.next(weibo));
        write.findViewById(R.id.ib_insert_pic).performClick();
        Intent camera = Host.next(write);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera: the picture is copied to the path the capture intent asked for,
        // replacing any file there.
        Files.copy(PICTURE.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data intent; the screen reads the photo from the path it chose itself.
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, write.findViewById(R.id.iv_insertpic).getVisibility());

        // nanoTime keeps each run's text unique, and 150 more characters put it far past the
        // limit.
        String text = "拍照" + System.nanoTime() + "河".repeat(150);
        ((EditText) write.findViewById(R.id.et_mblog)).setText(text);
        TextView left = write.findViewById(R.id.tv_text_limit);
        // The counter shows 140 minus the length, a negative number here; at 160 characters it
        // would read -20.
        assertEquals(String.valueOf(140 - text.length()), left.getText().toString());
        assertEquals(Color.RED, left.getCurrentTextColor());
        send(write, text);
        assertTrue(write.isFinishing());
        Status posted = Weibo.getInstance().getTimelineBatch(Weibo.LOCAL_UID).get(0);
        // The text the server kept was cut to its first 135 characters.
        assertEquals(text.substring(0, 135), posted.getText());
        assertNotNull(posted.getOriginal_pic());
    }

    @Test
    public void shareToSinaSignsInOnTheFirstTapThenUploadsThePageAndEarnsPoints() throws Exception {
        String title = "[古城河道清淤完成]。姑苏晚报" + System.nanoTime();
        ShareActivity share = openShare(title, 0);
        TextView counter = share.findViewById(R.id.weibo_size);
        // The counter shows how many characters are left from 140 after the title.
        assertEquals("还可以输入" + (140 - title.length()) + "字", counter.getText().toString());
        ((EditText) share.findViewById(R.id.share_text)).append("长".repeat(140));
        // Worked example: a 20-character title plus 140 makes 160, so the counter reads 20 over,
        // which always equals the title's length.
        assertEquals("已超出" + title.length() + "字", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        ((EditText) share.findViewById(R.id.share_text)).setText(title);

        // Requests logged from here on are the only ones counted for this share.
        int mark = Host.server().log.size();
        share.findViewById(R.id.share_btn).performClick();
        Host.settle(500);
        assertTrue(SessionStore.hasAccess(app()));
        // The first tap only signed the user in; the screen stays open for a second tap.
        assertFalse(share.isFinishing());
        share.findViewById(R.id.share_btn).performClick();
        Host.settle(1000);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // Exactly one points request of type 1 followed the share made from screen type 0.
        assertEquals(1, requests(mark, "szShareNotification?type=1&"));
        Status posted = Weibo.getInstance().getTimelineBatch(Weibo.LOCAL_UID).get(0);
        assertEquals(title, posted.getText());
        assertNotNull(posted.getOriginal_pic());
    }

    @Test
    public void shareToOtherTargetsGoesThroughShareSdkAndOnlyEarnsPointsWithAToast() throws Exception {
        int mark = Host.server().log.size();
        ShareActivity share = openShare("[公交线路调整]。", 1);
        share.findViewById(R.id.share_btn).performClick();
        Host.settle(1000);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // Screen type 1 earns points with a type 2 request and shows the success toast.
        assertEquals(1, requests(mark, "szShareNotification?type=2&"));

        // Clears toasts so that a null below means this share showed none.
        ShadowToast.reset();
        share = openShare("[公交线路调整]。", 4);
        share.findViewById(R.id.share_btn).performClick();
        Host.settle(1000);
        assertTrue(share.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Screen type 4 closes without a toast and sends no type 5 points request.
        assertEquals(0, requests(mark, "szShareNotification?type=5&"));
    }

    @Test
    public void expiredSessionSendsTheUserToSignIn() {
        // An expiry of "-60" makes the stored session already expired.
        SessionStore.save(new Oauth2AccessToken("2.00expired", "-60", null), app());
        MainActivity main = openWeibo();
        assertEquals(WeiboLoginActivity.class.getName(), Host.next(main).getComponent().getClassName());
        // Opening the timeline with the expired session sent the user to sign in and left no
        // access.
        assertFalse(SessionStore.hasAccess(app()));

        // The write screen signs in through Sina's app on the first tap and posts on the next.
        weibo(main).findViewById(R.id.write_weibo_btn).performClick();
        Activity write = Host.open(Host.next(main));
        String text = "过期后重新登录" + System.nanoTime();
        send(write, text);
        assertTrue(SessionStore.hasAccess(app()));
        // The first send signed the user in; the screen stays open with the text.
        assertFalse(write.isFinishing());
        send(write, text);
        assertTrue(write.isFinishing());
        assertEquals(text, Weibo.getInstance().getTimelineBatch(Weibo.LOCAL_UID).get(0).getText());
    }

    @Test
    public void callsTheServerRefusesShowItsErrorAndKeepTheScreen() throws Exception {
        // A session whose token the server never issued: the app counts it as signed in.
        SessionStore.save(new Oauth2AccessToken("2.00abcdef", "3600", null), app());
        WeiboActivity weibo = weibo(openWeibo());
        weibo.findViewById(R.id.write_weibo_btn).performClick();
        Activity write = Host.open(Host.next(weibo));
        // Empty text is refused before anything is sent.
        send(write, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(write, "被拒绝的内容");
        assertEquals("分享失败\ninvalid_access_token", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        // On a server error the screen stays open and keeps the text for another try.
        assertEquals("被拒绝的内容", text(write, R.id.et_mblog));

        int mark = Host.server().log.size();
        ShareActivity share = openShare("[被拒绝的分享]。", 0);
        share.findViewById(R.id.share_btn).performClick();
        Host.settle(1000);
        assertEquals("分享失败\ninvalid_access_token", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        // A share the server refused sends no points request.
        assertEquals(0, requests(mark, "szShareNotification"));
    }

    /** The main shell's remembered tabs last for one run of the app: each test is a new run. */
    @Before
    @After
    public void newRun() {
        // The remembered choices are static fields, so without this reset they would carry over
        // into the next test.
        PreferenceHelper.mainLeftCheck = -1;
        PreferenceHelper.mainRightCheck = -1;
    }

    /** Opens the main shell and its left-menu entry "weibo"; returns the shell. */
    private static MainActivity openWeibo() {
        MainActivity main = Host.main();
        // The activity menu() returns is not needed; callers get at it through weibo(main).
        Host.menu(main, R.id.menu_left_weibo);
        return main;
    }

    private static WeiboActivity weibo(MainActivity main) {
        return (WeiboActivity) Host.child(main);
    }

    /** A new user's way to the timeline: the sign-in page, completed as Weibo's page does, then back. */
    private static MainActivity signIn() {
        MainActivity main = openWeibo();
        // A new user has no session, so opening the timeline must start the sign-in screen.
        Intent login = Host.next(main);
        assertEquals(WeiboLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity page = Host.open(login);
        WebView web = Host.find(page.getWindow().getDecorView(), WebView.class);
        // The page first loads the authorize URL, whose query carries the app key,
        // response_type=code and the redirect_uri.
        Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(Weibo.APP_KEY, authorize.getQueryParameter("client_id"));
        assertEquals("code", authorize.getQueryParameter("response_type"));
        // Weibo's page sends the browser to the app's redirect_uri with a code.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                authorize.getQueryParameter("redirect_uri") + "/?code=4ac1");
        Host.settle(1000);
        // The sign-in screen closes once the session is stored.
        assertTrue(page.isFinishing());
        assertTrue(SessionStore.hasAccess(app()));
        // Brings the shell back to the front so the timeline loads with the new session.
        Host.resumeMain();
        Host.settle(1500);
        return main;
    }

    private static ListView timeline(Activity weibo) {
        return weibo.findViewById(R.id.id_timeline_list);
    }

    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so an adapter position is shifted by the
        // first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses a row, picks entry {@code which} of the dialog and returns that entry's label. */
    private static String chooseOnLongPress(ListView list, int position, int which) {
        // Calls the listener directly with the row's view, position and id, the same arguments a
        // real long press gives.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
                list.getItemIdAtPosition(position));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The label of entry which, taken from the dialog's adapter before it is clicked.
        String label = dialog.getListView().getAdapter().getItem(which).toString();
        shadowOf(dialog).clickOnItem(which);
        Host.settle(500);
        return label;
    }

    private static void send(Activity write, String text) {
        ((EditText) write.findViewById(R.id.et_mblog)).setText(text);
        write.findViewById(R.id.id_weibo_new_write).performClick();
        // Gives the send's reply time to arrive before the caller checks toasts or the screen.
        Host.settle(1000);
    }

    /** The share screen as an article opens it, with a capture of the page saved as share.jpg. */
    private static ShareActivity openShare(String title, int type) throws Exception {
        Host.server();
        // The capture goes in the cache root under the name share.jpg, replacing any earlier copy.
        File capture = new File(Config.getCacheRootFolder(), "share.jpg");
        Files.copy(PICTURE.toPath(), capture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(app(), ShareActivity.class)
                .putExtra("com.garviDor.suzhou001.share_title", title)
                .putExtra("com.garviDor.suzhou001.share_type", type)
                .putExtra("com.garviDor.suzhou001.share_path", capture.getPath());
        return (ShareActivity) Host.open(intent);
    }

    private static int requests(int mark, String part) {
        List<String> log = Host.server().log;
        // Holds the log list's monitor while reading, so appends that take the same lock cannot
        // change it during the count.
        synchronized (log) {
            // Only entries logged after mark are counted, so requests from earlier steps or tests
            // are left out.
            return (int) log.subList(mark, log.size()).stream().filter(line -> line.contains(part)).count();
        }
    }

    private static void assertInOrder(String shown, String... parts) {
        int at = 0;
        for (String part : parts) {
            // Each search starts where the previous part ended, so the parts must appear in the
            // given order.
            at = shown.indexOf(part, at);
            assertTrue(part + " in order in:\n" + shown, at >= 0);
            // Skipping past the match means two parts can't share text: "ab" then "b" fails on the
            // string "ab".
            at += part.length();
        }
    }
}
