// Stand-in for the Naver Cafe SDK's cafe info overlay (com.naver.plug.cafe.ui.profile.CafeInfoView), written from its
// callers (the cafe and lounge profiles, which show it to a player who is not logged in): the cafe's name and a login
// button. A login that succeeds tells the listener to reset the screen.
package com.naver.plug.cafe.ui.profile;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.login.LoginHelper;

public class CafeInfoView extends LinearLayout {

    public interface OnCafeInfoListener {
        void onCafeInfoReset();
    }

    public final Button loginButton;
    private OnCafeInfoListener listener;

    public CafeInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TextView name = new TextView(context);
        name.setText(CafeData.cafeName);
        addView(name);
        loginButton = new Button(context);
        loginButton.setText("Log in");
        loginButton.setOnClickListener(v -> LoginHelper.getInstance().builder(context, loggedIn -> {
            if (loggedIn && listener != null) {
                listener.onCafeInfoReset();
            }
        }).login());
        addView(loginButton);
    }

    public void setOnCafeInfoListener(OnCafeInfoListener listener) {
        this.listener = listener;
    }
}
