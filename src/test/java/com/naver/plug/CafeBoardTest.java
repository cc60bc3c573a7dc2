/*
 * Exercises IndividualArticlesBoardFragmentView and ProfileArticlesFragmentView by calling their
 * lifecycle methods by hand on a Robolectric activity, with CafeData holding the cafe's content
 * and server state. Navigation out of a view is read from the last string in TabNavigator.steps,
 * such as "openArticle 20". Loads are delivered only when the main looper is idled, so each action
 * is followed by idle() before asserting. CafeData and TabNavigator.steps are static and shared
 * between tests, so setUp and tearDown both clear them.
 */
package com.naver.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A board's article list (J5) and a member's articles by tab (J7), driven as the SDK's tab screen drives them. */
@RunWith(RobolectricTestRunner.class)
public class CafeBoardTest {

    private Activity activity;
    /**
     * The board currently shown, kept so that the next openBoard and tearDown can pause it.
     */
    private IndividualArticlesBoardFragmentView board;

    @Before
    public void setUp() {
        CafeData.reset();
        // Steps recorded by an earlier test would otherwise satisfy lastStep().
        TabNavigator.steps.clear();
        CafeData.members.add(new CafeData.Member("m1", "Alice"));
        CafeData.members.add(new CafeData.Member("m2", "Bob"));
        // Alice counts as logged in unless a test clears this.
        CafeData.loggedInMemberId = "m1";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The views take their context from this static, so it must point at the fresh activity
        // before any view is built.
        GlinkConfig.context = activity;
    }

    @After
    public void tearDown() {
        if (board != null) {
            board.onPause();
        }
        CafeData.reset();
        TabNavigator.steps.clear();
        // The member-articles test switches to version 1; restoring 2 keeps later tests on the
        // default path.
        GlinkConfig.apiVersion = 2;
    }

