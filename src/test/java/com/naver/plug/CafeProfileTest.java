/*
 * Exercises ProfileMainFragmentView on a Robolectric activity: the player's own profile with its
 * counts and nickname dialog, another member's read-only profile, the login and join overlays for
 * a logged-out player, and load errors. CafeData supplies members, articles, comments and server
 * state, and the counts shown are derived from it. Navigation is read from TabNavigator.steps, and
 * idle() moves the main looper clock 700 ms so delayed UI work runs. Static state in CafeData,
 * TabNavigator, JackpotLogger, the dialog handler and Glink's join listener is cleared before and
 * after each test by reset().
 */
package com.naver.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentDialogHandler;
import com.naver.plug.cafe.ui.profile.CafeInfoView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cafe member profile (J9), driven as the SDK's tab screen drives it, and the overlays it shows. */
@RunWith(RobolectricTestRunner.class)
public class CafeProfileTest {

    private Activity activity;
    /**
     * Kept so a test can change Alice after setup, as the pending-join case does.
     */
    private CafeData.Member alice;

    @Before
    public void setUp() {
        // reset() is also the @After method; calling it first also clears anything left by a test
        // of another class.
        reset();
        alice = new CafeData.Member("m1", "Alice");
        alice.levelName = "Knight";
        // Shown with digit grouping, so 1234 reads "1,234".
        alice.visitCount = 1234;
        CafeData.members.add(alice);
        CafeData.menus.add(new Menu(1, "Free board"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The views take their context from this static; it must be set before any profile is
        // built.
        GlinkConfig.context = activity;
    }

    @After
    public void reset() {
        CafeData.reset();
        TabNavigator.steps.clear();
        TabNavigator.progressShown = false;
        JackpotLogger.loggedEvents.clear();
        // The dialog handler is a singleton, so its back stack outlives a test unless cleared.
        PlugFragmentDialogHandler.getInstance().backStack.clear();
        // Removes the listener the join test sets, so it can't fire in a later test.
        Glink.setOnJoinedListener(null);
    }

    @Test
    public void ownProfileShowsItsCountsAndChangesTheNickname() {
        CafeData.loggedInMemberId = "m1";
        CafeData.articles.add(new Article(1, 1, "Hello", "m1"));
        CafeData.articles.add(new Article(2, 1, "Patch notes", "m1"));
        CafeData.articles.add(new Article(3, 1, "Guild war", "m2"));
        CafeData.comments.add(new Comment(1, 3, 0, "m1", "Count me in"));

        // A null member id opens the logged-in player's own profile, here Alice's.
        ProfileMainFragmentView profile = openProfile(null, false);
        assertEquals("Alice", text(profile, R.id.header_nickname));
        assertEquals("Knight", text(profile, R.id.header_grade));
        assertEquals("1,234", text(profile, R.id.header_visit_count));
        // Only articles 1 and 2 are by m1; article 3 is Bob's, but Alice's comment on it counts
        // toward her comments.
        assertEquals("2", text(profile, R.id.article_count));
        assertEquals("1", text(profile, R.id.written_comment_count));
        // On her own profile there is no back button, and the nickname can be changed.
        assertEquals(View.GONE, profile.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.header_nickname_setting).getVisibility());
        assertFalse(profile.isLoading());

        // the player's articles row opens them
        profile.findViewById(R.id.profile_articles_post_layout).performClick();
        // The own profile's articles row opens the logged-in member's written tab.
        assertEquals("openProfileArticles m1 WRITE", lastStep());

        // a tap on the nickname opens the nickname dialog; OK changes it and the profile shows it
        profile.findViewById(R.id.header_mem_name_layout).performClick();
        ProfileModifyDialogFragmentView dialog = (ProfileModifyDialogFragmentView) ShadowDialog.getLatestDialog();
        // The dialog opens holding the current nickname.
        assertEquals("Alice", dialog.nicknameEdit.getText().toString());
        dialog.nicknameEdit.setText("Alicia");
        dialog.okButton.performClick();
        // Lets the change load back before the header is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Alicia", text(profile, R.id.header_nickname));
    }

    @Test
    public void anotherMembersProfileShowsTheirCountsReadOnly() {
        CafeData.loggedInMemberId = "m1";
        CafeData.Member bob = new CafeData.Member("m2", "Bob");
        bob.likes.put(1, "2024-01-01");
        bob.likes.put(2, "2024-01-02");
        CafeData.members.add(bob);
        CafeData.articles.add(new Article(1, 1, "Hello", "m1"));
        CafeData.articles.add(new Article(2, 1, "Guild war", "m2"));
        CafeData.comments.add(new Comment(1, 1, 0, "m2", "Welcome"));
        CafeData.comments.add(new Comment(2, 2, 0, "m2", "Sunday 8pm"));

        // Another member, read-only, so the back button shows and the nickname setting does not.
        ProfileMainFragmentView profile = openProfile("m2", true);
        assertEquals("Bob", text(profile, R.id.header_nickname));
        // Bob wrote only article 2, wrote both comments and liked two articles, so the counts are
        // 1, 2 and 2.
        assertEquals("1", text(profile, R.id.article_count));
        assertEquals("2", text(profile, R.id.written_comment_count));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_articles_like_layout).getVisibility());
        assertEquals("2", text(profile, R.id.like_article_count));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.header_nickname_setting).getVisibility());

        profile.findViewById(R.id.profile_articles_like_layout).performClick();
        // The liked row names the member shown, m2, not the logged-in one.
        assertEquals("openProfileArticles m2 LIKE", lastStep());
    }

    @Test
    public void loggedOutPlayerLogsInOnTheLoginOverlayThenJoinsOnTheJoinOverlay() {
        // not logged in, and the login screen left: the login overlay, no profile
        CafeData.Member carol = new CafeData.Member("m3", "Carol");
        carol.joined = false;
        CafeData.members.add(carol);
        // A one-element array, since the lambda can only capture effectively final locals but can
        // still write into one.
        boolean[] joinedHeard = new boolean[1];
        Glink.setOnJoinedListener(() -> joinedHeard[0] = true);
        ProfileMainFragmentView profile = openProfile(null, false);
        CafeInfoView login = overlay(profile, CafeInfoView.class);
        // While an overlay is up, the profile's own content is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.swipe_refresh_layout).getVisibility());

        // logging in as Carol, who is not a member: the join overlay, with why
        CafeData.loginMemberId = "m3";
        // loginMemberId above is the member this login produces; after the click Carol is the
        // logged-in member.
        login.loginButton.performClick();
        idle();
        assertEquals("m3", CafeData.loggedInMemberId);
        // The login overlay is removed and the join overlay takes its place, since Carol is not a
        // member yet.
        assertEquals(null, overlay(profile, CafeInfoView.class));
        CafeJoinView join = overlay(profile, CafeJoinView.class);
        assertEquals("Join the cafe first.", join.messageView.getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.swipe_refresh_layout).getVisibility());

        // joining: the game hears it, and the profile shows
        join.joinButton.performClick();
        idle();
        // Joining calls the listener set through Glink.
        assertTrue(joinedHeard[0]);
        assertEquals(null, overlay(profile, CafeJoinView.class));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.swipe_refresh_layout).getVisibility());
        // With the join overlay gone, the profile loads for Carol.
        assertEquals("Carol", text(profile, R.id.header_nickname));
    }

    @Test
    public void loadErrorsShowTheirMessage() {
        CafeData.loggedInMemberId = "m1";

        // a member the cafe does not know
        ProfileMainFragmentView profile = openProfile("m9", true);
        // An unknown member id gives a message naming it, and the profile info is hidden.
        assertEquals("No member m9", profile.getMessageView().getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_info_layout).getVisibility());

        // the player's application to join still waits for the cafe
        alice.pendingJoin = true;
        // With Alice's join still pending, her own profile shows the waiting message instead of
        // her info.
        profile = openProfile(null, false);
        assertEquals("Your application to join the cafe is waiting for approval.",
                profile.getMessageView().getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_info_layout).getVisibility());

        // pulled while it still waits, then while the cafe is down: each time the refresh ends
        SwipeRefreshLayout swipe = profile.findViewById(R.id.swipe_refresh_layout);
        // The same drag gesture the board tests use.
        CafeBoardTest.pull(swipe);
        idle();
        // A refresh while the join is still pending must still turn the indicator off.
        assertFalse(swipe.isRefreshing());
        CafeData.serverError = "The cafe is down.";
        CafeBoardTest.pull(swipe);
        idle();
        // The server error replaces the message, and the indicator is again cleared.
        assertEquals("The cafe is down.", profile.getMessageView().getText().toString());
        assertFalse(swipe.isRefreshing());
    }

    private ProfileMainFragmentView openProfile(String otherMemberId, boolean readOnly) {
        // Build, inflate, attach the view itself, then onViewCreated and onResume; idle lets the
        // load and its delays finish.
        ProfileMainFragmentView profile = ProfileMainFragmentView.newInstance(activity, otherMemberId, readOnly);
        View content = profile.onCreateView(LayoutInflater.from(activity));
        activity.setContentView(profile);
        profile.onViewCreated(content, null);
        profile.onResume();
        idle();
        return profile;
    }

    /** The overlay of that kind the profile shows, or null. */
    private static <T extends View> T overlay(ProfileMainFragmentView profile, Class<T> type) {
        // Only the profile's direct children are checked, and the first of that type is returned.
        for (int i = 0; i < profile.getChildCount(); i++) {
            if (type.isInstance(profile.getChildAt(i))) {
                return type.cast(profile.getChildAt(i));
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String lastStep() {
        return TabNavigator.steps.get(TabNavigator.steps.size() - 1);
    }

    /** Runs what is due, then past the profile's two 300 ms delays. */
    private static void idle() {
        // 700 ms covers the two 300 ms delays (600 ms) with 100 ms to spare; a plain idle() would
        // leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }
}
