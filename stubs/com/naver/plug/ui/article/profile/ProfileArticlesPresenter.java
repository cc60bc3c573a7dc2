// Stand-in for the Naver Cafe SDK's member article list presenter contract
// (com.naver.plug.ui.article.profile.ProfileArticlesPresenter), written from its cafe and lounge implementations
// (presenter.ProfileArticlesPresenterImpl, articles.ProfileArticlesPresenterImpl) and its screen.
package com.naver.plug.ui.article.profile;

import android.view.View;
import android.widget.ListView;

public interface ProfileArticlesPresenter {

    void initView();

    void reload();

    void openArticle(ListView listView, View view, int position, long id);
}
