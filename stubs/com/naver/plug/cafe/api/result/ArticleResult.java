// Stand-in for the Naver Cafe SDK's article detail (com.naver.plug.cafe.api.result.ArticleResult), written from its
// caller (the article detail adapter, which hands it to ArticleContents): the article and its parts in order
// (Text, ImageAttachment, VideoAttachment); the article's content is the first text part.
package com.naver.plug.cafe.api.result;

import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.write.model.Text;

import java.util.ArrayList;
import java.util.List;

public class ArticleResult {

    public final Article article;
    public final List<Object> contents = new ArrayList<>();

    public ArticleResult(Article article) {
        this.article = article;
        if (article.content != null) {
            contents.add(new Text(article.content));
        }
    }
}
