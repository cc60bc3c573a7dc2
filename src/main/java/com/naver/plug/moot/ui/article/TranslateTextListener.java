/*
 * Success callback for a text translation: casts the response, hides progress, records the
 * translated text in the given translation state and redraws the adapter.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class TranslateTextListener implements Response.Listener {

    private final MootArticleAdapter adapter;
    private final MootArticleAdapter.TranslationState state;
    
    private TranslateTextListener(MootArticleAdapter adapter, MootArticleAdapter.TranslationState state) {
        this.adapter = adapter;
        this.state = state;
    }
    
    public static Response.Listener create(MootArticleAdapter adapter, MootArticleAdapter.TranslationState state) {
        return new TranslateTextListener(adapter, state);
    }
    
    @Override
    public void onResponse(Object response) {
        final MootResponses.MootTranslateText result = (MootResponses.MootTranslateText) response;
        adapter.hideProgress();
        state.translated = true;
        // A missing data field becomes an empty string, so a response whose data is null still
        // marks the state translated, with text "".
        state.translatedText = result.data == null ? "" : result.data;
        adapter.notifyDataSetChanged();
    }
}
