/*
 * Drives the community screens and the post pages through Robolectric against the stub server,
 * reading results from views, toasts, started intents, request counts and the server's own
 * answers. Before each test, device() starts the server, empties the Media list and registers
 * Media as the media-store provider, so picture ids restart at 1. Static helpers open activities
 * from the intents the app starts, click, wait for toasts, sign in with the code the server texted
 * and fill the publish screen. The tests then chain these helpers in order. Publishing helpers
 * need signIn first, since a signed-out publish button starts the login screen instead.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garviDor.stubserver.CommunityActions;
import com.garviDor.suzhou001.nsb.bean.DraftsData;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.ui.DraftListActivity;
import com.garviDor.suzhou001.nsb.ui.HomeActivity2;
import com.garviDor.suzhou001.nsb.ui.LoginActivity;
import com.garviDor.suzhou001.nsb.ui.LoginEditPersonalActivity;
import com.garviDor.suzhou001.nsb.ui.MoreActivity;
import com.garviDor.suzhou001.nsb.ui.PersonalInfoActivity;
import com.garviDor.suzhou001.nsb.ui.PublishActivity;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.ui.MainActivity;
import com.hualong.framework.Config;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.net.HttpKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.garviDor.suzhou001.Host.app;
import static com.garviDor.suzhou001.Host.menu;
import static com.garviDor.suzhou001.Host.texts;
import static com.garviDor.suzhou001.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community section (jobs 53 to 58) from the left menu's "publish", and the paper page views
 * (jobs 7 and 11), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

    /**
     * The device's media store, as far as the app's photos reach it: Android files the picture
     * that the camera is to write (the app targets SDK 19 and passes a file URI), and a gallery
     * pick's id gives the picture's path.
     */
    public static class Media extends ContentProvider {
        /**
         * Paths of the pictures the provider knows; a picture's id is its index here plus one.
         */
        static final List<String> files = new ArrayList<String>();

        /**
         * The id is the list size after adding, so the first file gets id 1 and the second id 2,
         * matching what query subtracts back.
         */
        static Uri add(File file) {
            files.add(file.getPath());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {files.get(Integer.parseInt(args[0]) - 1)});
            return cursor;
        }

        /**
         * The remaining operations do nothing and report nothing done.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void device() {
        Host.server();
        Media.files.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The device stands in Suzhou's old town.
        Host.fix(LocationManager.GPS_PROVIDER, 31.3100, 120.6200);
    }

    /** Starts the activity that {@code intent} names, as Android would. */
    static Activity open(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents work here;
            // setup() runs the lifecycle to resumed, and the settle lets work the screen posted
            // while starting run before the caller looks at it.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            Host.settle(200);
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class fails the test rather than being declared by every caller.
            throw new AssertionError(e);
        }
    }

    /**
     * The main screen, one at a time as on a device: one opened before in the test is closed first
     * (two live main screens hang Robolectric here; the other classes keep the first one open).
     */
    static MainActivity main() {
        // Closing first keeps a single main screen alive across helpers that each call main().
        Host.closeMain();
        return Host.main();
    }

    /** Left menu "publish": the community home, once its feed is on screen. */
    static HomeActivity2 community(MainActivity main) {
        HomeActivity2 home = (HomeActivity2) menu(main, R.id.menu_left_publish);
        // Waits for the first feed item in the left column, so callers see a loaded feed.
        until(() -> ((ListView) home.findViewById(R.id.list_left)).getCount() > 0);
        return home;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // The settle gives the click's posted work and any request time to finish before the next
        // step.
        activity.findViewById(id).performClick();
        Host.settle(200);
    }

    /** Does {@code action} and waits for the toast that tells its outcome. */
    static String toastAfter(Runnable action) {
        // The count is taken before the action, so a toast shown earlier with the same text does
        // not satisfy the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    static String clickForToast(Activity activity, int id) {
        return toastAfter(() -> click(activity, id));
    }

    /** Signs in on the login screen with the code the server texted; a new user then names himself. */
    static void signIn(Activity login, String tel, String nickname) {
        // Asks for a code first, which waits for its toast, then reads the code the stub server
        // recorded for this phone.
        type(login, R.id.login_username, tel);
        clickForToast(login, R.id.btn_verify);
        type(login, R.id.login_password, CommunityActions.sentCode(tel));
        click(login, R.id.login_btn);
        // Login either finishes, for a known user, or starts another screen, for a new one.
        until(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
        Intent next = Host.next(login);
        // The nickname is only typed when login started a screen, so a known user's nickname
        // argument is never used.
        if (next != null) {
            Activity edit = open(next);
            type(edit, R.id.login_edit_name, nickname);
            ((LoginEditPersonalActivity) edit).completeBtnClick(null);
            until(edit::isFinishing);
            // Feeds the edit screen's result code back to login as Android would, with no data.
            shadowOf(login).receiveResult(next, shadowOf(edit).getResultCode(), null);
        }
    }

    /** Signs in from a fresh login screen; the user id that the app keeps. */
    static String signIn(String tel, String nickname) {
        signIn(open(new Intent(app(), LoginActivity.class)), tel, nickname);
        // The id comes from the user_id preference the app stores on sign-in.
        return PreferenceKit.getString(app(), "user_id");
    }

    /** Scrolls the feed's left column to its end and drags on until no more pages come. */
    static void pageToEnd(HomeActivity2 home) {
        ListView left = home.findViewById(R.id.list_left), right = home.findViewById(R.id.list_right);
        // shown starts at -1 so the first round always runs; the loop stops only when a round ends
        // with the same total of both columns it started with.
        for (int shown = -1; shown != left.getCount() + right.getCount(); ) {
            shown = left.getCount() + right.getCount();
            // Jumps the left column to its last item before dragging, so the drag happens at the
            // end of the feed.
            left.setSelection(left.getCount() - 1);
            Host.settle(100);
            Host.drag(left, left.getHeight() / 2, -60);
            int before = shown;
            // Each round waits for either column to grow, since a new page may add its items to
            // the right column only.
            until(() -> left.getCount() + right.getCount() > before);
        }
    }

    /** Answers the camera intent that {@code activity} sent last with a picture made for the try. */
    static void takePhoto(Activity activity) {
        // The latest intent started for a result must be the camera's image-capture intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's id minus one indexes Media.files, so it must be a URI Media.add handed
        // out; the 160 by 120 size is what later assertions on drawable width and height check.
        jpeg(new File(Media.files.get((int) ContentUris.parseId(out) - 1)), 160, 120);
        // Answers RESULT_OK with an empty intent, so the app must read the picture from the file
        // it named.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Host.settle(200);
    }

    static void jpeg(File file, int width, int height) {
        // A solid-colour bitmap compressed at quality 90; an IOException fails the test.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the n-th entry of the dialog on screen. */
    static void choose(int n) {
        // Items are counted from 0 and taken from the most recent alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        Host.settle(200);
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Lets the button's handler and anything it posts run.
        Host.settle(200);
    }

    /** Taps the first item of the list that shows {@code text}. */
    static void tap(ListView list, String text) {
        // Builds each row fresh from the adapter rather than from the list's children, so rows not
        // laid out on screen are still searched.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains(text)) {
                // Position and id are both passed as i; a missing text fails the test.
                list.performItemClick(row, i, i);
                Host.settle(200);
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The feed column that the post {@code text} heads, or null. */
    static ListView headedBy(HomeActivity2 home, String text) {
        // Looks only at position 0 of the left column, then the right, comparing the SrMessage
        // digest.
        for (int id : new int[] {R.id.list_left, R.id.list_right}) {
            ListView column = home.findViewById(id);
            if (column.getCount() > 0 && text.equals(((SrMessage) column.getItemAtPosition(0)).getDigest())) {
                return column;
            }
        }
        return null;
    }

    /** A long press on the n-th item, as AbsListView reports it. */
    static void longPress(ListView list, int n) {
        // Calls the listener directly; getChildAt indexes laid-out children, so n names the
        // adapter position only while the list shows its first item at the top.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(n), n, n);
        Host.settle(200);
    }

    /** The publish screen, opened by the community's publish button for a signed-in user. */
    static Activity publishScreen(HomeActivity2 home) {
        // For a signed-out user this starts the login screen instead, as the sign-in test checks.
        click(home, R.id.main_publish);
        return open(Host.next(home));
    }

    /** Adds a photo taken with the camera to the post being written, by the add button behind the pictures. */
    static void addPhoto(Activity publish) {
        LinearLayout pictures = publish.findViewById(R.id.publish_pictures);
        // The add button is the last child of the pictures row; the first dialog entry is then the
        // camera, which takePhoto asserts by the intent's action.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        choose(0);
        takePhoto(publish);
    }

    static int requests(String action) {
        // Action "srput" becomes "/srput?"; tests compare the count before and after a step.
        return Host.requests("/" + action + "?");
    }

    /** What the server answers the app's own call for {@code action}. */
    static String served(String action) {
        // Encodes the action as the app does and fetches it through the app's HttpKit, so the test
        // sees the same server answer the app would.
        return HttpKit.getStringResponse(NsbYLPrivateEncode.encode(action));
    }

    @Test
    public void feedShowsTwoColumnsPagedToTheEnd() {
        HomeActivity2 home = community(main());
        assertTrue(texts(home).contains("网友原创征集：晒出你镜头里的苏州冬天"));
        int pages = requests("srGetMessageListWithDirection");
        pageToEnd(home);
        assertTrue(requests("srGetMessageListWithDirection") > pages);
        List<String> seen = new ArrayList<String>();
        for (int id : new int[] {R.id.list_left, R.id.list_right}) {
            // Starting at MAX_VALUE lets the first id pass; the strict comparison then fails on a
            // repeated id as well as on a rise.
            int last = Integer.MAX_VALUE;
            ListView column = home.findViewById(id);
            for (int i = 0; i < column.getCount(); i++) {
                SrMessage m = (SrMessage) column.getItemAtPosition(i);
                assertTrue("newest first, each post once", Integer.parseInt(m.getId()) < last);
                last = Integer.parseInt(m.getId());
                // Items in the left column carry position 0 and those in the right carry 1.
                assertEquals(id == R.id.list_left ? 0 : 1, m.getPosition());
                seen.add(m.getId() + " " + m.getUserName() + " " + m.getDigest());
            }
        }
        assertTrue(seen.toString(), seen.contains("1 苏报记者林晓 人民路北段今晚起封闭施工，公交线路临时绕行，请大家提前规划出行。"));
        assertTrue(seen.toString(), seen.contains("24 苏州速报 【速报】本周六起部分公交线路调整首末班时间。"));
        // Both the oldest and the newest of the expected posts must be loaded, and at least 24 in
        // all.
        assertTrue(seen.size() >= 24);
    }

    @Test
    public void newUserSignsInWithTheTextedCodeAndNamesHimself() {
        MainActivity main = main();
        HomeActivity2 home = community(main);
        click(home, R.id.main_publish);
        Intent login = Host.next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity screen = open(login);
        signIn(screen, "13700000001", "新来的小王");
        assertTrue(screen.isFinishing());
        String user = PreferenceKit.getString(screen, "user_id");
        Host.resumeMain();
        click(home, R.id.main_publish);
        assertEquals(PublishActivity.class.getName(), Host.next(home).getComponent().getClassName());
        click(main, R.id.id_main_user);
        Activity profile = open(Host.next(home));
        until(() -> texts(profile).contains("新来的小王"));
        assertTrue(profile instanceof PersonalInfoActivity && texts(profile).contains("新来的小王"));
        // Signing in again with the same phone returns the stored id, and skips the naming screen.
        assertEquals("the same phone signs in as the same user", user, signIn("13700000001", "unused"));
    }

    /** The login screen's Sina button: Weibo's page sends the browser back with a code; returns user_id. */
    static String signInWithSina(Activity login) {
        // Clicks the Sina button and opens the page it starts, then hands its WebView client the
        // redirect URL carrying a code.
        click(login, R.id.btn_login_sina);
        Intent request = Host.next(login);
        Activity page = open(request);
        WebView web = Host.find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app-redirect.example/?code=7d2e");
        until(page::isFinishing);
        // The page's result code and intent go back to login, which must then finish.
        shadowOf(login).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        until(login::isFinishing);
        return PreferenceKit.getString(app(), "user_id");
    }

    @Test
    public void sinaSignInMakesTheCommunityUserFromTheSinaProfile() {
        MainActivity main = main();
        HomeActivity2 home = community(main);
        click(home, R.id.main_publish);
        String user = signInWithSina(open(Host.next(home)));
        assertTrue(served("srGetUserInfo?userID=" + user).matches(
                ".*<userName>本机用户</userName><userIcon>community/upload/.*<description>住在平江路.*<gender>1</gender>.*"));
        Host.resumeMain();
        click(main, R.id.id_main_user);
        Activity profile = open(Host.next(home));
        until(() -> texts(profile).contains("本机用户"));
        assertTrue(profile instanceof PersonalInfoActivity && texts(profile).contains("本机用户"));
        // Clearing user_id signs the app out, so the second Sina sign-in goes through login again
        // and must map to the same user.
        PreferenceKit.putString(app(), "user_id", null);
        assertEquals("the same Sina account signs in as the same user", user,
                signInWithSina(open(new Intent(app(), LoginActivity.class))));
    }

    @Test
    public void wrongOrMissingCodeAndTakenNicknameAreRefused() {
        Activity login = open(new Intent(app(), LoginActivity.class));
        // Ten digits, one short of the eleven used elsewhere: the field shows an error and no code
        // request is sent.
        type(login, R.id.login_username, "1370000000");
        int asked = requests("srGetUserVerificationCode");
        click(login, R.id.btn_verify);
        assertEquals(asked, requests("srGetUserVerificationCode"));
        assertEquals(login.getString(R.string.user_phone_invalid),
                ((TextView) login.findViewById(R.id.login_username)).getError().toString());

        type(login, R.id.login_username, "13700000002");
        type(login, R.id.login_password, "123456");
        // A code typed before any was requested is answered as expired.
        assertEquals("验证码已过期，请重新获取", clickForToast(login, R.id.login_btn));
        clickForToast(login, R.id.btn_verify);
        String code = CommunityActions.sentCode("13700000002");
        // Types 000000 unless that is the real code, then 111111, so the code is wrong for
        // certain.
        type(login, R.id.login_password, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误，请检查", clickForToast(login, R.id.login_btn));
        assertNull(PreferenceKit.getString(login, "user_id"));

        type(login, R.id.login_password, code);
        click(login, R.id.login_btn);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity edit = open(Host.next(login));
        type(edit, R.id.login_edit_name, "平江路阿婆");
        // The nickname is already taken on the server; the edit screen stays open and no user is
        // stored.
        assertEquals("此昵称太受欢迎，已有人抢了", toastAfter(() -> ((LoginEditPersonalActivity) edit).completeBtnClick(null)));
        assertNull(PreferenceKit.getString(login, "user_id"));
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void postWithPhotoAndPlaceShowsAtTheTopOfTheFeed() {
        signIn("13700000003", "拍照的小陈");
        MainActivity main = main();
        HomeActivity2 home = community(main);
        Activity publish = publishScreen(home);
        addPhoto(publish);
        click(publish, R.id.publish_add_location);
        ShadowActivity.IntentForResult poi = shadowOf(publish).getNextStartedActivityForResult();
        // The place picker gets the device fix in millionths of a degree: 31.3100 becomes 31310000
        // and 120.6200 becomes 120620000.
        assertEquals(31310000, poi.intent.getIntExtra("lat1E6", 0));
        assertEquals(120620000, poi.intent.getIntExtra("lon1E6", 0));
        Activity places = open(poi.intent);
        ListView list = places.findViewById(R.id.select_poi_list);
        until(() -> list.getCount() > 0);
        String near = Host.texts(list);
        // The listing shows nearer places first, checked by the order of two entries with their
        // distance prefixes; one far place is absent.
        assertTrue(near, near.indexOf("网师园\n约13") < near.indexOf("平江路\n约16"));
        assertTrue(near, near.contains("苏州火车站") && !near.contains("金鸡湖"));
        tap(list, "平江路");
        int submitted = requests("submitUserGeneratedPOI");
        click(places, R.id.select_poi_confirm);
        // Gives any submit request time to reach the server before the count is compared.
        Host.settle(300);
        assertEquals("a listed place is not submitted", submitted, requests("submitUserGeneratedPOI"));
        // The picker's result goes back to the publish screen, which shows the chosen place's
        // name.
        shadowOf(publish).receiveResult(poi.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("平江路", ((TextView) publish.findViewById(R.id.publish_location)).getText().toString());

        type(publish, R.id.publish_content, "平江路口新开了一家书店，周末人挺多");
        assertEquals("发布成功", clickForToast(publish, R.id.publish_send));
        // Refreshing the main screen reloads the feed; the new post may head either column, hence
        // headedBy.
        main.getRefreshBtn().performClick();
        until(() -> headedBy(home, "平江路口新开了一家书店，周末人挺多") != null);
        ListView column = headedBy(home, "平江路口新开了一家书店，周末人挺多");
        assertEquals("拍照的小陈", ((SrMessage) column.getItemAtPosition(0)).getUserName());
        ImageView icon = column.getChildAt(0).findViewById(R.id.grid_icon);
        until(() -> icon.getDrawable() != null);
        // The list icon keeps the 160-pixel width of the photo takePhoto wrote.
        assertEquals(160, icon.getDrawable().getIntrinsicWidth());
        column.performItemClick(column.getChildAt(0), 0, 0);
        Activity detail = open(Host.next(home));
        assertTrue(texts(detail).contains("平江路"));
        ImageView photo = Host.find(detail.findViewById(R.id.item_detail_picture), ImageView.class);
        until(() -> photo.getDrawable() != null);
        // The detail page shows the full photo, 120 pixels high.
        assertEquals(120, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void emptyPostIsRefusedAndSendingSignedOutAsksToSignIn() {
        // Opened without signing in, since this test runs with no user.
        Activity publish = open(new Intent(app(), PublishActivity.class));
        int puts = requests("srput");
        click(publish, R.id.publish_send);
        // An empty post is refused on the content field itself.
        assertEquals("请先输入内容!", ((TextView) publish.findViewById(R.id.publish_content)).getError().toString());
        type(publish, R.id.publish_content, "没登录也想发");
        click(publish, R.id.publish_send);
        // With content but no user, send starts login, and no srput request is made in either
        // case.
        assertEquals(LoginActivity.class.getName(), Host.next(publish).getComponent().getClassName());
        assertEquals(puts, requests("srput"));
    }

    @Test
    public void deletingOneOfNinePhotosBringsBackTheAddButtonAndPostsEight() {
        String user = signIn("13700000007", "拍九张的小孙");
        Activity publish = publishScreen(community(main()));
        LinearLayout pictures = publish.findViewById(R.id.publish_pictures);
        // Nine photos fill every picture slot.
        for (int i = 0; i < 9; i++) {
            addPhoto(publish);
        }
        pictures.getChildAt(0).performClick();
        ShadowActivity.IntentForResult show = shadowOf(publish).getNextStartedActivityForResult();
        // Answers the picture viewer with OK and the same path; the row then holds eight pictures
        // plus the add button, which carries no tag.
        shadowOf(publish).receiveResult(show.intent, Activity.RESULT_OK, new Intent().putExtra("path", show.intent.getStringExtra("path")));
        assertEquals(9, pictures.getChildCount());
        assertNull("the add button is last again", pictures.getChildAt(8).getTag());
        type(publish, R.id.publish_content, "删掉一张，发八张");
        assertEquals("发布成功", clickForToast(publish, R.id.publish_send));
        String posted = served("srGetSomeonePostList?userID=" + user + "&number=1&lessThan=0");
        // Takes the text between the last smallPictures tags of the user's newest post and splits
        // it on the %% separator, which must give 8 parts.
        assertEquals(8, posted.replaceAll("(?s).*<smallPictures>(.*?)</smallPictures>.*", "$1").split("%%").length);
    }

    @Test
    public void aPlaceNotListedIsSubmittedAndListedNextTime() {
        signIn("13700000004", "找地方的小周");
        // A confirm with an empty field is refused and the picker stays open.
        Activity publish = publishScreen(community(main()));
        click(publish, R.id.publish_add_location);
        Intent poi = Host.next(publish);
        Activity places = open(poi);
        click(places, R.id.select_poi_confirm);
        assertTrue(!places.isFinishing());
        assertEquals("请输入地点", ((TextView) places.findViewById(R.id.select_poi_et)).getError().toString());
        type(places, R.id.select_poi_et, "十全街小周家楼下");
        int submitted = requests("submitUserGeneratedPOI");
        // A typed place finishes the picker with the name as addressSlt and submits it to the
        // server in the background.
        click(places, R.id.select_poi_confirm);
        assertTrue(places.isFinishing());
        assertEquals("十全街小周家楼下", shadowOf(places).getResultIntent().getStringExtra("addressSlt"));
        until(() -> requests("submitUserGeneratedPOI") > submitted);
        ListView list = open(poi).findViewById(R.id.select_poi_list);
        until(() -> list.getCount() > 0);
        // Reopening the picker with the same intent lists the new place first, at the device's own
        // spot.
        assertTrue(Host.texts(list), Host.texts(list).startsWith("十全街小周家楼下\n约0米"));
    }

    @Test
    public void cancelledPostIsKeptAsDraftReopenedPublishedAndDeleted() {
        signIn("13700000005", "写草稿的小吴");
        Activity publish = publishScreen(community(main()));
        type(publish, R.id.publish_content, "草稿：明天去拍虎丘的晚霞");
        addPhoto(publish);
        // Cancelling a post with content asks first; confirming keeps it as a draft and closes the
        // screen.
        click(publish, R.id.publish_cancel);
        confirm();
        assertTrue(publish.isFinishing());

        Activity more = open(new Intent(app(), MoreActivity.class));
        click(more, R.id.draft_box);
        Activity drafts = open(Host.next(more));
        ListView list = drafts.findViewById(R.id.draft_list);
        assertEquals(1, list.getCount());
        tap(list, "草稿：明天去拍虎丘的晚霞");
        ShadowActivity.IntentForResult reopen = shadowOf(drafts).getNextStartedActivityForResult();
        Activity draft = open(reopen.intent);
        // A reopened draft is titled as a draft and holds its text and one photo plus the add
        // button.
        assertEquals("草稿", ((TextView) draft.findViewById(R.id.publish_title)).getText().toString());
        assertEquals("草稿：明天去拍虎丘的晚霞", ((TextView) draft.findViewById(R.id.publish_content)).getText().toString());
        assertEquals(2, ((LinearLayout) draft.findViewById(R.id.publish_pictures)).getChildCount());
        int puts = requests("srput");
        assertEquals("发布成功", clickForToast(draft, R.id.publish_send));
        // Publishing sends two srput requests, the photo's first and then the post's.
        assertEquals("the photo, then the post", puts + 2, requests("srput"));
        shadowOf(drafts).receiveResult(reopen.intent, shadowOf(draft).getResultCode(), null);
        // The published draft leaves the list, which then shows its empty background.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.no_item_bg).getVisibility());

        for (int i = 1; i <= 12; i++) {
            // Built directly without the settle in open, since each screen is only typed into and
            // backed out of.
            Activity again = Robolectric.buildActivity(PublishActivity.class).setup().get();
            type(again, R.id.publish_content, "草稿" + i);
            again.onBackPressed();
            confirm();
        }
        drafts = open(new Intent(app(), DraftListActivity.class));
        list = drafts.findViewById(R.id.draft_list);
        // Twelve drafts saved, eleven kept: the oldest, 草稿1, is dropped and the list shows the
        // oldest kept first.
        assertEquals("at most 11 drafts, the oldest dropped", 11, list.getCount());
        assertEquals("草稿2", ((DraftsData) list.getItemAtPosition(0)).getContent());
        longPress(list, 0);
        // The first entry of the long-press dialog deletes that draft, so 草稿3 comes first.
        choose(0);
        assertEquals("草稿3", ((DraftsData) list.getItemAtPosition(0)).getContent());
        longPress(list, 0);
        // The second entry empties the list, hiding its container.
        choose(1);
        assertEquals(View.GONE, drafts.findViewById(R.id.draft_list_main).getVisibility());
    }

    @Test
    public void postDetailShowsPicturesAndRepliesAndTakesLikesAndReplies() {
        HomeActivity2 home = community(main());
        pageToEnd(home);
        tap(home.findViewById(R.id.list_right), "早上在平江路看到的白墙黛瓦");
        Intent post = Host.next(home);
        Activity detail = open(post);
        // A like sent while signed out fails.
        assertEquals("点赞失败", clickForToast(detail, R.id.like_count));

        String user = signIn("13700000006", "爱评论的小郑");
        // The same post intent is opened again after signing in, so the page loads as the
        // signed-in user.
        Activity signedIn = open(post);
        LinearLayout comments = signedIn.findViewById(R.id.item_detail_comment);
        until(() -> comments.getChildCount() > 0);
        String text = texts(signedIn);
        assertTrue(text, text.contains("平江路阿婆\n") && text.contains("平江路\n") && text.contains("像一幅水墨画。")
                && text.contains("七点不到，人还很少。") && text.contains("回复　苏报记者林晓"));
        LinearLayout pictures = signedIn.findViewById(R.id.item_detail_picture);
        assertEquals(2, pictures.getChildCount());
        // The post has two pictures; waiting on the second one's image covers both loads.
        until(() -> Host.find(pictures.getChildAt(1), ImageView.class).getDrawable() != null);

        assertEquals("点赞成功", clickForToast(signedIn, R.id.like_count));
        // The liked list holds message 2 after a like and no message after the second tap removes
        // it.
        assertTrue(served("srGetMyLikedMessageList?userID=" + user + "&number=10&lessThan=0").contains("<messageID>2<"));
        assertEquals("已取消赞", clickForToast(signedIn, R.id.like_count));
        assertTrue(!served("srGetMyLikedMessageList?userID=" + user + "&number=10&lessThan=0").contains("<messageID>"));

        // Counts are taken before commenting to measure exactly the new replies and requests.
        int replies = comments.getChildCount(), puts = requests("srput");
        click(signedIn, R.id.comment_count);
        type(signedIn, R.id.id_comment_edittext, "好");
        // A one-character comment is refused without any srput.
        assertEquals("评论至少2个字", clickForToast(signedIn, R.id.id_comment_btn_send));
        assertEquals(puts, requests("srput"));
        type(signedIn, R.id.id_comment_edittext, "好美的巷子");
        assertEquals("评论成功", clickForToast(signedIn, R.id.id_comment_btn_send));
        until(() -> comments.getChildCount() == replies + 1);
        // The newest reply is added at the top of the comments.
        assertTrue(Host.texts(comments.getChildAt(0)).startsWith("爱评论的小郑\n"));

        for (int i = 0; i < comments.getChildCount(); i++) {
            if (Host.texts(comments.getChildAt(i)).contains("七点不到，人还很少。")) {
                // Clicking a comment makes the next reply answer that comment's author, as the
                // later check on the top reply shows.
                comments.getChildAt(i).performClick();
            }
        }
        type(signedIn, R.id.id_comment_edittext, "我也想早起去拍");
        assertEquals("评论成功", clickForToast(signedIn, R.id.id_comment_btn_send));
        until(() -> comments.getChildCount() == replies + 2);
        assertTrue(Host.texts(comments.getChildAt(0)), Host.texts(comments.getChildAt(0)).contains("回复　平江路阿婆"));

        // A post of text alone shares as a picture of its author and text.
        tap(home.findViewById(R.id.list_right), "巷口的馄饨铺开了三十年");
        Activity textOnly = open(Host.next(home));
        // Waits until the content view is laid out, since the shared picture is drawn from the
        // page.
        until(() -> textOnly.findViewById(R.id.master_content).getHeight() > 0);
        File shared = new File(Config.getCacheRootFolder() + "share.jpg");
        // Deleted first, so a non-empty file proves this share wrote it before showing its dialog.
        shared.delete();
        click(textOnly, R.id.share_button);
        assertEquals("分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shared.length() > 0);
    }
}
