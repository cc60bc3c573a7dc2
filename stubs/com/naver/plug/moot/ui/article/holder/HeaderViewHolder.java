// Stand-in for the lounge article detail's header row (com.naver.plug.moot.ui.article.holder.HeaderViewHolder), written
// from its caller (MootArticleAdapter): the subject (translated while the translation shows), the writer, and the
// translate button, which asks the detail screen to translate the post or take the translation back.
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.ui.article.MootArticleData;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class HeaderViewHolder {

    private final TextView subject;
    private final TextView info;
    private final TextView translate;

    public HeaderViewHolder(View view) {
        subject = (TextView) view.findViewById(R.id.article_subject);
        info = (TextView) view.findViewById(R.id.article_info);
        translate = (TextView) view.findViewById(R.id.translate_button);
    }

    public void bind(final MootArticleDetailFragmentView fragmentView, MootArticleData data) {
        subject.setText(data.getTitle());
        info.setText(data.getPost().writerName);
        translate.setVisibility(View.VISIBLE);
        translate.setText(data.isTranslated() ? "Original" : "Translate");
        translate.setOnClickListener(v -> fragmentView.translatePost());
    }
}
