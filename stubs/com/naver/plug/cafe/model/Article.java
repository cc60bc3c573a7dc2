// Stand-in for the Naver Cafe SDK's article model (com.naver.plug.cafe.model.Article), written from its callers (the
// lists read articleId and, in a member's likes, likedItDateTime); the rest is what the stand-in's cafe keeps of an
// article.
package com.naver.plug.cafe.model;

public class Article {

    public int articleId;
    public int menuId;
    public String subject;
    public String content;
    /** The member who wrote it. */
    public String writerId;
    /** Shown among the popular articles. */
    public boolean popular;
    public boolean deleted;
    /** In a member's liked articles: when the member liked it. */
    public String likedItDateTime;

    public Article() {
    }

    public Article(int articleId, int menuId, String subject, String writerId) {
        this.articleId = articleId;
        this.menuId = menuId;
        this.subject = subject;
        this.writerId = writerId;
    }
}
