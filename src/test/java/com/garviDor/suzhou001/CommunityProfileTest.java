/*
 * Robolectric tests that sign users in through CommunityTest's helpers, publish posts and walk the
 * community's profile screens. They cover the user's own profile with avatar and nickname changes,
 * the lists of own posts, liked posts and replies with deletion, the notice centre, another user's
 * page and the More screen. The static helpers here open a page and wait for a sign that its data
 * has loaded, such as a header title or the list footer. Results between activities are delivered
 * by hand with answer and receiveResult, after the test has driven the answering activity.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.ui.HomeActivity2;
import com.garviDor.suzhou001.nsb.ui.MoreActivity;
import com.garviDor.suzhou001.nsb.ui.OthersInfoActivity;
import com.garviDor.suzhou001.nsb.ui.PersonalInfoActivity;
import com.garviDor.suzhou001.nsb.ui.RecentInteractionActivity;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.ui.WebBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.garviDor.suzhou001.CommunityTest.choose;
import static com.garviDor.suzhou001.CommunityTest.click;
import static com.garviDor.suzhou001.CommunityTest.clickForToast;
import static com.garviDor.suzhou001.CommunityTest.community;
import static com.garviDor.suzhou001.CommunityTest.confirm;
import static com.garviDor.suzhou001.CommunityTest.jpeg;
import static com.garviDor.suzhou001.CommunityTest.longPress;
import static com.garviDor.suzhou001.CommunityTest.main;
import static com.garviDor.suzhou001.CommunityTest.open;
import static com.garviDor.suzhou001.CommunityTest.signIn;
import static com.garviDor.suzhou001.CommunityTest.toastAfter;
import static com.garviDor.suzhou001.CommunityTest.type;
import static com.garviDor.suzhou001.Host.app;
import static com.garviDor.suzhou001.Host.texts;
import static com.garviDor.suzhou001.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community's own pages (jobs 59 to 64): profile, avatar, posts, replies, notices, others, more. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityProfileTest {

    @Before
    public void device() {
        // The device setup is CommunityTest's own @Before method, run on a throwaway instance so
        // both classes start from the same state.
        new CommunityTest().device();
    }

    /** The signed-in user's profile, from the main screen's user button on the community page. */
    static Activity profile(HomeActivity2 home) {
        ((Activity) home.getParent()).findViewById(R.id.id_main_user).performClick();
        // The user button belongs to the activity that hosts the community page, hence getParent.
        // The profile counts as loaded once its header title is non-empty.
        Activity profile = open(Host.next(home));
        until(() -> title(profile).length() > 0);
        return profile;
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.header_title)).getText().toString();
    }

    /** The community page, after publishing {@code text} from it. */
    static HomeActivity2 publish(String text) {
        HomeActivity2 home = community(main());
        Activity publish = CommunityTest.publishScreen(home);
        type(publish, R.id.publish_content, text);
        // Asserting the toast here means callers get a community page on which the post has been
        // published.
        assertEquals("发布成功", clickForToast(publish, R.id.publish_send));
        return home;
    }

    /** Opens the page that a profile entry leads to, once its short list has loaded. */
    static Activity entry(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity page = open(Host.next(from));
        // Waiting for the no-more footer means the whole short list is in before callers check its
        // contents.
        until(() -> texts(page).contains("没有更多了"));
        return page;
    }

    /** Opens the detail of the first post in the profile's list. */
    static Activity firstPost(Activity profile) {
        ListView mine = profile.findViewById(R.id.personal_info_list);
        // This waits until the adapter holds more than its header and footer views, that is, at
        // least one post; position at is the first post.
        until(() -> mine.getAdapter().getCount() > mine.getHeaderViewsCount() + mine.getFooterViewsCount());
        int at = mine.getHeaderViewsCount();
        // The clicked view is one the adapter builds for that row, not null.
        mine.performItemClick(mine.getAdapter().getView(at, null, mine), at, at);
        return open(Host.next(profile));
    }

    static String reply(Activity detail, String text) {
        click(detail, R.id.comment_count);
        type(detail, R.id.id_comment_edittext, text);
        // The send's toast text is returned so callers can assert success or the error.
        return clickForToast(detail, R.id.id_comment_btn_send);
    }

    /** Answers the screen's last request for a result with what {@code answer} set when it closed. */
    static void answer(Activity screen, ShadowActivity.IntentForResult request, Activity answer) {
        // The answering activity's result code and intent, as it set them before finishing, go to
        // screen for the given request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    @Test
    public void profileShowsTheUserTakesAGalleryAvatarAndARename() {
        // signIn's return value is the user's id, used below to query the stub's user info.
        String user = signIn("13700000011", "换头像的小李");
        Activity profile = profile(publish("小李的第一帖"));
        String text = texts(profile);
        assertEquals("换头像的小李", title(profile));
        assertTrue(text, text.contains("小李的第一帖") && text.contains("已读喜欢") && text.contains("已读评论"));
        assertEquals("1", ((TextView) profile.findViewById(R.id.personal_info_theme_counts)).getText().toString());

        profile.findViewById(R.id.personal_info_icon).performClick();
        // Entry 1 of the picture chooser is the gallery; the app then asks for a document to open.
        choose(1);
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());
        File picked = new File(app().getCacheDir(), "gallery.jpg");
        jpeg(picked, 300, 200);
        // The picked file is added through CommunityTest.Media, and the returned document URI
        // carries its id. The app resolves this back to the file, so the crop request's data is
        // that file's URI.
        String id = CommunityTest.Media.add(picked).getLastPathSegment();
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The test writes the crop's output itself, a 128 by 128 picture at the path the app named
        // in the output extra. Delivering the crop result then uploads it.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 128, 128);
        assertEquals("头像已更新", toastAfter(() ->
                shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent())));
        assertTrue(CommunityTest.served("srGetUserInfo?userID=" + user).contains("<userIcon>community/upload/"));
        ImageView icon = profile.findViewById(R.id.personal_info_icon);
        until(() -> icon.getBackground() instanceof BitmapDrawable);
        // The icon shows the 128-pixel crop, not the 300 by 200 original.
        assertEquals(128, icon.getBackground().getIntrinsicWidth());

        profile.findViewById(R.id.personal_info_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        Activity info = open(edit.intent);
        until(() -> "换头像的小李".equals(((TextView) info.findViewById(R.id.edit_name)).getText().toString()));
        info.findViewById(R.id.edit_name_layout).performClick();
        ShadowActivity.IntentForResult name = shadowOf(info).getNextStartedActivityForResult();
        Activity editor = open(name.intent);
        type(editor, R.id.edit_name, "李");
        click(editor, R.id.edit_confirm);
        // A one-character nickname is refused; names must be 2 to 15 characters.
        assertEquals("昵称长度应为2到15个字", ((TextView) editor.findViewById(R.id.edit_name)).getError().toString());
        type(editor, R.id.edit_name, "改了名的小李");
        click(editor, R.id.edit_confirm);
        // Results travel back in two hops. The name editor answers the info screen, whose confirm
        // sends the change, and the info screen then answers the profile, whose title updates.
        answer(info, name, editor);
        assertEquals("修改成功", clickForToast(info, R.id.edit_confirm));
        answer(profile, edit, info);
        until(() -> title(profile).equals("改了名的小李"));
        assertEquals("改了名的小李", title(profile));
    }

    @Test
    public void myPostsAndLikedPostsListAndDelete() {
        signIn("13700000013", "爱点赞的小钱");
        Activity profile = profile(publish("小钱自己点赞的帖子"));
        Activity detail = firstPost(profile);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.master_detail).getVisibility());
        assertEquals("点赞成功", clickForToast(detail, R.id.like_count));
        Activity liked = entry(profile, R.id.personal_info_article);
        assertEquals("我赞过的", title(liked));
        assertTrue(texts(liked).contains("小钱自己点赞的帖子"));

        Activity posts = entry(profile, R.id.personal_info_theme_detail);
        assertEquals("帖子", title(posts));
        assertTrue(texts(posts).contains("小钱自己点赞的帖子"));
        ListView list = Host.find(posts.getWindow().getDecorView(), ListView.class);
        longPress(list, list.getHeaderViewsCount());
        // Deleting the post removes it from the posts list and also from the liked list, as the
        // last check shows by reopening that list.
        assertEquals("删除成功", toastAfter(CommunityTest::confirm));
        until(() -> !texts(posts).contains("小钱自己点赞的帖子"));
        assertTrue(!texts(posts).contains("小钱自己点赞的帖子"));
        assertTrue(!texts(entry(profile, R.id.personal_info_article)).contains("小钱自己点赞的帖子"));
    }

    @Test
    public void myRepliesOpenTheirPostAndCanBeDeleted() {
        signIn("13700000014", "回帖的小冯");
        Activity profile = profile(publish("小冯的帖子，欢迎回复"));
        assertEquals("评论成功", reply(firstPost(profile), "自己先回一句"));
        Activity replies = entry(profile, R.id.personal_info_reply);
        assertEquals("我的回复", title(replies));
        // Each reply row shows the author line and the reply text; tapping it opens the post it
        // answers.
        assertTrue(texts(replies).contains("回帖的小冯\n") && texts(replies).contains("自己先回一句"));
        ListView list = Host.find(replies.getWindow().getDecorView(), ListView.class);
        CommunityTest.tap(list, "自己先回一句");
        Activity post = open(Host.next(replies));
        until(() -> texts(post).contains("小冯的帖子，欢迎回复"));
        assertTrue(texts(post).contains("自己先回一句"));
        // The long press acts on the first data row of the replies list, which is the reply just
        // tapped.
        longPress(list, list.getHeaderViewsCount());
        assertEquals("回复已删除", toastAfter(CommunityTest::confirm));
        until(() -> !texts(replies).contains("自己先回一句"));
        assertTrue(!texts(replies).contains("自己先回一句"));
    }

    @Test
    public void othersLikesAndRepliesShowInTheNoticeCentreOnce() {
        signIn("13700000015", "被点赞的小褚");
        publish("小褚求点赞");
        // A second user likes and replies to the first user's post, which gives the first user
        // notices.
        signIn("13700000016", "路过的小卫");
        HomeActivity2 home = community(main());
        ListView column = CommunityTest.headedBy(home, "小褚求点赞");
        column.performItemClick(column.getChildAt(0), 0, 0);
        Activity post = open(Host.next(home));
        assertEquals("点赞成功", clickForToast(post, R.id.like_count));
        assertEquals("评论成功", reply(post, "路过，点个赞"));

        // The first user signs back in with an empty nickname; the profile then counts one new
        // like and one new comment.
        signIn("13700000015", "");
        Activity profile = profile(home);
        until(() -> texts(profile).contains("新的喜欢"));
        assertTrue(texts(profile), texts(profile).contains("新的喜欢\n1\n") && texts(profile).contains("新的评论\n1\n"));
        profile.findViewById(R.id.personal_info_center_like).performClick();
        Activity likes = open(Host.next(profile));
        until(() -> texts(likes).contains("路过的小卫"));
        assertTrue(texts(likes).contains("小褚求点赞"));
        // The notice page's comment tab shows the reply; visiting both tabs marks the notices
        // read.
        click(likes, R.id.interaction_comment);
        until(() -> texts(likes).contains("路过，点个赞"));
        assertTrue(texts(likes).contains("路过的小卫"));

        // A fresh profile shows read labels instead of new counts, and the read likes list still
        // ends with the no-more footer.
        Activity again = open(new Intent(app(), PersonalInfoActivity.class));
        until(() -> texts(again).contains("已读喜欢"));
        assertTrue(texts(again).contains("已读评论"));
        again.findViewById(R.id.personal_info_center_like).performClick();
        Activity read = open(Host.next(again));
        until(() -> texts(read).contains("路过的小卫"));
        assertTrue(texts(read).contains("小褚求点赞") && texts(read).contains("没有更多了"));

        // Opened on one unread reply, the read likes tab still gets its footer.
        Activity switched = open(new Intent(app(), RecentInteractionActivity.class)
                .putExtra("noti_center_type", 1).putExtra("noti_reply_num", 1));
        click(switched, R.id.interaction_like);
        until(() -> texts(switched).contains("小褚求点赞"));
        assertTrue(texts(switched), texts(switched).contains("没有更多了"));
    }

    @Test
    public void anotherUsersPageShowsTheirLatestPostsAndProfile() {
        HomeActivity2 home = community(main());
        // The whole feed is paged in so the target post is present in the right column.
        CommunityTest.pageToEnd(home);
        CommunityTest.tap(home.findViewById(R.id.list_right), "早上在平江路看到的白墙黛瓦");
        Activity post = open(Host.next(home));
        click(post, R.id.master_icon);
        // The author icon opens the other user's page, checked by the intent's class before it is
        // opened.
        Intent page = Host.next(post);
        assertEquals(OthersInfoActivity.class.getName(), page.getComponent().getClassName());
        Activity other = open(page);
        until(() -> texts(other).contains("今天的太湖边风很大"));
        assertEquals("平江路阿婆", title(other));
        assertTrue(texts(other).contains("住在老城里，爱拍小巷"));
        // The user has eight posts in total, while the profile lists only the latest two. The full
        // list behind the entry holds all eight, with id 2 last.
        assertEquals("8", ((TextView) other.findViewById(R.id.others_info_theme_counts)).getText().toString());
        ListView latest = other.findViewById(R.id.others_info_list);
        int first = latest.getHeaderViewsCount();
        assertEquals("the two latest", 2, latest.getAdapter().getCount() - first - latest.getFooterViewsCount());
        assertEquals("小区门口的银杏叶落了一地，踩上去沙沙响。", ((SrMessage) latest.getItemAtPosition(first + 1)).getContent());

        ListView all = Host.find(entry(other, R.id.others_info_theme_detail).getWindow().getDecorView(), ListView.class);
        assertEquals(8, all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount());
        assertEquals("2", ((SrMessage) all.getItemAtPosition(all.getHeaderViewsCount() + 7)).getId());

        other.findViewById(R.id.others_info_detail).performClick();
        Activity info = open(Host.next(other));
        until(() -> ((TextView) info.findViewById(R.id.edit_name)).getText().length() > 0);
        assertTrue(texts(info).contains("个人资料\n") && texts(info).contains("平江路阿婆") && texts(info).contains("女"));
        // Another user's details are read-only: there is no confirm button, and cancel reads as
        // back.
        assertEquals(View.GONE, info.findViewById(R.id.edit_confirm).getVisibility());
        assertEquals("返回", ((Button) info.findViewById(R.id.edit_cancel)).getText().toString());
    }

    @Test
    public void moreShowsVersionAboutAndForwardingAndSignsOut() {
        signIn("13700000017", "要退出的小蒋");
        Activity profile = profile(community(main()));
        profile.findViewById(R.id.header_post_btn).performClick();
        // The header button opens More for a result, which later closes the profile on logout.
        ShadowActivity.IntentForResult settings = shadowOf(profile).getNextStartedActivityForResult();
        Activity more = open(settings.intent);
        assertEquals("1.0", ((TextView) more.findViewById(R.id.more_version_code)).getText().toString());
        click(more, R.id.more_about);
        Intent about = Host.next(more);
        assertEquals(WebBrowserActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://info.example/about/about1.html", about.getStringExtra("url"));
        click(more, R.id.more_feedback);
        assertEquals("market://details?id=com.garviDor.suzhou001", Host.next(more).getDataString());

        CheckBox forward = more.findViewById(R.id.sina_box);
        click(more, R.id.sina_box);
        // Ticking the box stores the forward preference at once.
        assertTrue(forward.isChecked() && PreferenceKit.getBoolean(more, "forward_sina", false));

        click(more, R.id.more_logout);
        // Confirming logout clears the stored user id and finishes More; answering the profile
        // with More's result makes it finish too.
        confirm();
        assertNull(PreferenceKit.getString(more, "user_id"));
        assertTrue(more.isFinishing());
        answer(profile, settings, more);
        assertTrue(profile.isFinishing());
        // Opened again while signed out, More hides the logout entry.
        assertEquals(View.GONE, open(new Intent(app(), MoreActivity.class)).findViewById(R.id.more_logout).getVisibility());
    }
}
