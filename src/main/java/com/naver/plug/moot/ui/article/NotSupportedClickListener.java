/*
 * Forwards a click to the detail view's not-supported handler, found through the adapter's view
 * reference when clicked.
 */
package com.naver.plug.moot.ui.article;

import android.view.View;

import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

final class NotSupportedClickListener implements View.OnClickListener {
    
    private final MootArticleAdapter adapter;
    
    private NotSupportedClickListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }
    
    public static View.OnClickListener create(MootArticleAdapter adapter) {
        return new NotSupportedClickListener(adapter);
    }
    
    @Override
    public void onClick(View view) {
        // The reference is read once into a local so the null check and the call use the same
        // object.
        final MootArticleDetailFragmentView detailView = adapter.viewRef.get();
        if (detailView != null) {
            detailView.onNotSupportedClick();
        }
    }
}
