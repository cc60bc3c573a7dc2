// Stand-in for the Naver Cafe SDK's settings (com.naver.glink.android.sdk.GlinkConfig), written from its callers
// (the cafe screens of com.naver.plug): the theme, the size helper, the string lookup and the switches they read.
// Glink.init sets the context (Glink's activity); the host may change the switches; the defaults are a cafe-mode phone
// screen on the v2 API with selectable menus and auto-scroll, showing the cafe (loungeConfig set: the cafe's lounge).
package com.naver.glink.android.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.util.DisplayUtils;

public class GlinkConfig {

    /** The cafe's colours and how the screens apply them. */
    public static class Theme {
        public int primaryColor = Color.parseColor("#03c75a");

        /** The popular articles list: a light wash of the primary colour. */
        public void styleListView(HorizontalListView listView) {
            listView.setBackgroundColor(Color.argb(0x14, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));
        }

        /** A menu radio button: primary colour when checked, grey otherwise; filled, the checked one's background too. */
        public void styleRadioButton(RadioButton button, boolean filled) {
            ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{primaryColor, Color.GRAY});
            button.setTextColor(colors);
            button.setButtonTintList(colors);
            if (filled) {
                button.setBackgroundTintList(colors);
            }
        }

        /** An icon in the primary colour. */
        public void applyTint(View view) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(primaryColor);
            } else if (view != null) {
                view.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
            }
        }
    }

    /** Sizes given in dp. */
    public static class SizeHelper {
        public void resize(View view, int widthDp, int heightDp) {
            if (view == null) {
                return;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(0, 0);
            }
            params.width = DisplayUtils.dpToPx(widthDp);
            params.height = DisplayUtils.dpToPx(heightDp);
            view.setLayoutParams(params);
        }
    }

    /** The lounge the SDK shows. */
    public static class LoungeConfig {
        private final int loungeId;

        public LoungeConfig(int loungeId) {
            this.loungeId = loungeId;
        }

        public int getLoungeId() {
            return loungeId;
        }
    }

    /** The context the SDK runs in: Glink's activity, set by Glink.init. */
    public static Context context;
    public static int apiVersion = 2;
    public static boolean cafeMode = true;
    public static boolean tablet;
    public static boolean menuSelectable = true;
    public static boolean autoScrollEnabled = true;
    /** The lounge's settings when the SDK shows the cafe's lounge screens, else null. */
    public static LoungeConfig loungeConfig;

    private static final Theme theme = new Theme();
    private static final SizeHelper sizeHelper = new SizeHelper();

    private GlinkConfig() {
    }

    public static Context getContext() {
        return context;
    }

    public static LoungeConfig getLoungeConfig() {
        return loungeConfig;
    }

    public static Theme getTheme() {
        return theme;
    }

    public static SizeHelper getSizeHelper() {
        return sizeHelper;
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static boolean isApiV1() {
        return apiVersion == 1;
    }

    public static boolean isApiV2() {
        return apiVersion == 2;
    }

    public static boolean isCafeMode() {
        return cafeMode;
    }

    public static boolean isPlugMode() {
        return !cafeMode;
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static boolean isMenuSelectable() {
        return menuSelectable;
    }

    public static boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }
}
