// Stand-in for the Naver Cafe SDK's text part of an article (com.naver.plug.cafe.ui.write.model.Text).
package com.naver.plug.cafe.ui.write.model;

public class Text {

    private final CharSequence text;

    public Text(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
