// Stand-in for the Naver Cafe SDK's article contents (com.naver.plug.cafe.ui.articledetail.ArticleContents), written
// from its caller (ArticleDetailAdapter, in this package): the detail list's items (header, the article's text, image
// and video parts, footer), and the article's comments, which can be shown after the footer or hidden again.
package com.naver.plug.cafe.ui.articledetail;

import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.result.ArticleResult;
import com.naver.plug.cafe.api.result.CommentsResult;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;

import java.util.ArrayList;
import java.util.List;

public class ArticleContents {

    private final ArticleResult article;
    private List<ArticleDetailAdapter.ListItem> comments;
    private boolean commentsShown;

    public ArticleContents(ArticleResult article) {
        this.article = article;
    }

    public ArticleResult getArticle() {
        return article;
    }

    /** A new list of the article's items, comments hidden. */
    public List<ArticleDetailAdapter.ListItem> getItems() {
        List<ArticleDetailAdapter.ListItem> items = new ArrayList<>();
        items.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_HEADER, article));
        for (Object part : article.contents) {
            int viewType = part instanceof ImageAttachment ? ArticleDetailAdapter.VIEW_TYPE_IMAGE
                    : part instanceof VideoAttachment ? ArticleDetailAdapter.VIEW_TYPE_VIDEO
                    : ArticleDetailAdapter.VIEW_TYPE_TEXT;
            items.add(new ArticleDetailAdapter.ListItem(viewType, part));
        }
        items.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_FOOTER, null));
        commentsShown = false;
        return items;
    }

    public boolean hasLoadedComments() {
        return comments != null;
    }

    public boolean isCommentsShown() {
        return commentsShown;
    }

    /** Keeps the comments (each followed by its replies) to show. */
    public void setComments(CommentsResult result) {
        comments = new ArrayList<>();
        for (Comment comment : result.commentList.getParentComments()) {
            comments.add(new ArticleDetailAdapter.ListItem(comment));
            for (Comment reply : comment.getReplies()) {
                comments.add(new ArticleDetailAdapter.ListItem(reply));
            }
        }
    }

    /** Adds the comments to the end of items, or takes them out. */
    public void setCommentsShown(List<ArticleDetailAdapter.ListItem> items, boolean shown) {
        if (comments == null || shown == commentsShown) {
            return;
        }
        if (shown) {
            items.addAll(comments);
        } else {
            items.removeAll(comments);
        }
        commentsShown = shown;
    }
}
