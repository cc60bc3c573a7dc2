/*
 * Drives the profile screen under Robolectric along a player's way into the lounge. A logged-in
 * player who is not a member sees the join overlay and logs out through a confirmation dialog. The
 * player then logs back in from the login overlay, joins, and sees their own counts. Test data
 * goes straight into the static CafeData store, and LoungeHost starts the activity and runs
 * pending work through idle. Navigation is checked through the last entry of TabNavigator.steps,
 * the most recent step.
 */
package com.naver.plug.moot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.profile.CafeInfoView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.ui.profile.ProfileMainFragmentView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: the player's lounge profile: joining the lounge, logging out and in, and the counts of a member. */
@RunWith(RobolectricTestRunner.class)
public class LoungeProfileTest {

    /**
     * Runs after every test, pass or fail, so the host started inside the test is always stopped
     * before the next one.
     */
    @After
    public void tearDown() {
        LoungeHost.stop();
    }

    /**
     * Plays a fragment host's part by hand, with no member id passed and a false flag. It makes
     * the view the activity's content, creates and attaches its view, resumes it, then idles so
     * posted loads finish before the caller asserts.
     */
    private static ProfileMainFragmentView showProfile(Activity activity) {
        ProfileMainFragmentView view = ProfileMainFragmentView.newInstance(activity, null, false);
        activity.setContentView(view);
        // The result of onCreateView is handed to onViewCreated, the same order a fragment host
        // uses.
        view.onViewCreated(view.onCreateView(LayoutInflater.from(activity)), null);
        view.onResume();
        LoungeHost.idle();
        return view;
    }

    /**
     * A missing id or a view that is not a TextView throws rather than failing an assertion.
     */
    private static String text(ProfileMainFragmentView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playerLogsOutJoinsAndSeesTheCounts() {
        Activity activity = LoungeHost.start();
        CafeData.menus.add(new Menu(1, "Free talk"));
        // Juno is the player: not yet joined, level 3 with level name "Ranger", which is where the
        // header text "Lv3 Ranger" below comes from.
        CafeData.Member juno = LoungeHost.member("8", "Juno");
        juno.joined = false;
        juno.level = 3;
        juno.levelName = "Ranger";
        juno.profileImage = "https://cafe.images.example/juno.png";
        LoungeHost.member("7", "Mira");
        // Two of the three articles are Juno's (12 and 10), which gives the expected post count of
        // 2. Article 11 is Mira's but carries Juno's one comment and one like.
        CafeData.articles.add(new Article(12, 1, "Screenshots", "8"));
        CafeData.articles.add(new Article(11, 1, "Raid tonight", "7"));
        CafeData.articles.add(new Article(10, 1, "Hello", "8"));
        CafeData.comments.add(new Comment(1, 11, 0, "8", "I'm in"));
        juno.likes.put(11, "2026-12-01T10:00:00");
        // Logged in as Juno while juno.joined is false, which is the state that brings up the join
        // overlay.
        CafeData.loggedInMemberId = "8";
        List<String> joined = new ArrayList<>();
        // Records each time the game's join callback fires; exactly one entry is expected after
        // joining.
        Glink.setOnJoinedListener(() -> joined.add("joined"));

        // logged in but not a member: the join overlay; its logout asks, then logs the player out
        ProfileMainFragmentView view = showProfile(activity);
        CafeJoinView joinView = LoungeHost.child(view, CafeJoinView.class);
        assertEquals("Join the cafe first.", joinView.messageView.getText().toString());
        // The overlay's logout does not act at once; it opens a confirmation dialog whose positive
        // button does the logout.
        joinView.logoutButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoungeHost.idle();
        assertNull(CafeData.loggedInMemberId);
        // Logging out sends navigation to the banners tab.
        assertEquals("selectTab BANNERS", TabNavigator.steps.get(TabNavigator.steps.size() - 1));
        assertEquals("Logged out.", ShadowToast.getTextOfLatestToast());
        assertNull(LoungeHost.child(view, CafeJoinView.class));

        // the profile again: the login overlay; logged in, the join overlay; joined, the profile
        view = showProfile(activity);
        // Advances scheduled work by 300 ms, beyond the plain idle inside showProfile, before the
        // login overlay's button is used.
        LoungeHost.idleFor(300);
        // Set before the click: this is the member id the login will yield.
        CafeData.loginMemberId = "8";
        LoungeHost.child(view, CafeInfoView.class).loginButton.performClick();
        LoungeHost.idleFor(300);
        // Now logged in but still not a member, so the join overlay appears, and its join button
        // makes Juno a member.
        LoungeHost.child(view, CafeJoinView.class).joinButton.performClick();
        LoungeHost.idle();
        assertTrue(juno.joined);
        assertEquals(1, joined.size());
        assertNull(LoungeHost.child(view, CafeJoinView.class));
        assertEquals("Juno", text(view, R.id.header_nickname));
        assertEquals("Lv3 Ranger", text(view, R.id.header_visit_count));
        // Posts 12 and 10, the comment on 11, and the like on 11 give 2, 1 and 1.
        assertEquals("2", text(view, R.id.article_count));
        assertEquals("1", text(view, R.id.written_comment_count));
        assertEquals("1", text(view, R.id.like_article_count));
        // The image is expected with the "?type=sa150" suffix, read from the view's content
        // description.
        assertEquals("https://cafe.images.example/juno.png?type=sa150",
                view.findViewById(R.id.profile_image).getContentDescription());
        // The logger's user id is the logged-in member id as a number, 8.
        assertEquals(8, AppLogger.getInstance().getUserId());

        // the posts row opens the player's posts; the picture opens in the viewer
        view.findViewById(R.id.profile_articles_post_layout).performClick();
        // The posts row opens Juno's own written posts, tab WRITE.
        assertEquals("openProfileArticles 8 WRITE", TabNavigator.steps.get(TabNavigator.steps.size() - 1));
        view.findViewById(R.id.profile_image).performClick();
        // The viewer gets the URL without the size suffix.
        assertEquals("openImage https://cafe.images.example/juno.png",
                TabNavigator.steps.get(TabNavigator.steps.size() - 1));
    }
}
