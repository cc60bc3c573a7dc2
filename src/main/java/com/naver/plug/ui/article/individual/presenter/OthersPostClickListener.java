/*
 * Single shared write-button listener whose only action is logging a statistics click event when
 * the others-post option is selected; it opens no screen itself.
 */
package com.naver.plug.ui.article.individual.presenter;

import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.ui.articles.ArticleWriteButtons;
import com.naver.plug.cafe.util.JackpotLogger;

final class OthersPostClickListener implements ArticleWriteButtons.WriteClickListener {

    /**
     * Holds no state, so one eagerly created instance serves every caller.
     */
    private static final OthersPostClickListener INSTANCE = new OthersPostClickListener();

    public static ArticleWriteButtons.WriteClickListener instance() {
        return INSTANCE;
    }

    private OthersPostClickListener() {
    }

    @Override
    public void onOthersPostSelected() {
        JackpotLogger.log(JackpotEvent.CLICK.ARTICLE_OTHERS_POST);
    }
}
