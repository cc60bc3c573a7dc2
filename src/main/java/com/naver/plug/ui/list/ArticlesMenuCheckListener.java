/*
 * Forwards radio-group check changes to the fragment view, together with the menu response
 * captured when the listener was built.
 */
package com.naver.plug.ui.list;

import android.widget.RadioGroup;

import com.naver.plug.cafe.api.Responses;

final class ArticlesMenuCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final ArticlesMainFragmentView view;
    private final Responses.ArticleMenuResponse info;

    private ArticlesMenuCheckListener(ArticlesMainFragmentView view, Responses.ArticleMenuResponse info) {
        this.view = view;
        this.info = info;
    }

    public static RadioGroup.OnCheckedChangeListener create(ArticlesMainFragmentView view, Responses.ArticleMenuResponse info) {
        return new ArticlesMenuCheckListener(view, info);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Passes the group and id on unchanged along with the captured info, so new menu data
        // needs a new listener.
        view.onMenuChecked(info, group, checkedId);
    }
}
