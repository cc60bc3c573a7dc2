// Stand-in for the lounge article detail's footer row (com.naver.plug.moot.ui.article.holder.FooterViewHolder), written
// from its caller (MootArticleAdapter): the like button with the post's like count, selected when the player likes
// it; a tap asks the detail screen to like the post or take the like back. The board's name shows when given.
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.ui.article.MootArticleData;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class FooterViewHolder {

    private final TextView board;
    private final TextView likes;

    public FooterViewHolder(View view) {
        board = (TextView) view.findViewById(R.id.comment_count);
        likes = (TextView) view.findViewById(R.id.reaction_count);
    }

    public void bind(final MootArticleDetailFragmentView fragmentView, MootArticleData data, boolean liked,
            int likeCount, String boardName) {
        board.setText(boardName == null ? "" : boardName);
        likes.setText("Likes " + likeCount);
        likes.setSelected(liked);
        likes.setOnClickListener(v -> fragmentView.toggleLike());
    }
}
