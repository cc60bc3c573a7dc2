// Stand-in for the lounge article detail's deleted comment row
// (com.naver.plug.moot.ui.article.holder.DeletedCommentViewHolder), written from its caller (MootArticleAdapter): who
// deleted it. The last comment has no divider.
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class DeletedCommentViewHolder {

    private final TextView content;
    private final View divider;

    public DeletedCommentViewHolder(View view) {
        content = (TextView) view.findViewById(R.id.comment_content);
        divider = view.findViewById(R.id.comment_divider);
    }

    public void bind(MootArticleDetailFragmentView fragmentView, Comment comment, boolean isLast) {
        content.setText(comment.isForcedDeletion() ? "This comment was removed by the lounge."
                : "This comment was deleted.");
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
