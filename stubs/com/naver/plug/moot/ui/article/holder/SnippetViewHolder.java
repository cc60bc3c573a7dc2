// Stand-in for the lounge article detail's link row (com.naver.plug.moot.ui.article.holder.SnippetViewHolder), written
// from its caller (MootArticleAdapter): the link; a tap opens it (kept in TabNavigator.steps as "openLink <url>").
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class SnippetViewHolder {

    private final TextView link;

    public SnippetViewHolder(View view) {
        link = (TextView) view.findViewById(R.id.snippet_url);
    }

    public void bind(final Post.Content.Snippet snippet, MootArticleDetailFragmentView fragmentView) {
        link.setText(snippet.url);
        link.setOnClickListener(v -> TabNavigator.steps.add("openLink " + snippet.url));
    }
}
