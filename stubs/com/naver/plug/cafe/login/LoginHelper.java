// Stand-in for the Naver Cafe SDK's login (com.naver.plug.cafe.login.LoginHelper), written from its callers (the cafe
// and lounge profiles): whether the player is logged in, logging out, and the login screen. The stand-in shows no login
// screen: login() logs in CafeData.loginMemberId, or, when that is null, ends as if the player left the screen; either
// way the listener hears the result on the main thread.
package com.naver.plug.cafe.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.naver.plug.cafe.api.CafeData;

public class LoginHelper {

    public interface OnLoginListener {
        void onLogin(boolean loggedIn);
    }

    public class Builder {
        private final OnLoginListener listener;

        Builder(OnLoginListener listener) {
            this.listener = listener;
        }

        /** Whether the player may leave the login screen; there is no screen here. */
        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public void login() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (CafeData.loginMemberId != null) {
                    CafeData.loggedInMemberId = CafeData.loginMemberId;
                }
                if (listener != null) {
                    listener.onLogin(CafeData.loginMemberId != null);
                }
            });
        }
    }

    private static final LoginHelper INSTANCE = new LoginHelper();

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin(Context context) {
        return CafeData.loggedInMemberId != null;
    }

    public void logout(Context context) {
        CafeData.loggedInMemberId = null;
    }

    public Builder builder(Context context, OnLoginListener listener) {
        return new Builder(listener);
    }
}
