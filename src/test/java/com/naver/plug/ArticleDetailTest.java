package com.naver.plug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.result.ArticleResult;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.articledetail.ArticleDetailAdapter;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: an article's detail screen with its comments, replies and "more" rows, on the stand-in's cafe data. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * The article's id; every comment below is filed under it.
     */
    private static final int ARTICLE_ID = 7;

    private Activity activity;
    private ArticleDetailFragmentView view;
    private ArticleDetailAdapter adapter;

    @Before
    public void setUp() {
        // CafeData is static and shared between tests, so it is cleared before and after each one.
        CafeData.reset();
        CafeData.members.add(new CafeData.Member("m1", "Alice"));
        CafeData.members.add(new CafeData.Member("m2", "Bob"));
        Article article = new Article(ARTICLE_ID, 1, "Patch 1.2", "m1");
        article.content = "Read the notes.";
        CafeData.articles.add(article);
    }

    @After
    public void tearDown() {
        CafeData.reset();
    }

    @Test
    public void articleShowsItsCommentsTogglesThemAndExpandsALongOne() {
        // The third argument is the parent comment's number; 0 makes a top-level comment, so
        // comment 2 is a reply to comment 1.
        CafeData.comments.add(new Comment(1, ARTICLE_ID, 0, "m2", "Nice"));
        CafeData.comments.add(new Comment(2, ARTICLE_ID, 1, "m1", "Thanks"));
        Comment longOne = new Comment(3, ARTICLE_ID, 0, "m2", "This goes on");
        // Expanding looks this key up in commentContents and appends what it finds.
        longOne.moreContentKey = "rest-3";
        CafeData.comments.add(longOne);
        CafeData.commentContents.put("rest-3", " and on.");
        openArticle(-1, true);

        // the header, the body and the footer (and the list's closing space)
        assertEquals(4, adapter.getCount());
        assertEquals("Patch 1.2", text(0, R.id.article_subject));
        assertEquals("Alice", text(0, R.id.article_info));
        assertEquals("Read the notes.", text(1, R.id.text));

        // the comments come after the footer, each with its replies; asked again they hide, then show again
        adapter.requestComments(activity, ARTICLE_ID);
        idle();
        // Header 0, body 1 and footer 2 stay; the three comments take positions 3 to 5 and the
        // closing space moves to 6, so 4 + 3 = 7.
        assertEquals(7, adapter.getCount());
        assertEquals("Bob", text(3, R.id.comment_writer));
        assertEquals("Nice", text(3, R.id.comment_content));
        assertEquals("Thanks", text(4, R.id.comment_content));
        assertEquals("This goes on", text(5, R.id.comment_content));
        // A second request hides the comments at once; the assert follows without an idle.
        adapter.requestComments(activity, ARTICLE_ID);
        assertEquals(4, adapter.getCount());
        // Shown again without an idle, from the comments already loaded.
        adapter.requestComments(activity, ARTICLE_ID);
        assertEquals(7, adapter.getCount());

        // the long comment expanded: its rest is fetched by its key; expanded again it folds back
        adapter.expandComment(activity, (Comment) adapter.getItem(5));
        // The rest of the comment arrives through the looper, so idle before reading it.
        idle();
        assertEquals("This goes on and on.", text(5, R.id.comment_content));
        // Folding back happens at once, with no idle.
        adapter.expandComment(activity, (Comment) adapter.getItem(5));
        assertEquals("This goes on", text(5, R.id.comment_content));
    }

    @Test
    public void moreRowLoadsTheOlderCommentsWithTheirReplies() {
        // 21 comments, one more than the page of 20, so exactly one is left to offer.
        for (int no = 1; no <= 21; no++) {
            CafeData.comments.add(new Comment(no, ARTICLE_ID, 0, "m2", "Comment " + no));
        }
        CafeData.comments.add(new Comment(50, ARTICLE_ID, 21, "m1", "Reply to 21"));
        openArticle(-1, true);
        view.loadMoreComments(-1, -1);
        idle();

        // the newest 20 comments with their replies under the comments' header, which offers the one left
        assertEquals(3 + 1 + 21 + 1, adapter.getCount());
        View header = row(3);
        assertEquals(View.VISIBLE, header.findViewById(R.id.comments_more).getVisibility());
        assertEquals("View 1 more comments", ((TextView) header.findViewById(R.id.comments_more)).getText().toString());
        // Comment 1, the oldest, is the one left out: the page runs 2 to 21 at positions 4 to 23,
        // with the reply right after its parent at 24.
        assertEquals("Comment 2", text(4, R.id.comment_content));
        assertEquals("Comment 21", text(23, R.id.comment_content));
        assertEquals("Reply to 21", text(24, R.id.comment_content));

        // "more" loads the older one above them; nothing is left to offer
        header.findViewById(R.id.comments_more).performClick();
        idle();
        // The older comment adds one row: 27. It goes above the others, so comment 2 moves down to
        // position 5.
        assertEquals(3 + 1 + 22 + 1, adapter.getCount());
        assertEquals("Comment 1", text(4, R.id.comment_content));
        assertEquals("Comment 2", text(5, R.id.comment_content));
        assertEquals(View.GONE, row(3).findViewById(R.id.comments_more).getVisibility());
    }

    @Test
    public void replyPageRestartsWithTheCommentAndLoadsEarlierReplies() {
        CafeData.comments.add(new Comment(1, ARTICLE_ID, 0, "m2", "Question"));
        // 25 replies, all to comment 1.
        for (int no = 101; no <= 125; no++) {
            CafeData.comments.add(new Comment(no, ARTICLE_ID, 1, "m1", "Reply " + no));
        }
        // Opened on comment 1 without nesting: the reply page.
        openArticle(1, false);
        view.loadMoreComments(-1, 0);
        idle();

        // the list restarts with the comment, then the "more" row and the last page of replies
        assertEquals(1 + 1 + 5 + 1, adapter.getCount());
        assertEquals("Question", text(0, R.id.comment_content));
        View header = row(1);
        assertEquals(View.GONE, header.findViewById(R.id.comments_text).getVisibility());
        assertEquals("View 20 more comments", ((TextView) header.findViewById(R.id.comments_more)).getText().toString());
        assertEquals("Reply 121", text(2, R.id.comment_content));

        // "more" loads the earlier page above them; all loaded, the "more" row goes
        header.findViewById(R.id.comments_more).performClick();
        idle();
        // The comment, all 25 replies and the closing space; the "more" row is gone, so reply 101
        // sits at position 1.
        assertEquals(1 + 25 + 1, adapter.getCount());
        assertEquals("Question", text(0, R.id.comment_content));
        assertEquals("Reply 101", text(1, R.id.comment_content));
        assertEquals("Reply 125", text(25, R.id.comment_content));
    }

    /** The detail screen as the host opens it: on the article, or with a comment number on its replies. */
    private void openArticle(int commentNo, boolean nested) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GlinkConfig.context is static; it is pointed at this test's activity before the view is
        // built.
        GlinkConfig.context = activity;
        view = ArticleDetailFragmentView.newInstance(activity, ARTICLE_ID, commentNo);
        View content = view.onCreateView(LayoutInflater.from(activity));
        activity.setContentView(view);
        view.onViewCreated(content, null);
        adapter = new ArticleDetailAdapter(activity, view, nested);
        view.setListAdapter(adapter);
        // setArticle runs only when the cafe info answers, which happens during the idle at the
        // end.
        final ArticleResult article = new ArticleResult(CafeData.articles.get(0));
        CafeInfoRequests.requestCafeInfo(activity, new RequestListener<Response>() {
            @Override
            public void onSuccess(Response menus) {
                adapter.setArticle(article, (Responses.ArticleMenuResponse) menus);
            }
        });
        idle();
    }

    /** The list's row at a position, as the list shows it. */
    private View row(int position) {
        ListView list = view.getListView();
        // Built fresh through getView with no recycled view, so the row reflects the adapter's
        // data even off screen.
        return adapter.getView(position, null, list);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
