// Stand-in for the Naver Cafe SDK's board article list screen
// (com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView), written from its presenter
// (IndividualArticlesBoardPresenter). onViewCreated creates the presenter and sets its view up; onResume and onPause
// go to it, and so do item clicks. Arguments: the menu (board) id and whether a back button shows. A spinner shows
// until the presenter hides it.
package com.naver.plug.ui.article.individual;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.article.individual.presenter.IndividualArticlesBoardPresenter;
import com.naver.plug.ui.base.PlugListFragmentView;

public class IndividualArticlesBoardFragmentView extends PlugListFragmentView {

    private IndividualArticlesPresenter presenter;
    private ProgressBar loadingView;

    public static IndividualArticlesBoardFragmentView newInstance(Context context, int menuId, boolean backButton) {
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_MENU_ID", menuId);
        args.putBoolean("com.naver.glink.ARG_BACK_BUTTON", backButton);
        IndividualArticlesBoardFragmentView fragmentView = new IndividualArticlesBoardFragmentView(context);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    public IndividualArticlesBoardFragmentView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_individual_articles, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        presenter = IndividualArticlesBoardPresenter.create(this);
        presenter.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        presenter.openArticle(listView, view, position, id);
    }

    public void showMessage(int resId) {
        showMessage(getContext().getString(resId));
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }
}
