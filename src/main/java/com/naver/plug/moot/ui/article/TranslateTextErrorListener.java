/*
 * On a failed text translation, hides the adapter's progress indicator so it does not stay visible
 * after the request ends; the error value is not inspected.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class TranslateTextErrorListener implements RequestErrorListener {
    
    private final MootArticleAdapter adapter;
    
    private TranslateTextErrorListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }
    
    public static RequestErrorListener create(MootArticleAdapter adapter) {
        return new TranslateTextErrorListener(adapter);
    }
    
    @Override
    public void onError(PlugError error) {
        adapter.hideProgress();
    }
}
