// Stand-in for the Naver Cafe SDK's menu radio button (com.naver.plug.cafe.ui.widget.MenuRadioButton), written from
// its caller (the article list's menu selector): a RadioButton that can show a "new articles" dot at its end.
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.naver.plug.cafe.util.DisplayUtils;

public class MenuRadioButton extends RadioButton {

    private boolean newVisible;

    public MenuRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNewVisible(boolean visible) {
        newVisible = visible;
        ShapeDrawable dot = null;
        if (visible) {
            dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.RED);
            dot.setIntrinsicWidth(DisplayUtils.dpToPx(6));
            dot.setIntrinsicHeight(DisplayUtils.dpToPx(6));
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
    }

    public boolean isNewVisible() {
        return newVisible;
    }
}
