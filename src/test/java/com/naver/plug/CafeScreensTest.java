/*
 * Drives the cafe article list screen through the lifecycle calls a tab screen makes, against the
 * in-memory menus, members and articles in CafeData, and checks the rows, the popular header and
 * the navigation steps it produces. Each test fills CafeData first, because openArticleList builds
 * a fresh activity and view that load that data. CafeData, TabNavigator.steps and
 * JackpotLogger.loggedEvents are static and shared, so setUp clears them; the assertions on the
 * last navigation step rely on that. After each click or pull, the main looper is drained so that
 * posted loads finish before anything is asserted.
 */
package com.naver.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.ui.list.ArticlesMainFragmentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Naver Cafe screens driven as the SDK's tab screen drives them, against the stand-in's cafe data. */
@RunWith(RobolectricTestRunner.class)
public class CafeScreensTest {

    /**
     * The screen under test. openArticleList stops the previous one before replacing it, and
     * tearDown stops the last one.
     */
    private ArticlesMainFragmentView view;

    @Before
    public void setUp() {
        // CafeData is static, so menus and articles left by another test would otherwise show up
        // in this test's lists.
        CafeData.reset();
        // Cleared so that the last entry read after a tap is this test's step.
        TabNavigator.steps.clear();
        // Cleared so that contains() only sees events logged by this test.
        JackpotLogger.loggedEvents.clear();
    }

    @After
    public void tearDown() {
        // The view stays null when a test fails before it opens a screen.
        if (view != null) {
            view.onStop();
        }
        // Reset again so that this test's data does not reach the next test that uses the shared
        // store.
        CafeData.reset();
    }

    @Test
    public void articleListShowsAllArticlesOrTheRequestedMenuAndThePopularArticles() {
        CafeData.menus.add(new Menu(1, "Notice"));
        CafeData.menus.add(new Menu(2, "Free board"));
        // Sets the notice menu's id so that the screen can tell menu 1 is the notice board.
        CafeData.noticeMenuId = 1;
        CafeData.members.add(new CafeData.Member("m1", "Alice"));
        Article maintenance = new Article(10, 1, "Maintenance tonight", "m1");
        // Only this article is marked popular, so it alone is expected in the header's popular
        // strip.
        maintenance.popular = true;
        CafeData.articles.add(maintenance);
        CafeData.articles.add(new Article(11, 2, "Hello", "m1"));
        CafeData.articles.add(new Article(12, 1, "Patch notes", "m1"));

        // Menu id 0 opens the screen on all articles.
        openArticleList(0);

        // the menu selector starts on all articles: the cafe's three, after the header
        ListView list = view.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        // 4 rows: the header at position 0, then articles 10, 11 and 12 at positions 1 to 3, in
        // the order they were added.
        assertEquals(4, list.getCount());
        assertEquals(10, ((ArticlesAdapter.ArticleItem) list.getItemAtPosition(1)).article.articleId);
        assertEquals(11, ((ArticlesAdapter.ArticleItem) list.getItemAtPosition(2)).article.articleId);
        assertEquals(12, ((ArticlesAdapter.ArticleItem) list.getItemAtPosition(3)).article.articleId);
        // Child 2 matches position 2 because the list has not scrolled. In the all-articles view
        // the subject carries its board's name, and the info line shows the nickname found for
        // author id m1.
        assertEquals("[Free board] Hello", ((TextView) list.getChildAt(2).findViewById(R.id.article_subject)).getText().toString());
        assertEquals("Alice", ((TextView) list.getChildAt(2).findViewById(R.id.article_info)).getText().toString());

        // the header's popular articles: the popular one, then the way to all of them
        HorizontalListView popular = view.findViewById(R.id.popular_list);
        assertEquals(View.VISIBLE, popular.getVisibility());
        // Two children: the single popular article, then the entry that leads to all popular
        // articles.
        assertEquals(2, popular.getChildCount());
        assertEquals("Maintenance tonight", ((TextView) popular.getChildAt(0)).getText().toString());
        assertTrue(JackpotLogger.loggedEvents.contains(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_ALL));

        // a tap on an article opens it
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        // TabNavigator records each navigation as a string. The last one names the tapped
        // article's id, 11.
        assertEquals("openArticle 11", TabNavigator.steps.get(TabNavigator.steps.size() - 1));

        // opened on the free board: its article
        openArticleList(2);
        assertEquals(2, view.getListView().getCount());
        assertEquals(11, ((ArticlesAdapter.ArticleItem) view.getListView().getItemAtPosition(1)).article.articleId);
    }

