/*
 * Click handler that asks the adapter's detail view to load more comments.
 */
package com.naver.plug.moot.ui.article;

import android.view.View;

final class CommentsMoreClickListener implements View.OnClickListener {
    
    private final MootArticleAdapter adapter;
    
    private CommentsMoreClickListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }
    
    public static android.view.View.OnClickListener create(MootArticleAdapter adapter) {
        return new CommentsMoreClickListener(adapter);
    }
    
    @Override
    public void onClick(View view) {
        // A click can arrive when no detail view is attached; skipping then avoids a null
        // dereference.
        if (adapter.getDetailView() != null) {
            adapter.getDetailView().loadMoreComments();
        }
    }
}
