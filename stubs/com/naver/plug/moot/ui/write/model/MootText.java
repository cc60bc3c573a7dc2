// Stand-in for the Naver Cafe SDK's text part of a lounge post (com.naver.plug.moot.ui.write.model.MootText), written
// from its caller (the lounge article detail): the text to show.
package com.naver.plug.moot.ui.write.model;

public class MootText {

    private final CharSequence text;

    public MootText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getStyledCharSequence() {
        return text;
    }
}
