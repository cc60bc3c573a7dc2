// Stand-in for the Naver Cafe SDK's layout with a sticky header (com.naver.plug.cafe.ui.widget.ScrollListenerLayout),
// written from its caller (the article list, which moves its menu selector here once the list scrolls past it): a
// FrameLayout that pins added sticky views at its top. Enabled means the list is scrolled past its header.
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ScrollListenerLayout extends FrameLayout {

    private boolean enable;

    public ScrollListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void addStickyView(View view) {
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void removeStickyView(View view) {
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    /** Puts the sticky views back at the top. */
    public void resetState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
        }
    }
}
