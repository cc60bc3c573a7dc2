// Stand-in for the Naver Cafe SDK's article footer row (com.naver.plug.cafe.ui.articledetail.viewholder.FooterHolder):
// the comment count (once known) and the reactions (once known; selected when the player reacted).
package com.naver.plug.cafe.ui.articledetail.viewholder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.cafe.ui.articledetail.ArticleContents;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

public class FooterHolder {

    private final TextView commentCount;
    private final TextView reactionCount;

    public FooterHolder(View view) {
        commentCount = (TextView) view.findViewById(R.id.comment_count);
        reactionCount = (TextView) view.findViewById(R.id.reaction_count);
    }

    public void bind(ArticleDetailFragmentView fragmentView, ArticleContents contents, CommentCount count,
            boolean reacted, int reactions, String cafeType) {
        commentCount.setText(count == null ? "Comments" : "Comments " + count.exposeCount);
        reactionCount.setVisibility(reactions < 0 ? View.GONE : View.VISIBLE);
        reactionCount.setText("Likes " + reactions);
        reactionCount.setSelected(reacted);
    }
}
