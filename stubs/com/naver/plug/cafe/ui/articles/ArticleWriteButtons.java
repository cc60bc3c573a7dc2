// Stand-in for the Naver Cafe SDK's write and back buttons (com.naver.plug.cafe.ui.articles.ArticleWriteButtons),
// written from their callers (the article lists): the write button tells its listener and opens the write screen for
// the menu (TabNavigator.openWrite); the back button, shown or hidden, goes back. One bind takes both listeners: a
// board's "others post" listener is a write listener whose onWriteClick is onOthersPostSelected.
package com.naver.plug.cafe.ui.articles;

import android.view.View;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

public final class ArticleWriteButtons {

    public interface OnWriteClickListener {
        void onWriteClick();
    }

    public interface WriteClickListener extends OnWriteClickListener {
        void onOthersPostSelected();

        @Override
        default void onWriteClick() {
            onOthersPostSelected();
        }
    }

    private ArticleWriteButtons() {
    }

    public static void setBackButton(View backButton, boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(v -> TabNavigator.goBack());
    }

    public static void bind(View writeButton, final int menuId, final OnWriteClickListener listener) {
        writeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWriteClick();
            }
            TabNavigator.openWrite(menuId);
        });
    }
}
