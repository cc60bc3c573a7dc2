// Stand-in for the Naver Cafe SDK's article detail screen (com.naver.plug.ui.article.detail.ArticleDetailFragmentView),
// written from its adapter (ArticleDetailAdapter), which the host sets as its list adapter. loadMoreComments loads a
// page of comments from CafeData into that adapter. On an article (arguments: the article id): twenty comments with
// their replies, the newest first, then older ones before the cursor (a comment number; -1 the newest). On a
// comment's reply page (arguments also: the comment number): twenty replies a page, the last page first (page 0 or
// less), then the page asked for.
package com.naver.plug.ui.article.detail;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.cafe.api.requests.comment.model.CommentList;
import com.naver.plug.cafe.api.result.CommentsResult;
import com.naver.plug.cafe.ui.articledetail.ArticleDetailAdapter;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.base.PlugListFragmentView;

import java.util.List;

public class ArticleDetailFragmentView extends PlugListFragmentView {

    private static final int PAGE_SIZE = 20;

    private ArticleDetailAdapter adapter;

    /** The screen of an article's comments, or with a comment number (not -1) of that comment's replies. */
    public static ArticleDetailFragmentView newInstance(Context context, int articleId, int commentNo) {
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_ARTICLE_ID", articleId);
        args.putInt("com.naver.glink.ARG_COMMENT_NO", commentNo);
        ArticleDetailFragmentView fragmentView = new ArticleDetailFragmentView(context);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    public ArticleDetailFragmentView(Context context) {
        super(context);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);
        this.adapter = adapter instanceof ArticleDetailAdapter ? (ArticleDetailAdapter) adapter : null;
    }

    public void loadMoreComments(final int cursor, final int page) {
        final int commentNo = getArguments().getInt("com.naver.glink.ARG_COMMENT_NO", -1);
        CommentRequests.getComments(getArguments().getInt("com.naver.glink.ARG_ARTICLE_ID"))
                .execute(getContext(), new RequestListener<CommentsResult>() {
                    @Override
                    public void onSuccess(CommentsResult result) {
                        CommentList comments = commentNo == -1 ? commentPage(result.commentList, cursor)
                                : replyPage(result.commentList, commentNo, page);
                        if (comments == null) {
                            showError(new PlugError(PlugError.Kind.NOT_FOUND, "No comment " + commentNo));
                        } else if (adapter != null) {
                            adapter.addCommentPage(comments);
                        }
                    }

                    @Override
                    public void onFailure(PlugError error) {
                        showError(error);
                    }
                });
    }

    private static CommentList commentPage(CommentList all, int cursor) {
        List<Comment> parents = all.getParentComments();
        int end = parents.size();
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i).commentNo == cursor) {
                end = i;
            }
        }
        int start = Math.max(0, end - PAGE_SIZE);
        CommentList page = new CommentList();
        page.count = all.count;
        for (Comment parent : parents.subList(start, end)) {
            page.commentList.add(parent);
            page.commentList.addAll(parent.getReplies());
        }
        page.nextCursor = start > 0 ? parents.get(start).commentNo : -1;
        return page;
    }

    private static CommentList replyPage(CommentList all, int commentNo, int pageNo) {
        for (Comment parent : all.getParentComments()) {
            if (parent.commentNo == commentNo) {
                List<Comment> replies = parent.getReplies();
                int lastPage = Math.max(1, (replies.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                int shown = pageNo <= 0 ? lastPage : Math.min(pageNo, lastPage);
                CommentList page = new CommentList();
                page.parent = parent;
                page.count = new CommentCount(replies.size());
                page.commentList.addAll(replies.subList(Math.min(replies.size(), (shown - 1) * PAGE_SIZE),
                        Math.min(replies.size(), shown * PAGE_SIZE)));
                page.pageModel = new CommentList.PageModel();
                page.pageModel.prevPage = shown - 1;
                return page;
            }
        }
        return null;
    }
}
