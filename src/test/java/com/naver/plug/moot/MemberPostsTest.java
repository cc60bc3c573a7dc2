/*
 * Checks the list of another member's posts, with Juno logged in and reading Mira's. Forty
 * articles are seeded, ids 1 to 35 by Mira and 36 to 40 by Juno, so her counts, the page size and
 * the paging can be checked by number. One view class shows her written, liked and commented
 * posts, chosen by ProfileTab.Type.
 */
package com.naver.plug.moot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: another member's posts, liked posts and commented posts, opened from the member's profile, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class MemberPostsTest {

    @After
    public void tearDown() {
        LoungeHost.stop();
    }

    /**
     * Builds the list for member 7 with the given tab type and lets LoungeHost show and load it.
     */
    private static ProfileArticlesFragmentView showPosts(Activity activity, ProfileTab.Type type) {
        return LoungeHost.show(activity, ProfileArticlesFragmentView.newInstance(activity, "7", type));
    }

    /**
     * Rows past the header hold Post items; position 0 is the count header, so posts start at
     * position 1.
     */
    private static long postNo(ListView list, int position) {
        return ((Post) list.getItemAtPosition(position)).getPostNo();
    }

    @Test
    public void memberListsPageThroughPostsAndShowLikesAndComments() {
        Activity activity = LoungeHost.start();
        CafeData.menus.add(new Menu(1, "Free talk"));
        CafeData.Member mira = LoungeHost.member("7", "Mira");
        LoungeHost.member("8", "Juno");
        CafeData.loggedInMemberId = "8";
        // Added from 40 down to 1; i <= 35 gives ids 1 to 35 to Mira and 36 to 40 to Juno.
        for (int i = 40; i >= 1; i--) {
            CafeData.articles.add(new Article(i, 1, "Post " + i, i <= 35 ? "7" : "8"));
        }
        // Mira likes 38 first and 39 a day later, so the liked list puts 39 before 38.
        mira.likes.put(38, "2026-12-01T10:00:00");
        mira.likes.put(39, "2026-12-02T10:00:00");
        CafeData.comments.add(new Comment(1, 36, 0, "7", "Nice"));

        // Mira's profile, read by Juno: her counts, and her posts row
        ProfileMainFragmentView profile = ProfileMainFragmentView.newInstance(activity, "7", true);
        // Juno is the logged-in member, so this profile of member 7 is someone else's.
        activity.setContentView(profile);
        profile.onViewCreated(profile.onCreateView(LayoutInflater.from(activity)), null);
        LoungeHost.idle();
        assertEquals("35", ((TextView) profile.findViewById(R.id.article_count)).getText().toString());
        profile.findViewById(R.id.profile_articles_post_layout).performClick();
        assertEquals("openProfileArticles 7 WRITE", TabNavigator.steps.get(TabNavigator.steps.size() - 1));

        // her posts: the count, the first page of 30, the rest once scrolled to the end; a tap opens one
        ProfileArticlesFragmentView posts = showPosts(activity, ProfileTab.Type.WRITE);
        ListView list = posts.getListView();
        assertEquals("35 articles",
                ((TextView) list.getChildAt(0).findViewById(R.id.profile_articles_count)).getText().toString());
        // 31 rows: the count header plus a first page of 30 of the 35 posts, the highest id (35)
        // first.
        assertEquals(31, list.getCount());
        assertEquals(35, postNo(list, 1));
        // Reaching row 30, the last of the first page, loads the next page: 5 more posts, giving
        // 36 rows with post 1 last.
        LoungeHost.row(list, 30);
        assertEquals(36, list.getCount());
        assertEquals(1, postNo(list, 35));
        // Tapping the last row opens article 1.
        list.performItemClick(LoungeHost.row(list, 35), 35, list.getItemIdAtPosition(35));
        assertEquals("openArticle 1", TabNavigator.steps.get(TabNavigator.steps.size() - 1));

        // her liked posts, the last liked first, and the posts she commented on
        list = showPosts(activity, ProfileTab.Type.LIKE).getListView();
        // The header plus her two liked posts.
        assertEquals(3, list.getCount());
        assertEquals(39, postNo(list, 1));
        assertEquals(38, postNo(list, 2));
        // The first page's parameters are page 1 with a limit of 30, the same 30 seen as the first
        // page above.
        assertEquals("{page=1, limit=30}", String.valueOf(Paging.FIRST_PAGE.getNextPageParams()));
        list = showPosts(activity, ProfileTab.Type.COMMENT).getListView();
        // The header plus the one post she commented on, 36, which is Juno's article.
        assertEquals(2, list.getCount());
        assertEquals(36, postNo(list, 1));
    }
}
