/*
 * Singleton SDK listener that forwards init, login, pay, logout and failure results to Lua. Each
 * callback moves to the Corona thread through LuaHelper.runOnCorona and calls a Lua function kept
 * in the Lua registry under a reference from SDKExit.LuaRefKey; a reference of zero or less means
 * no function was stored. Lua receives a status code first, 1 for success and 0 for failure,
 * followed by any string values.
 */
package com.torvoto;

import android.util.Log;

import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayResult;
import com.ck.sdk.adapter.DefaultCKSDKListener;
import com.naef.jnlua.LuaState;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

/**
 * SDK回调 -> Lua：在Corona线程回调Lua保存的函数
 */
public class ChannelListener extends DefaultCKSDKListener {

    private static ChannelListener instance;

    public static ChannelListener getInstance() {
        if (instance == null) {
            instance = new ChannelListener();
        }
        return instance;
    }

    @Override
    public void onInitResult(InitResult result) {
        // Set on the calling thread before the Lua call is queued, so Java code sees init as
        // complete even before the Lua side has run.
        SDKInit.isSDKInitComplete = true;
        LuaHelper.runOnCorona(new ICallBackFunc() {
            @Override
            public void invoke() {
                LuaState luaState = CoronaApplication.getLuaState();
                if (SDKInit.isInLua) {
                    luaState.getGlobal("onSDKInitComplete");
                    luaState.pushInteger(1);
                    luaState.call(1, 0);
                }
                if (SDKExit.LuaRefKey.INITCOMPLETEFUNCBAK > 0) {
                    luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.INITCOMPLETEFUNCBAK);
                    luaState.pushInteger(1);
                    luaState.call(1, 0);
                }
            }
        });
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        callLua(SDKExit.LuaRefKey.LOGINCOMPLETEFUNC, 1, loginResult.getUid(), loginResult.getToken());
    }

    @Override
    public void onPayResult(PayResult payResult) {
        callLua(SDKExit.LuaRefKey.PAYCOMPLETEFUNC, 1, payResult.getProductID());
    }

    @Override
    public void onResult(int code, String msg) {
        Log.i(Constants.TAG, "onResult " + code + " " + msg);
        // Only codes 5 and 11 reach Lua, as a login failure and a pay failure that carry msg; all
        // other codes are only logged.
        if (code == 5) {
            callLua(SDKExit.LuaRefKey.LOGINCOMPLETEFUNC, 0, msg);
        } else if (code == 11) {
            callLua(SDKExit.LuaRefKey.PAYCOMPLETEFUNC, 0, msg);
        }
    }

    @Override
    public void onLogout() {
        callLua(SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC, 1);
    }

    /**
     * 回调Lua函数：func(code, ...)
     */
    private void callLua(final int ref, final int code, final String... values) {
        if (ref <= 0) {
            Log.i(Constants.TAG, "no lua callback for code " + code);
            return;
        }
        LuaHelper.runOnCorona(new ICallBackFunc() {
            @Override
            public void invoke() {
                LuaState luaState = CoronaApplication.getLuaState();
                luaState.rawGet(LuaState.REGISTRYINDEX, ref);
                luaState.pushInteger(code);
                for (String value : values) {
                    luaState.pushString(value);
                }
                // The argument count is the status code plus one per string, so a login success
                // passes 3: 1, uid and token.
                luaState.call(values.length + 1, 0);
            }
        });
    }
}