    @Test
    public void boardShowsItsArticlesSwitchesMenuRefreshesAndOpensAnArticle() {
        CafeData.menus.add(new Menu(1, "Notice"));
        CafeData.menus.add(new Menu(2, "Free board"));
        CafeData.articles.add(new Article(10, 1, "Maintenance tonight", "m1"));
        CafeData.articles.add(new Article(20, 2, "Hello", "m2"));
        CafeData.articles.add(new Article(21, 2, "Looking for a guild", "m1"));

        // Only the two articles filed under menu 2 are expected, in the order they sit in
        // CafeData.articles.
        openBoard(2);
        ListView list = board.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Free board", ((TextView) board.findViewById(R.id.menu_name)).getText().toString());
        assertEquals(Arrays.asList("Hello", "Looking for a guild"), shownRows(list));

        // the menu button lists the cafe's menus; picking another opens that board
        board.findViewById(R.id.menu_list_button).performClick();
        AlertDialog menus = ShadowAlertDialog.getLatestAlertDialog();
        // One row per menu in CafeData.menus; position 0 is "Notice", whose id 1 shows in the
        // step.
        assertEquals(2, menus.getListView().getCount());
        menus.getListView().performItemClick(null, 0, 0);
        assertEquals("openBoard 1", lastStep());

        // a pull loads the board again, with the article written since
        CafeData.articles.add(0, new Article(22, 2, "Guild war on Sunday", "m2"));
        // The article inserted at index 0 above must come first after the reload, so the list
        // follows CafeData's order.
        SwipeRefreshLayout swipe = board.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        idle();
        // The refresh indicator must be off once the load has been delivered.
        assertFalse(swipe.isRefreshing());
        assertEquals(Arrays.asList("Guild war on Sunday", "Hello", "Looking for a guild"), shownRows(list));

        // a tap on a row opens its article
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        // Position 0 is the header, so position 2 is the second article, "Hello" with id 20.
        assertEquals("openArticle 20", lastStep());

        // a pull while the cafe is down: the error shows and the refresh ends
        CafeData.serverError = "The cafe is down.";
        // With serverError set the reload fails; the message shows and the indicator is still
        // turned off.
        pull(swipe);
        idle();
        assertEquals("The cafe is down.", board.getMessageView().getText().toString());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void membersArticlesPageThroughTheWrittenCommentedAndLikedTabs() throws Exception {
        // Bob wrote 12 articles, commented on 11 and liked 11: every tab needs a second page of its ten
        CafeData.menus.add(new Menu(1, "Free board"));
        // Comment number id is placed on article id, so articles 1 to 11 each get one comment by
        // Bob, and he likes the same 11.
        for (int id = 1; id <= 12; id++) {
            CafeData.articles.add(new Article(id, 1, "Article " + id, "m2"));
            if (id <= 11) {
                CafeData.comments.add(new Comment(id, id, 0, "m2", "Nice"));
                CafeData.member("m2").likes.put(id, String.format("2024-01-%02d", id));
            }
        }

        ProfileArticlesFragmentView written = openArticles("m2", ProfileTab.Type.WRITE);
        ListView list = written.getListView();
        // Position 1 is the first article after the header, id 1.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("openArticle 1", lastStep());
        assertShown(written, "12 articles", 12);

        assertShown(openArticles("m2", ProfileTab.Type.COMMENT), "11 articles", 11);

        assertShown(openArticles("m2", ProfileTab.Type.LIKE), "11 articles", 11);
        GlinkConfig.apiVersion = 1;
        // The liked tab must show the same 11 articles under API version 1 as under version 2.
        assertShown(openArticles("m2", ProfileTab.Type.LIKE), "11 articles", 11);
    }

    @Test
    public void loadErrorsShowTheirMessage() {
        // a board the player may not read
        Menu staff = new Menu(3, "Staff");
        staff.readError = "Only staff may read this board.";
        CafeData.menus.add(staff);
        openBoard(3);
        // The list is hidden and the menu's own read error shows in its place.
        assertEquals(View.GONE, board.getListView().getVisibility());
        assertEquals("Only staff may read this board.", board.getMessageView().getText().toString());

        // a menu with no board set
        openBoard(-1);
        // Menu id -1 names no board.
        assertEquals("No board is set for this menu.", board.getMessageView().getText().toString());

        // the player's own articles, logged out
        CafeData.loggedInMemberId = null;
        // A null member id with nobody logged in asks for the player's own articles, which need a
        // login.
        ProfileArticlesFragmentView articles = openArticles(null, ProfileTab.Type.WRITE);
        assertEquals(View.VISIBLE, articles.getMessageView().getVisibility());
        assertEquals("Log in first.", articles.getMessageView().getText().toString());
        // Only the header row remains; no article rows follow the error.
        assertEquals(1, articles.getListView().getCount());
    }

    private void openBoard(int menuId) {
        // Pausing the old board first leaves only the new one resumed.
        if (board != null) {
            board.onPause();
        }
        board = IndividualArticlesBoardFragmentView.newInstance(activity, menuId, true);
        View content = board.onCreateView(LayoutInflater.from(activity));
        // The fragment view itself is attached, not the inflated content, which onViewCreated then
        // receives.
        activity.setContentView(board);
        board.onViewCreated(content, null);
        board.onResume();
        // Runs the load that onResume started, so the rows are in place on return.
        idle();
    }

    private ProfileArticlesFragmentView openArticles(String memberId, ProfileTab.Type type) {
        // Unlike a board, this view gets no onResume, so onViewCreated alone has to start its
        // load.
        ProfileArticlesFragmentView view = ProfileArticlesFragmentView.newInstance(activity, memberId, type);
        View content = view.onCreateView(LayoutInflater.from(activity));
        activity.setContentView(view);
        view.onViewCreated(content, null);
        idle();
        return view;
    }

    /**
     * The count in the header; scrolled to its end (which loads the next page), the list holds all the member's
     * articles after the header, in order (ids 1, 2, ...), and shows the last one at the bottom.
     */
    private static void assertShown(ProfileArticlesFragmentView view, String count, int articles) {
        assertEquals(count, ((TextView) view.findViewById(R.id.profile_articles_count)).getText().toString());
        ListView list = view.getListView();
        // Selecting the last row scrolls to the end, which asks for the next page; after idle the
        // list has grown, so the selection is repeated to reach the new end. For 12 articles:
        // header plus 10 rows, select position 10, page two arrives giving 13 rows, select
        // position 12.
        list.setSelection(list.getCount() - 1);
        idle();
        list.setSelection(list.getCount() - 1);
        idle();
        // The header plus one row per article, with no repeats after paging.
        assertEquals(1 + articles, list.getCount());
        for (int i = 1; i <= articles; i++) {
            // Row i holds article id i, so the pages join in id order.
            assertEquals(i, ((Article) list.getItemAtPosition(i)).articleId);
        }
        // The last child on screen, which after the second scroll is the last article.
        View bottom = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Article " + articles, ((TextView) bottom.findViewById(R.id.article_subject)).getText().toString());
    }

    /** The texts of the rows the list shows after its header. */
    private static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Child 0 is the header; each later child is a plain TextView holding an article's
        // subject.
        for (int i = 1; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** A finger pulling the layout down from its top, as the player refreshes. */
    static void pull(View layout) {
        // A press at y 60, two moves down to y 400 and a release over 30 ms: a 340-pixel drag down
        // from near the top. CafeProfileTest uses it too.
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static String lastStep() {
        // The most recent navigation step the views recorded.
        return TabNavigator.steps.get(TabNavigator.steps.size() - 1);
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper without moving its clock, so delayed
        // work stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
