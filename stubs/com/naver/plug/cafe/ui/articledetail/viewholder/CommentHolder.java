// Stand-in for the Naver Cafe SDK's comment row (com.naver.plug.cafe.ui.articledetail.viewholder.CommentHolder): the
// writer's nickname and the comment, or the whole of a long one once its rest is loaded (the state's full text).
// A deleted comment shows as deleted.
package com.naver.plug.cafe.ui.articledetail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.ui.articledetail.ArticleDetailAdapter;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

public class CommentHolder {

    private final TextView writer;
    private final TextView content;

    public CommentHolder(View view) {
        writer = (TextView) view.findViewById(R.id.comment_writer);
        content = (TextView) view.findViewById(R.id.comment_content);
    }

    public void bind(ArticleDetailFragmentView fragmentView, Comment comment, Comment firstReply, boolean nested,
            ArticleDetailAdapter.CommentState state) {
        writer.setText(CafeData.nicknameOf(comment.writerId));
        if (comment.isDeleted()) {
            content.setText("This comment was deleted.");
        } else if (state != null && state.expanded && !TextUtils.isEmpty(state.fullText)) {
            content.setText(state.fullText);
        } else {
            content.setText(comment.getContent());
        }
    }
}
