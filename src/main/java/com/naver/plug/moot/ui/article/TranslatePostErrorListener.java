/*
 * On a failed post translation, clears the adapter's pending translate request; the error itself
 * is ignored.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class TranslatePostErrorListener implements RequestErrorListener {
    
    private final MootArticleAdapter adapter;
    
    private TranslatePostErrorListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }
    
    public static RequestErrorListener create(MootArticleAdapter adapter) {
        return new TranslatePostErrorListener(adapter);
    }
    
    @Override
    public void onError(PlugError error) {
        // Dropping the reference means the adapter no longer holds the failed request.
        adapter.translateRequest = null;
    }
}
