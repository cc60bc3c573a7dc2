/*
 * Shows the lounge's article list, opened with menu 0, and checks that it starts on the notice
 * board with the new-notice badge. It then switches to all boards and checks the write button, a
 * tap on a post and the board picker, each through the step that TabNavigator records. The view is
 * registered on the static ArticleStatistics bus before it is shown, so that events raised during
 * loading reach it. A finally block stops and unregisters it, so that a failed assertion does not
 * leave it on the bus for later tests.
 */
package com.naver.plug.moot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.MenuRadioButton;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.cafe.util.statistics.ArticleStatistics;
import com.naver.plug.moot.ui.boards.MootPostsAdapter;
import com.naver.plug.ui.list.MootArticlesMainFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2: the lounge's article list with its boards and badges, as the SDK's tab screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class LoungeListTest {

    @After
    public void tearDown() {
        // Clears the lounge config and the Glink listeners, and resets the shared data.
        LoungeHost.stop();
    }

    @Test
    public void listShowsTheNoticeBoardWithItsBadgeThenAllBoards() {
        // Must come first, because it resets CafeData.
        Activity activity = LoungeHost.start();
        CafeData.menus.add(new Menu(1, "Notice"));
        CafeData.menus.add(new Menu(2, "Events"));
        CafeData.menus.add(new Menu(3, "Free talk"));
        CafeData.noticeMenuId = 1;
        CafeData.eventMenuId = 2;
        // Marks a new notice. The badge on the notice button is asserted below.
        CafeData.hasNewNoticeArticle = true;
        LoungeHost.member("7", "Mira");
        // Articles 12 and 10 are on the notice board and 11 is on Free talk. In the lists they
        // appear in the order they were added.
        CafeData.articles.add(new Article(12, 1, "Patch 1.2 notes", "7"));
        CafeData.articles.add(new Article(11, 3, "Looking for a guild", "7"));
        CafeData.articles.add(new Article(10, 1, "Maintenance tonight", "7"));

        MootArticlesMainFragmentView view = MootArticlesMainFragmentView.newInstance(activity, 0);
        // Registered before show, because show already runs the first load.
        ArticleStatistics.bus.register(view);
        try {
            LoungeHost.show(activity, view);

            // the notice board first: its posts after the header; the notice badge, no tip board
            ListView list = view.getListView();
            // 3 rows: the header, then notices 12 and 10.
            assertEquals(3, list.getCount());
            assertEquals(12, ((MootPostsAdapter.Item) list.getItemAtPosition(1)).post.getPostNo());
            assertEquals(10, ((MootPostsAdapter.Item) list.getItemAtPosition(2)).post.getPostNo());
            // The info line joins the author's nickname and the like count.
            assertEquals("Mira · 0 likes",
                    ((TextView) list.getChildAt(1).findViewById(R.id.article_info)).getText().toString());
            assertTrue(((MenuRadioButton) view.findViewById(R.id.articles_menu_notice)).isNewVisible());
            // The event button shows because an event menu id is set. The tip button is hidden
            // because no tip board is configured here.
            assertEquals(View.VISIBLE, view.findViewById(R.id.articles_menu_event).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.articles_menu_tip).getVisibility());
            assertTrue(JackpotLogger.loggedEvents.contains(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_NOTICE));
            assertTrue(JackpotLogger.loggedEvents.contains(JackpotEvent.OCCUR.ARTICLE_LIST_NOTICE));
            // the write button writes on the board shown
            view.findViewById(R.id.article_write).performClick();
            // The write button carries the board currently shown, the notice board with id 1.
            assertEquals("openWrite 1", TabNavigator.steps.get(TabNavigator.steps.size() - 1));

            // all boards: each post after its board's name; a tap opens it
            view.findViewById(R.id.articles_menu_all_article).performClick();
            LoungeHost.idle();
            // 4 rows: the header plus all three posts. Position 2 is article 11, whose subject is
            // prefixed with its board's name.
            assertEquals(4, list.getCount());
            assertEquals("[Free talk] Looking for a guild",
                    ((TextView) list.getChildAt(2).findViewById(R.id.article_subject)).getText().toString());
            list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
            assertEquals("openArticle 11", TabNavigator.steps.get(TabNavigator.steps.size() - 1));

            // the write button writes on all boards; the menu button picks a board to open
            view.findViewById(R.id.article_write).performClick();
            assertTrue(JackpotLogger.loggedEvents.contains(JackpotEvent.CLICK.ARTICLE_LIST_ALL_POST));
            // With all boards shown, the write step carries board 0.
            assertEquals("openWrite 0", TabNavigator.steps.get(TabNavigator.steps.size() - 1));
            view.findViewById(R.id.menu_list_button).performClick();
            // Clicking the dialog's third item, index 2, opens board 3.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertEquals("openBoard 3", TabNavigator.steps.get(TabNavigator.steps.size() - 1));
        } finally {
            // Runs even if an assertion fails, so that the screen stops and leaves the static bus.
            view.onStop();
            ArticleStatistics.bus.unregister(view);
        }
    }
}