    @Test
    public void articleListShowsLoadErrorsAndReloadsForTheCheckedMenu() {
        Menu notice = new Menu(1, "Notice");
        // A menu-level read error. The assertions show that it appears as a row in the list, not
        // in the message view.
        notice.readError = "Only members read the notices.";
        CafeData.menus.add(notice);
        CafeData.menus.add(new Menu(2, "Events"));
        CafeData.noticeMenuId = 1;
        // Sets the event menu's id so that the event button loads menu 2.
        CafeData.eventMenuId = 2;
        CafeData.articles.add(new Article(20, 2, "Giveaway", "m1"));
        openArticleList(0);
        // Both views are looked up once. The same screen stays open for the whole test, so these
        // references remain valid.
        TextView error = view.getMessageView();
        ListView list = view.getListView();

        // the notice menu checked: it answers with its own message, in the list
        view.findViewById(R.id.articles_menu_notice).performClick();
        // The click only starts the load. Idling the main looper applies the response before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // 2 rows: the header and the menu's error message in place of articles.
        assertEquals(2, list.getCount());
        assertEquals("Only members read the notices.", ((TextView) list.getChildAt(1)).getText().toString());

        // the event menu checked: its articles
        view.findViewById(R.id.articles_menu_event).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        assertEquals("Giveaway", ((TextView) list.getChildAt(1).findViewById(R.id.article_subject)).getText().toString());

        // all articles checked while the cafe fails: the list goes, the error shows
        CafeData.serverError = "The cafe is down.";
        view.findViewById(R.id.articles_menu_all_article).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed load of the whole list hides the list and shows the message view, unlike the
        // menu's own read error above.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The cafe is down.", error.getText().toString());

        // pulled while it still fails, then again once the cafe is back: the list returns
        pullToRefresh(view.findViewById(R.id.swipe_refresh_layout));
        CafeData.serverError = null;
        pullToRefresh(view.findViewById(R.id.swipe_refresh_layout));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("[Events] Giveaway", ((TextView) list.getChildAt(1).findViewById(R.id.article_subject)).getText().toString());
    }

    private void openArticleList(int menuId) {
        if (view != null) {
            // Stops the old screen so that its lifecycle ends before a new one takes its place.
            view.onStop();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK's static context is pointed at the new activity before the view is built.
        GlinkConfig.context = activity;
        view = ArticlesMainFragmentView.newInstance(activity, menuId);
        // Order matters: inflate the content, attach the screen view itself to the activity, hand
        // it the inflated content, then start and resume.
        View content = view.onCreateView(LayoutInflater.from(activity));
        activity.setContentView(view);
        view.onViewCreated(content, null);
        view.onStart();
        view.onResume();
        // Drains the loads that start or resume posted, so the list is filled when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulling the list down, below its header (a touch on the popular articles does not pull). */
    private static void pullToRefresh(View refreshLayout) {
        long now = SystemClock.uptimeMillis();
        // The drag goes from mid-height to the bottom pixel. For a height of 800, it runs from y
        // 400 to y 799, a 399-pixel pull.
        int from = refreshLayout.getHeight() / 2;
        int to = refreshLayout.getHeight() - 1;
        // All three events share the same down time and x 10. The move comes 50 ms after the down,
        // and the up comes 100 ms after it.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to, 0));
        // Lets the refresh's load finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
