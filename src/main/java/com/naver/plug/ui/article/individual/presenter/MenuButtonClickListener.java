/*
 * Click listener that opens the presenter's menu list, the same action as tapping a selectable
 * menu name label.
 */
package com.naver.plug.ui.article.individual.presenter;

import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {

    private final IndividualArticlesBoardPresenter presenter;

    public static View.OnClickListener create(IndividualArticlesBoardPresenter presenter) {
        return new MenuButtonClickListener(presenter);
    }

    private MenuButtonClickListener(IndividualArticlesBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; only the presenter held since creation matters.
        presenter.openMenuList();
    }
}
