/*
 * Adapts the ArticleWriteButtons write-click callback to ArticlesMainFragmentView by calling its
 * logWriteClick. The constructor is private, so create is the only way to build one.
 */
package com.naver.plug.ui.list;

import com.naver.plug.cafe.ui.articles.ArticleWriteButtons;

final class ArticlesWriteClickListener implements ArticleWriteButtons.OnWriteClickListener {

    private final ArticlesMainFragmentView view;

    private ArticlesWriteClickListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static ArticleWriteButtons.OnWriteClickListener create(ArticlesMainFragmentView view) {
        return new ArticlesWriteClickListener(view);
    }

    @Override
    public void onWriteClick() {
        view.logWriteClick();
    }
}
