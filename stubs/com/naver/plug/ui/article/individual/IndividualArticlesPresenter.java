// Stand-in for the Naver Cafe SDK's board article list presenter contract
// (com.naver.plug.ui.article.individual.IndividualArticlesPresenter), written from its implementation
// (IndividualArticlesBoardPresenter) and its screen.
package com.naver.plug.ui.article.individual;

import android.view.View;
import android.widget.ListView;

public interface IndividualArticlesPresenter {

    void initView();

    void onResume();

    void onPause();

    void loadBoardMenu();

    void openArticle(ListView listView, View view, int position, long id);
}
