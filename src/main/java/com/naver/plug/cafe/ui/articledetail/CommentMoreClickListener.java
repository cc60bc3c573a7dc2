/*
 * Click handler that asks the adapter's article view to load more comments, passing the next
 * cursor in nested mode or the previous page number otherwise, with -1 in the other argument.
 */
package com.naver.plug.cafe.ui.articledetail;

import android.view.View;

final class CommentMoreClickListener implements View.OnClickListener {
    private final ArticleDetailAdapter adapter;
    private CommentMoreClickListener(ArticleDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(ArticleDetailAdapter adapter) {
        return new CommentMoreClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the adapter has no article view.
        if(adapter.getArticleView() == null)
            return;
        if(adapter.nestedMode) {
            adapter.getArticleView().loadMoreComments(adapter.commentPage.getNextCursor(), -1);
        } else {
            adapter.getArticleView().loadMoreComments(-1, adapter.commentPage.pageModel.prevPage);
        }
    }
}
