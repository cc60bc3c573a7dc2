// Stand-in for the Naver Cafe SDK's lounge post row (com.naver.plug.moot.ui.articles.viewholder.ArticleViewHolder),
// written from its callers (the lounge post lists): binds a post to an item_articles_article_moot row, its subject
// (after its board's name, when given), its writer and its like count.
package com.naver.plug.moot.ui.articles.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.lounge.Board;

public class ArticleViewHolder {

    private final TextView subject;
    private final TextView info;

    public ArticleViewHolder(View view) {
        subject = (TextView) view.findViewById(R.id.article_subject);
        info = (TextView) view.findViewById(R.id.article_info);
    }

    public void bind(Context context, Post post, Board board) {
        subject.setText(board == null ? post.title : "[" + board.getBoardName() + "] " + post.title);
        info.setText(post.writerName + " · " + post.getLikeCount() + " likes");
    }
}
