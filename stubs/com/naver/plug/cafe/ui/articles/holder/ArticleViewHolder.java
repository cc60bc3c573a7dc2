// Stand-in for the Naver Cafe SDK's article row (com.naver.plug.cafe.ui.articles.holder.ArticleViewHolder), written
// from its callers: binds an article to an item_articles_article row, its subject (after its menu's name, when
// given) and its writer's nickname. Rows look the same in every cafe type.
package com.naver.plug.cafe.ui.articles.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;

public class ArticleViewHolder {

    private final TextView subject;
    private final TextView info;

    public ArticleViewHolder(View view) {
        subject = (TextView) view.findViewById(R.id.article_subject);
        info = (TextView) view.findViewById(R.id.article_info);
    }

    public void bind(Context context, Article article, Menu menu, String cafeType) {
        subject.setText(menu == null ? article.subject : "[" + menu.menuName + "] " + article.subject);
        info.setText(CafeData.nicknameOf(article.writerId));
    }
}
