/*
 * Walks the main shell's left-menu screens — votes, past votes, movies, cinemas with their map,
 * and the fashion guide — by clicking views and reading back the text the screens show. Host
 * helpers open the shell (main), switch its menu entry (menu), return the activity it hosts
 * (child), follow and open the next started intent (next, open) and gather the shown text (texts),
 * which the assertions match as newline-separated lines. Host.requests counts logged server
 * requests that contain a fragment, to prove a call was made. Host.settle pauses give background
 * loading time before anything is read.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.garviDor.suzhou001.Host.child;
import static com.garviDor.suzhou001.Host.main;
import static com.garviDor.suzhou001.Host.menu;
import static com.garviDor.suzhou001.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Votes, movies and cinemas, the cinema map and the fashion guide, from the main shell's left menu. */
@RunWith(RobolectricTestRunner.class)
public class VoteMovieTest {

    @Test
    public void votingOnACurrentPollShowsItsResultsAndTheServerKeepsTheChoice() {
        Activity main = main();
        Activity votes = menu(main, R.id.menu_left_vote);
        String shown = texts(votes);
        // The current poll shows its question followed by its end time; the past poll is not on
        // this screen.
        assertTrue(shown, shown.contains("观前街步行街是否应延长夜间开放时间？\n99-12-31 20:00结束"));
        assertFalse(shown, shown.contains("今年的金鸡湖国庆烟花表演你满意吗？"));

        Host.withText(votes.getWindow().getDecorView(), "支持延长").performClick();
        Host.settle(1500);
        // Clicking an option sends a vote request for poll 31.
        assertTrue(Host.requests("szAddMyVoteHit?id=31&") > 0);
        shown = texts(votes);
        // After voting, the poll shows each option's share and the number of participants (76%,
        // 24%, 50 people).
        assertTrue(shown, shown.contains("76%\n24%\n共50人参与"));

        // Back on the screen later, the server remembers this device's vote.
        menu(main, R.id.menu_left_news);
        // Switching to news and back builds the vote screen again, so what it shows comes from a
        // new load.
        votes = menu(main, R.id.menu_left_vote);
        shown = texts(votes);
        assertTrue(shown, shown.contains("76%\n24%\n共50人参与"));
        // The option can no longer be clicked because the reloaded poll is already voted on.
        assertFalse(Host.withText(votes.getWindow().getDecorView(), "支持延长").isClickable());

        // A vote whose reply comes after its screen was left counts all the same.
        ((ViewPager) votes.findViewById(R.id.vote_pager)).setCurrentItem(1, false);
        Host.settle(500);
        Host.withText(votes.getWindow().getDecorView(), "赞成").performClick();
        // The menu is clicked right after the vote, with no settle, so the screen is left before
        // the vote's reply arrives.
        main.findViewById(R.id.menu_left_news).performClick();
        main.findViewById(R.id.menu_left_vote).performClick();
        Host.settle(2000);
        // The new vote activity the shell now hosts, fetched after the switch.
        votes = child(main);
        ((ViewPager) votes.findViewById(R.id.vote_pager)).setCurrentItem(1, false);
        Host.settle(500);
        shown = texts(votes);
        // 100%, 0% and one participant show that the vote sent before leaving was counted.
        assertTrue(shown, shown.contains("100%\n0%\n共1人参与"));
    }

