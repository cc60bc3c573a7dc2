// Stand-in for the Naver Cafe SDK's member article list screen
// (com.naver.plug.ui.article.profile.ProfileArticlesFragmentView), written from its cafe presenter
// (presenter.ProfileArticlesPresenterImpl) and its lounge presenter (articles.ProfileArticlesPresenterImpl, when
// GlinkConfig has a lounge). onViewCreated creates the presenter and sets its view up, which loads the first page;
// item clicks go to it. Arguments: the member's id (none: the player's own) and the list (ProfileTab.Type). A
// spinner shows until the presenter hides it or the list has loaded.
package com.naver.plug.ui.article.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.ui.article.profile.presenter.ProfileArticlesPresenterImpl;
import com.naver.plug.ui.base.PlugListFragmentView;

public class ProfileArticlesFragmentView extends PlugListFragmentView {

    private ProfileArticlesPresenter presenter;
    private ProgressBar loadingView;

    public static ProfileArticlesFragmentView newInstance(Context context, String memberId, ProfileTab.Type type) {
        Bundle args = new Bundle();
        args.putString("com.naver.glink.OTHERPROFILE_ID", memberId);
        args.putSerializable("com.naver.glink.TYPE", type);
        ProfileArticlesFragmentView fragmentView = new ProfileArticlesFragmentView(context);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    public ProfileArticlesFragmentView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_profile_articles, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        presenter = GlinkConfig.getLoungeConfig() != null
                ? com.naver.plug.ui.article.profile.articles.ProfileArticlesPresenterImpl.create(this)
                : ProfileArticlesPresenterImpl.create(this);
        presenter.initView();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        presenter.openArticle(listView, view, position, id);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** A page has loaded: the spinner goes and the list shows. */
    public void onLoadFinished() {
        hideLoading();
        getListView().setVisibility(View.VISIBLE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }
}
