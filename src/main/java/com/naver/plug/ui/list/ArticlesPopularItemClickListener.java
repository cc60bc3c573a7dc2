/*
 * Forwards each item click from a popular-articles AdapterView to
 * ArticlesMainFragmentView.onPopularItemClick with the same four arguments. The constructor is
 * private, so instances can only come from create.
 */
package com.naver.plug.ui.list;

import android.view.View;
import android.widget.AdapterView;

final class ArticlesPopularItemClickListener implements AdapterView.OnItemClickListener {

    private final ArticlesMainFragmentView view;

    private ArticlesPopularItemClickListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static AdapterView.OnItemClickListener create(ArticlesMainFragmentView view) {
        return new ArticlesPopularItemClickListener(view);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int p, long id) {
        view.onPopularItemClick(parent, v, p, id);
    }
}
