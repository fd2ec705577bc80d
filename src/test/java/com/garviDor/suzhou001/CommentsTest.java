/*
 * Robolectric tests that drive the reader's comment, ranking, favourite and search screens as a
 * user would, and check what the stub server answers and receives. Each test starts from the main
 * activity that @Before gets from Host.main. The side-menu screens hosted inside it are reached
 * with menu and child, and the activities they launch are read back from main with Host.next and
 * opened with Host.open. Lists and sends finish asynchronously, so steps wait with until or await
 * before asserting. Toasts, list row counts, Host.requests and PaperActions.lastComment carry the
 * results.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garviDor.stubserver.PaperActions;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.comment.CommentActivityGroup;
import com.garviDor.suzhou001.ui.fm.FmCommentLatest;
import com.garviDor.suzhou001.ui.fm.FmCommentMine;
import com.garviDor.suzhou001.ui.fm.FragmentTabs;
import com.hualong.framework.kit.PreferenceKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garviDor.suzhou001.Host.child;
import static com.garviDor.suzhou001.Host.menu;
import static com.garviDor.suzhou001.Host.texts;
import static com.garviDor.suzhou001.Host.until;
import static com.garviDor.suzhou001.PapersTest.await;
import static com.garviDor.suzhou001.PapersTest.page;
import static com.garviDor.suzhou001.PapersTest.rows;
import static com.garviDor.suzhou001.PapersTest.shown;
import static com.garviDor.suzhou001.PapersTest.tapChild;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reader's comments, favourites, rankings and search (jobs 12, 13, 19 to 23 and 45), as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Intents launched from the screens hosted inside this activity are read back from it, as
     * ranked does.
     */
    private Activity main;

    @Before
    public void start() {
        main = Host.main();
    }

    /** Opens the article at a row of today's hit ranking. */
    private Activity ranked(int row) {
        // The ranking list loads in the background, so its day groups are awaited before a row is
        // tapped. Group 0 is the first day loaded, the only one before paging.
        Activity rank = child(menu(main, R.id.menu_left_rank));
        until(() -> days(rank).getGroupCount() > 0);
        tapChild(rank, R.id.rank_list, 0, row);
        // The reader is started through main, not through the rank screen, so the intent is taken
        // from main.
        return Host.open(Host.next(main));
    }

    private static ExpandableListAdapter days(Activity rank) {
        return ((ExpandableListView) rank.findViewById(R.id.rank_list)).getExpandableListAdapter();
    }

    private static void write(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.id_comment_edittext)).setText(text);
        // The count is taken before the click so that a toast raised during the click is still
        // seen. A successful send and a rejected one both end in a toast, which lets the tests
        // below use write for either.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.id_comment_btn_send).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static String foot(Activity screen) {
        return ((TextView) screen.findViewById(R.id.foot_btn)).getText().toString();
    }

    private static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void rankingsPageBackByDayAndOpenTheReader() {
        Activity rankings = menu(main, R.id.menu_left_rank);
        Activity rank = child(rankings);
        until(() -> days(rank).getGroupCount() > 0);
        // There is one day group at first. Each footer click loads the previous day, here with
        // three articles; the third request finds nothing, hides the footer and leaves two groups.
        assertEquals(1, days(rank).getGroupCount());
        rank.findViewById(R.id.foot_btn).performClick();
        until(() -> days(rank).getGroupCount() > 1);
        assertEquals(3, days(rank).getChildrenCount(1));
        rank.findViewById(R.id.foot_btn).performClick();
        until(() -> rank.findViewById(R.id.foot_btn).getVisibility() == View.GONE);
        assertEquals("no ranking before the 14th", 2, days(rank).getGroupCount());

        rankings.findViewById(R.id.comment_num_rank).performClick();
        Activity byComments = child(rankings);
        // await returns the screen's text once the given string shows. The comment-count ranking
        // starts with its date header, followed by the top article.
        assertTrue(await(byComments, "12评").startsWith("2026.12.15 星期二\n新建学校年底前交付使用"));
        tapChild(byComments, R.id.rank_list, 0, 0);
        Activity reader = Host.open(Host.next(main));
        assertTrue(reader instanceof ArticleActivity);
        String shown = await(reader, "为家乡点赞！");
        assertTrue(shown, shown.contains("新建学校年底前交付使用") && shown.contains("苏州日报 2026-12-15 A01版"));
        // The count is matched on its own line so it is not confused with the +12 like count of
        // the hot comment.
        assertTrue("comment count", shown.contains("\n12\n"));
        assertTrue("hot comment", shown.contains("为家乡点赞！\n+12"));
        until(() -> page(reader) != null);
        assertTrue(page(reader).contains("苏州日报讯（通讯员 李明）新建学校年底前交付使用。"));

        ((ViewGroup) reader.findViewById(R.id.news_related_layout)).getChildAt(0).performClick();
        Activity related = Host.open(Host.next(reader));
        assertTrue(texts(related).contains("运河沿线步道全线贯通"));
        until(() -> page(related) != null);
        assertTrue(page(related).contains("运河沿线步道全线贯通。"));
    }

    @Test
    public void aCommentShowsInTheArticleAndItsCommentLists() {
        // The stored location is sent with the comment. The latitude and longitude headers repeat
        // these strings, and the description header is Base64 of city and district joined, 苏州市
        // plus 姑苏区, which also names the author line.
        PreferenceKit.putString(main, "loc_city", "苏州市");
        PreferenceKit.putString(main, "loc_district", "姑苏区");
        PreferenceKit.putString(main, "loc_latitude", "31.3");
        PreferenceKit.putString(main, "loc_longitude", "120.6");
        Activity reader = ranked(1);
        reader.findViewById(R.id.comment).performClick();
        write(reader, "周末一定去看看");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(await(reader, "周末一定去看看").contains("苏州市姑苏区网友\n刚刚\n周末一定去看看"));
        assertEquals("215011", PaperActions.lastComment.headers.get("x-fb-id"));
        assertEquals("31.3", PaperActions.lastComment.headers.get("x-fb-latitude"));
        assertEquals("120.6", PaperActions.lastComment.headers.get("x-fb-longitude"));
        assertEquals("苏州市姑苏区", new String(Base64.decode(PaperActions.lastComment.headers.get("x-fb-description"), 0)));

        reader.findViewById(R.id.rl_comment).performClick();
        Activity group = Host.open(Host.next(reader));
        assertTrue(group instanceof CommentActivityGroup);
        write(group, "第二条评论");
        String latest = await(child(group), "第二条评论");
        // The latest list puts the new comment above the one posted from the reader, so it is
        // ordered newest first.
        assertTrue(latest, latest.indexOf("第二条评论") < latest.indexOf("周末一定去看看"));

        group.findViewById(R.id.comment_two).performClick();
        Activity hot = child(group);
        assertTrue(await(hot, "相城网友").startsWith("相城网友\n"));
        ListView comments = list(hot, R.id.comment_list);
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
        assertTrue(await(hot, "+9").contains("周末带孩子去看看。\n+9"));
        int toasts = ShadowToast.shownToastCount();
        // A second like on the same comment is refused with a toast instead of raising the count
        // again.
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentMustHaveTwoCharactersAndAClosedArticleTakesNone() {
        Activity reader = ranked(1);
        // The request count is taken before the invalid sends. It must be unchanged afterwards,
        // showing that validation happens before any PUT.
        int sent = Host.requests("PUT /szput");
        reader.findViewById(R.id.comment).performClick();
        // Surrounding spaces are trimmed before the length check: this is three raw characters but
        // one counted, so the minimum-length message appears. Blanks alone give the empty message.
        write(reader, " 好 ");
        assertEquals("评论至少2个字", ShadowToast.getTextOfLatestToast());
        write(reader, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Host.requests("PUT /szput"));

        // A search hit leads to an article that takes no comments: its count shows 0, the comment
        // button toasts and the comment bar is hidden.
        Activity search = menu(main, R.id.menu_right_search);
        ((EditText) search.findViewById(R.id.search_text)).setText("老旧小区");
        search.findViewById(R.id.search_submit).performClick();
        until(() -> rows(list(search, R.id.search_result)) > 0);
        list(search, R.id.search_result).performItemClick(null, 0, 0);
        Activity closed = Host.open(Host.next(main));
        until(() -> "0".equals(((TextView) closed.findViewById(R.id.text_comment_number)).getText().toString()));
        closed.findViewById(R.id.comment).performClick();
        assertEquals("本文暂不支持评论", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(closed, R.id.id_article_comment_bar));
    }

    @Test
    public void commentListsPageUntilTheEnd() {
        ranked(0).findViewById(R.id.rl_comment).performClick();
        Activity group = Host.open(Host.next(main));
        Activity latest = child(group);
        ListView comments = list(latest, R.id.comment_list);
        until(() -> rows(comments) > 0);
        // The first page holds ten comments; the footer fetches the remaining two and then reports
        // there are no more.
        assertEquals(10, rows(comments));
        latest.findViewById(R.id.foot_btn).performClick();
        until(() -> rows(comments) > 10);
        assertEquals(12, rows(comments));
        assertEquals("没有更多了", foot(latest));
    }

    @Test
    public void myCommentsAndTheCommentRankingsShowWhatWasPosted() {
        Activity reader = ranked(3);
        reader.findViewById(R.id.comment).performClick();
        write(reader, "我的第一条评论");

        Activity mine = child(menu(main, R.id.menu_right_comment));
        // My comments show each text above the title of its article, and tapping a row opens that
        // article.
        assertTrue(await(mine, "我的第一条评论").contains("我的第一条评论\n原文：老街修缮工程完工"));
        ListView comments = list(mine, R.id.comment_list);
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
        assertTrue(texts(Host.open(Host.next(main))).contains("老街修缮工程完工"));

        menu(main, R.id.menu_left_rank).findViewById(R.id.comment_rank).performClick();
        FragmentActivity tabs = (FragmentActivity) Host.open(Host.next(main));
        assertTrue(tabs instanceof FragmentTabs);
        assertTrue(await(tabs, "我的第一条评论").contains("我的第一条评论"));
        tabs.findViewById(R.id.comment_latest).performClick();
        assertTrue(await(tabs, "服务越来越贴心了。").contains("服务越来越贴心了。"));
        ViewPager pages = (ViewPager) tabs.findViewById(R.id.comment_container);
        // The tag follows the form that the support FragmentPagerAdapter gives its pages,
        // android:switcher, pager id, position, which locates the fragment behind the current
        // page.
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.comment_container + ":" + pages.getCurrentItem()) instanceof FmCommentLatest);
        pages.setCurrentItem(2);
        FmCommentMine own = (FmCommentMine) tabs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.comment_container + ":2");
        until(() -> own.getListAdapter() != null);
        // Page 2 lists the user's own comments, exactly the one posted in this test.
        assertEquals(1, own.getListAdapter().getCount());
    }

    @Test
    public void favouritesKeepWhatWasCollectedUntilRemoved() {
        assertTrue(await(menu(main, R.id.menu_right_collect), "还没有收藏").contains("还没有收藏"));
        Activity reader = ranked(2);
        reader.findViewById(R.id.collect).performClick();
        until(() -> "文章收藏成功!".equals(ShadowToast.getTextOfLatestToast()));

        Activity favourites = menu(main, R.id.menu_right_collect);
        assertTrue(await(favourites, "园林景区推出夜游线路").contains("园林景区推出夜游线路"));
        ListView list = list(favourites, R.id.rank_list);
        int row = list.getHeaderViewsCount();
        // The long-click listener is invoked directly on the first data row; confirming the dialog
        // that follows removes the favourite.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getItemIdAtPosition(row));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rows(list) == 0);
        // Another menu entry is opened before favourites is shown again. Waiting for either text
        // lets a remaining entry fail the assertion below rather than stall the wait.
        menu(main, R.id.menu_right_search);
        Activity again = menu(main, R.id.menu_right_collect);
        until(() -> texts(again).contains("还没有收藏") || texts(again).contains("园林景区推出夜游线路"));
        assertTrue("removed on the server too", texts(again).contains("还没有收藏"));

        Activity twice = ranked(2);
        int toasts = ShadowToast.shownToastCount();
        twice.findViewById(R.id.collect).performClick();
        twice.findViewById(R.id.collect).performClick();
        // Two taps give two toasts, one for adding and one for removing, so the list ends empty.
        until(() -> ShadowToast.shownToastCount() >= toasts + 2);
        Activity none = menu(main, R.id.menu_right_collect);
        until(() -> texts(none).contains("还没有收藏") || texts(none).contains("园林景区推出夜游线路"));
        assertTrue("a double tap adds and removes", texts(none).contains("还没有收藏"));
    }

    @Test
    public void searchPagesThroughTheMatchesAndOpensThem() {
        Activity search = menu(main, R.id.menu_right_search);
        search.findViewById(R.id.search_submit).performClick();
        // Submitting with an empty field sets an error on the field instead of searching.
        assertEquals("请输入搜索关键字", ((EditText) search.findViewById(R.id.search_text)).getError().toString());

        ((EditText) search.findViewById(R.id.search_text)).setText("版面编辑");
        search.findViewById(R.id.search_submit).performClick();
        // A double submit must not double the results: after settling, the first page still has 20
        // rows.
        search.findViewById(R.id.search_submit).performClick();
        ListView results = list(search, R.id.search_result);
        until(() -> rows(results) > 0);
        // This gives a late second response time to arrive before the rows are counted.
        Host.settle(1000);
        assertEquals(20, rows(results));
        search.findViewById(R.id.foot_btn).performClick();
        until(() -> rows(results) > 20);
        // The footer adds 13 more, 33 in all, and then shows no more.
        assertEquals(33, rows(results));
        assertEquals("没有更多了", foot(search));
        results.performItemClick(null, 0, 0);
        assertTrue(texts(Host.open(Host.next(main))).contains("园林景区推出夜游线路"));
    }
}
