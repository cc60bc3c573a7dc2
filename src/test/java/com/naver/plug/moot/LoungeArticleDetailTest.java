/*
 * Builds lounge post 10 from CafeData and LoungeData: a text, a photo, a two-subject poll and 21
 * comments. It shows the post's detail screen through LoungeHost, then walks through translating
 * the post, voting, liking, translating a comment, loading the older comment, reloading the
 * comments and stopping the screen. LoungeHost.start resets the shared static data, so it comes
 * before any data is added. Rows are always fetched again through LoungeHost.row, which scrolls
 * the position into view, because a row may be rebound after each update and an earlier reference
 * could be stale.
 */
package com.naver.plug.moot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: a lounge post's detail, translated, liked and voted on, with its comments a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class LoungeArticleDetailTest {

    /**
     * Clears the lounge config and the join, post and vote listeners set on Glink, which are
     * static, and resets CafeData.
     */
    @After
    public void tearDown() {
        LoungeHost.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void detailTranslatesLikesVotesAndPagesComments() {
        // Must come first: start resets CafeData, which would wipe anything added before it.
        Activity activity = LoungeHost.start();
        CafeData.menus.add(new Menu(1, "Free talk"));
        LoungeHost.member("7", "Mira");
        LoungeHost.member("8", "Juno");
        // Juno, member 8, is the viewer who votes and likes. Mira, member 7, wrote the post and
        // the comments.
        CafeData.loggedInMemberId = "8";
        Article article = new Article(10, 1, "Bonjour", "7");
        article.content = "Le raid commence à 20h";
        CafeData.articles.add(article);
        Post.Content.Poll poll = new Post.Content.Poll("Which class?");
        poll.subjects.add(new Post.Content.Poll.Subject(101, "Mage"));
        poll.subjects.add(new Post.Content.Poll.Subject(102, "Knight"));
        // The content blocks for article 10, in order, become the photo row at position 2 and the
        // poll row at position 3, after the text row.
        LoungeData.contents.put(10, new ArrayList<>(Arrays.<Post.Content>asList(
                new Post.Content.Photo(Post.Content.Photo.Kind.PHOTO, "https://lounge.example/photos/raid.png", false),
                poll)));
        // Comments 1 to 21 on article 10. Only comment 21 has translatable text, and the screen
        // shows 20 comments per page.
        for (int i = 1; i <= 21; i++) {
            CafeData.comments.add(new Comment(i, 10, 0, "7", i == 21 ? "Merci" : "Comment " + i));
        }
        // The translations are keyed by the exact source string.
        LoungeData.translations.put("Bonjour", "Hello");
        LoungeData.translations.put("Le raid commence à 20h", "The raid starts at 8 pm");
        LoungeData.translations.put("Merci", "Thanks");
        List<Integer> votes = new ArrayList<>();
        // Records each article id that the screen reports as voted on.
        Glink.setOnVotedListener(votes::add);

        MootArticleDetailFragmentView view = LoungeHost.show(activity,
                MootArticleDetailFragmentView.newInstance(activity, 10));
        ListView list = view.getListView();
        // header, text, photo, poll, footer, comments header, the newest 20 comments, the end
        assertEquals(27, list.getCount());
        assertEquals("Bonjour", text(LoungeHost.row(list, 0), R.id.article_subject));
        assertEquals("https://lounge.example/photos/raid.png",
                LoungeHost.row(list, 2).findViewById(R.id.image).getContentDescription());

        // the post translated, then back
        LoungeHost.row(list, 0).findViewById(R.id.translate_button).performClick();
        LoungeHost.idle();
        assertEquals("Hello", text(LoungeHost.row(list, 0), R.id.article_subject));
        assertEquals("The raid starts at 8 pm", text(LoungeHost.row(list, 1), R.id.text));
        // The second tap restores the original text, and the assertion follows without an idle.
        LoungeHost.row(list, 0).findViewById(R.id.translate_button).performClick();
        assertEquals("Bonjour", text(LoungeHost.row(list, 0), R.id.article_subject));

        // a vote for Mage, counted and told to the game
        ViewGroup subjects = LoungeHost.row(list, 3).findViewById(R.id.vote_subjects);
        subjects.getChildAt(0).performClick();
        LoungeHost.idle();
        // Fetched again because the vote rebinds the poll row. The label then ends with the
        // subject's count.
        CheckBox mage = (CheckBox) ((ViewGroup) LoungeHost.row(list, 3).findViewById(R.id.vote_subjects)).getChildAt(0);
        assertEquals("Mage (1)", mage.getText().toString());
        assertTrue(mage.isChecked());
        // Votes are stored under the subject's id as a long and hold the voters' member ids.
        assertTrue(LoungeData.votes.get(101L).contains("8"));
        // The listener heard article 10 exactly once.
        assertEquals(Arrays.asList(10), votes);

        // a like
        LoungeHost.row(list, 4).findViewById(R.id.reaction_count).performClick();
        LoungeHost.idle();
        assertEquals("Likes 1", text(LoungeHost.row(list, 4), R.id.reaction_count));
        // members.get(1) is Juno, the second member added, whose likes now include article 10.
        assertTrue(CafeData.members.get(1).likes.containsKey(10));

        // the newest comment translated
        LoungeHost.row(list, 25).findViewById(R.id.etc_items).performClick();
        LoungeHost.idle();
        assertEquals("Thanks", text(LoungeHost.row(list, 25), R.id.comment_content));
        assertTrue(JackpotLogger.loggedEvents.contains(JackpotEvent.CLICK.ARTICLE_DETAIL_COMMENT_TRANSLATION));
        // The click target combines the article id and the comment id.
        assertEquals("10/21", JackpotLogger.clickTargets.get(0));

        // the older comment, through the comments header
        assertEquals("View 1 more comments", text(LoungeHost.row(list, 5), R.id.comments_more));
        LoungeHost.row(list, 5).findViewById(R.id.comments_more).performClick();
        LoungeHost.idle();
        // One more row: comment 1 is inserted at position 6, and the link hides because nothing
        // older is left.
        assertEquals(28, list.getCount());
        assertEquals("Comment 1", text(LoungeHost.row(list, 6), R.id.comment_content));
        assertEquals(View.GONE, LoungeHost.row(list, 5).findViewById(R.id.comments_more).getVisibility());

        // the comments again from the newest page: the older one is to load again
        view.reloadComments();
        LoungeHost.idle();
        assertEquals(27, list.getCount());
        assertEquals("View 1 more comments", text(LoungeHost.row(list, 5), R.id.comments_more));
        assertEquals(View.VISIBLE, LoungeHost.row(list, 5).findViewById(R.id.comments_more).getVisibility());

        // leaving the screen releases the images it shows
        View photo = LoungeHost.row(list, 2).findViewById(R.id.image);
        view.onStop();
        assertNull(photo.getContentDescription());
    }
}