    @Test
    public void pastPollsShowTheirResultsAndShareAScreenshot() {
        Activity votes = menu(main(), R.id.menu_left_vote);
        votes.findViewById(R.id.toHistory).performClick();
        Activity history = Host.open(Host.next(votes));
        String shown = texts(history);
        assertTrue(shown, shown.contains("往期投票"));
        // A past poll shows its end time and results; the current poll is left out.
        assertTrue(shown, shown.contains("今年的金鸡湖国庆烟花表演你满意吗？\n23-10-15 20:00结束"));
        assertTrue(shown, shown.contains("75%\n25%\n共200人参与"));
        assertFalse(shown, shown.contains("观前街"));

        history.findViewById(R.id.vote_share_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 of the share dialog is chosen; the share screen receives 2 as share_type.
        shadowOf(dialog).clickOnItem(2);
        Intent share = Host.next(history);
        assertEquals("com.garviDor.suzhou001.ui.ShareActivity", share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("com.garviDor.suzhou001.share_type", -1));
        assertEquals("今年的金鸡湖国庆烟花表演你满意吗？ （来自苏州新闻客户端）", share.getStringExtra("com.garviDor.suzhou001.share_title"));
        // A non-empty file at share_path shows the screenshot was written before the share screen
        // opened.
        assertTrue(new File(share.getStringExtra("com.garviDor.suzhou001.share_path")).length() > 0);
    }

    @Test
    public void moviesNowShowingOpenTheirDetailAndStills() {
        Activity movies = menu(main(), R.id.menu_left_movie);
        Activity hot = child(movies);
        String shown = texts(hot);
        // The pager holds the featured movie (the one with a headline picture), the grid all showing today.
        assertEquals(1, ((ViewPager) hot.findViewById(R.id.top_movies_viewpager)).getAdapter().getCount());
        // The featured title shows twice, once in the pager and once as the grid's first entry,
        // followed by the second movie.
        assertTrue(shown, shown.contains("太湖奇缘\n太湖奇缘\n星际归途"));

        GridView grid = (GridView) hot.findViewById(R.id.movies_list);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity detail = Host.open(Host.next(hot));
        shown = texts(detail);
        assertTrue(shown, shown.contains("太湖奇缘\n导演：李明\n主演：张华/王芳\n2024-07-05 118分钟(中国大陆)\n中国\n爱情/喜剧"));
        // The detail screen asked for the movie's small still.
        assertTrue(Host.requests("movie/101_s2.png?") > 0);

        detail.findViewById(R.id.movie_detail_imglist).performClick();
        Activity stills = Host.open(Host.next(detail));
        GridView thumbs = (GridView) stills.findViewById(R.id.movie_pic_gridview);
        assertEquals(2, thumbs.getAdapter().getCount());
        // Tapping the second of the two thumbnails opens the album at "2 / 2" and loads the large
        // version of that still.
        thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
        Activity album = Host.open(Host.next(stills));
        assertTrue(texts(album).contains("2 / 2"));
        assertTrue(Host.requests("movie/101_l2.png?") > 0);
        album.findViewById(R.id.sightimage_save).performClick();
        Host.settle(1000);
        // Saving the picture reports success in a toast after the save finishes.
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cinemasAreListedNearestFirstFilteredByNameAndShowTheirShowtimesAndMap() {
        // Android's clock in the host starts at its own epoch; a device's shows the date of today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Distances are measured from this fixed GPS location, which puts the cinema 146 metres
        // away first and the one 6.6 km away second.
        Host.fix(LocationManager.GPS_PROVIDER, 31.3180, 120.6950);
        Activity movies = menu(main(), R.id.menu_left_movie);
        Activity cinemas = menu(movies, R.id.theatre);
        String shown = texts(cinemas);
        assertTrue(shown, shown.contains("金鸡湖影院\n剩余1场次\n约146米\n观前影城\n剩余3场次\n约6.6千米"));

        EditText filter = (EditText) cinemas.findViewById(R.id.cinema_search_edit);
        filter.setText("奇怪");
        Host.settle(300);
        // A filter that matches no name leaves no cinema rows; every cinema name contains 影.
        assertFalse(texts(cinemas).contains("影"));
        filter.setText("观前");
        Host.settle(300);
        shown = texts(cinemas);
        assertTrue(shown, shown.contains("观前影城") && !shown.contains("金鸡湖影院"));

        ListView list = Host.find(cinemas.getWindow().getDecorView(), ListView.class);
        // Skips the list's header rows, so row is the position of the first cinema.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        Activity cinema = Host.open(Host.next(cinemas));
        shown = texts(cinema);
        assertTrue(shown, shown.contains("姑苏区观前街88号"));
        // Expects today's and tomorrow's labels with MM月dd日 dates, tomorrow being now plus
        // 86400000 ms (one day), then today's two showtimes.
        assertTrue(shown, shown.contains("太湖奇缘\n今天 " + new SimpleDateFormat("MM月dd日").format(new Date())
                + "\n明天 " + new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L))
                + "\n19:30\n国语 2D\n21:40\n国语 2D"));
        cinema.findViewById(R.id.cinema_tomorrow).performClick();
        Host.settle(300);
        // The tomorrow tab shows that day's single 14:00 showing.
        assertTrue(texts(cinema).contains("\n14:00\n国语 2D"));

        cinema.findViewById(R.id.cinema_tel).performClick();
        Intent dial = Host.next(cinema);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the cinema's number filled in rather than calling it.
        assertEquals("tel:0512-65550001", dial.getDataString());

        cinema.findViewById(R.id.get_cinema_location).performClick();
        Activity map = Host.open(Host.next(cinema));
        MapView view = Host.find(map.getWindow().getDecorView(), MapView.class);
        MapView.LayoutParams pin = (MapView.LayoutParams) view.getChildAt(0).getLayoutParams();
        // Coordinates are in E6 units, degrees × 1,000,000, so 31316000 ± 1000 means 31.316°
        // within 0.001°.
        assertEquals(31316000, pin.point.getLatitudeE6(), 1000);
        assertEquals(120633000, pin.point.getLongitudeE6(), 1000);
        // The first overlay shows the user's own location next to the cinema pin.
        assertTrue(view.getOverlays().get(0) instanceof MyLocationOverlay);
    }

    @Test
    public void theFashionGuideShowsEachClientsArticles() {
        Activity fashion = menu(main(), R.id.menu_left_fashion);
        Host.settle(2000);
        String shown = texts(fashion);
        // The guide lists its clients as tabs, beauty first and clothing second, and opens on the
        // first one's articles.
        assertTrue(shown, shown.contains("美容\n服饰"));
        assertTrue(shown, shown.contains("夏日护肤重在补水与防晒"));
        // Choosing the second tab loads that client's articles in place.
        Host.withText(fashion.getWindow().getDecorView(), "服饰").performClick();
        Host.settle(2000);
        shown = texts(fashion);
        assertTrue(shown, shown.contains("苏州真丝旗袍"));
    }
}
