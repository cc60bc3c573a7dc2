// Stand-in for the Naver Cafe SDK's article header row
// (com.naver.plug.cafe.ui.articledetail.viewholder.ArticleHeaderHolder): the subject and the writer's nickname.
package com.naver.plug.cafe.ui.articledetail.viewholder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.articledetail.ArticleContents;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

public class ArticleHeaderHolder {

    private final TextView subject;
    private final TextView info;

    public ArticleHeaderHolder(View view) {
        subject = (TextView) view.findViewById(R.id.article_subject);
        info = (TextView) view.findViewById(R.id.article_info);
    }

    public void bind(ArticleDetailFragmentView fragmentView, ArticleContents contents) {
        Article article = contents.getArticle().article;
        subject.setText(article.subject);
        info.setText(CafeData.nicknameOf(article.writerId));
    }
}
