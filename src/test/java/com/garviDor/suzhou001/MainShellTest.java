/*
 * Checks the app's start-up path and the side menus of the main screen in Robolectric. The
 * `launch` helper asks Host for its server, opens the launcher and hands back the intent the
 * launcher started. On a fresh state that intent leads to the welcome guide and push is switched
 * on; after the guide is swiped through and its preference is saved, the launcher goes to the main
 * screen. The tests share app state through preferences and the static
 * `PreferenceHelper.mainLeftCheck`, so the tab test puts that field back when it ends.
 */
package com.garviDor.suzhou001;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garviDor.suzhou001.push.PushService;
import com.garviDor.suzhou001.ui.LauncherActivity;
import com.garviDor.suzhou001.ui.MainActivity;
import com.garviDor.suzhou001.ui.WelcomeActivity;
import com.garviDor.suzhou001.utils.PreferenceHelper;

import com.hualong.framework.kit.PreferenceKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * The server call comes first so the launcher has something to answer its requests; the result
     * is what Host.next reports the launcher started, and each call builds a new launcher.
     */
    private static Intent launch() {
        Host.server();
        Activity launcher = Host.open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        return Host.next(launcher);
    }

    @Test
    public void launcherOpensTheGuideOnFirstRunThenTheMainShell() {
        Intent first = launch();
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        // A fresh install starts polling for push, and the settings show it on.
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(PreferenceKit.getBoolean(RuntimeEnvironment.getApplication(), "settings_push"));
        // Swiping through the guide must start the main screen exactly once, which the null from
        // Host.next on the guide confirms.
        Activity guide = Host.open(first);
        Intent fromGuide = Host.swipeThrough(guide);
        assertEquals(MainActivity.class.getName(), fromGuide.getComponent().getClassName());
        assertNull("one main screen for one swipe", Host.next(guide));

        // This saved flag is what makes the second launch skip the guide and go straight to the
        // main screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("welcome_shown", false));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void theShellOpensAgainOnThePaperTabItWasLeftOn() {
        // The main screen is closed before and after the menu choice, so the next Host.main builds
        // a new instance that can only reach the paper tab through the saved choice.
        Host.closeMain();
        Host.menu(Host.main(), R.id.menu_left_paper);
        Host.closeMain();
        try {
            Activity main = Host.main();
            assertEquals("NewsPaper", Host.child(main).getClass().getSimpleName());
            assertEquals("报纸", Host.text(main, R.id.id_title));
        } finally {
            Host.closeMain();
            // Puts the static choice back to -1 so later tests in the same run don't start on the
            // paper tab.
            PreferenceHelper.mainLeftCheck = -1;
        }
    }

    @Test
    public void eachSideMenuEntryOpensItsScreen() {
        Activity main = Host.main();
        // The left ids and the screen names are parallel by index: menu id i must show a child
        // whose simple class name is entry i.
        int[] left = {R.id.menu_left_paper, R.id.menu_left_quxian, R.id.menu_left_publish, R.id.menu_left_vote,
                R.id.menu_left_movie, R.id.menu_left_activity, R.id.menu_left_rank, R.id.menu_left_weibo,
                R.id.menu_left_news};
        String[] screens = {"NewsPaper", "QuxianPaper", "HomeActivity2", "VoteActivity", "MovieMainActivity",
                "LiveNewsActivity", "RankActivityGroup", "WeiboActivity", "LiveNewsFragmentActivity"};
        for (int i = 0; i < left.length; i++) {
            assertEquals(screens[i], Host.menu(main, left[i]).getClass().getSimpleName());
        }
        int[] right = {R.id.menu_right_push, R.id.menu_right_collect, R.id.menu_right_comment, R.id.menu_right_search};
        String[] rightScreens = {"AllPushListActivity", "FavoriteActivity", "CommentMyActivity", "SearchActivity"};
        for (int i = 0; i < right.length; i++) {
            assertEquals(rightScreens[i], Host.menu(main, right[i]).getClass().getSimpleName());
        }
        // These entries start their own activities instead of swapping the child screen, so each
        // click is checked through the next started intent and the activity built from it.
        int[] clicks = {R.id.menu_right_callback, R.id.menu_right_ad, R.id.menu_right_font, R.id.menu_right_about,
                R.id.menu_right_app, R.id.menu_right_settings};
        String[] started = {"FeedBackActivity", "WebBrowserActivity", "FontActivity", "WebBrowserActivity",
                "MoreAppsActivity", "SettingsActivity"};
        for (int i = 0; i < clicks.length; i++) {
            main.findViewById(clicks[i]).performClick();
            Intent intent = Host.next(main);
            assertNotNull(started[i], intent);
            Activity screen = Host.open(intent);
            assertEquals(started[i], screen.getClass().getSimpleName());
        }
    }
}
