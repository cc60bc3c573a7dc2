// Stand-in for the lounge article detail's comment row (com.naver.plug.moot.ui.article.holder.CommentViewHolder),
// written from its caller (MootArticleAdapter): the writer and the text, or its translation while that shows; the
// row's item button translates the comment (or shows the original again) through the detail screen. The last
// comment has no divider.
package com.naver.plug.moot.ui.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.MootArticleAdapter;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class CommentViewHolder {

    private final TextView writer;
    private final TextView content;
    private final TextView translate;
    private final View divider;

    public CommentViewHolder(View view) {
        writer = (TextView) view.findViewById(R.id.comment_writer);
        content = (TextView) view.findViewById(R.id.comment_content);
        translate = (TextView) view.findViewById(R.id.etc_items);
        divider = view.findViewById(R.id.comment_divider);
    }

    public void bind(final MootArticleDetailFragmentView fragmentView, final Comment comment, boolean isLast,
            boolean paging, MootArticleAdapter.TranslationState translation) {
        boolean translated = translation != null && translation.translated
                && !TextUtils.isEmpty(translation.translatedText);
        writer.setText(comment.writerName);
        content.setText(translated ? translation.translatedText : comment.getText());
        translate.setText(translated ? "Original" : "Translate");
        translate.setOnClickListener(v -> fragmentView.translateComment(comment));
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
