package com.naver.plug.ui.list;

import com.naver.plug.cafe.ui.articles.ArticleWriteButtons;

final class ArticlesTopCheckCallback implements ArticleWriteButtons.OnWriteClickListener {

    private final ArticlesMainFragmentView view;

    private ArticlesTopCheckCallback(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static ArticleWriteButtons.OnWriteClickListener create(ArticlesMainFragmentView view) {
        return new ArticlesTopCheckCallback(view);
    }

    @Override
    public void onWriteClick() {
        view.logNoticeClick();
    }
}
