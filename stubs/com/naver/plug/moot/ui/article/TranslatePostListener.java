// Stand-in for the listener that MootArticleAdapter hands a post's translation to
// (com.naver.plug.moot.ui.article.TranslatePostListener), which the tree lacks: like TranslateTextListener, it gives
// the adapter the answer.
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class TranslatePostListener implements Response.Listener {

    private final MootArticleAdapter adapter;

    private TranslatePostListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public static Response.Listener create(MootArticleAdapter adapter) {
        return new TranslatePostListener(adapter);
    }

    @Override
    public void onResponse(Object response) {
        adapter.onPostTranslated((MootResponses.MootTranslatePost) response);
    }
}
