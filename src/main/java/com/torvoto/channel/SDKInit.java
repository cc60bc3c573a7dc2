/*
 * Handles Lua's sdkInit call. It marks that Lua has asked for init. If the SDK has already
 * finished initialising, it calls the global Lua function onSDKInitComplete with the argument 1 on
 * the Corona thread; otherwise it does nothing here. SDKExit reads isSDKInitComplete to decide
 * which exit path to take.
 */
package com.torvoto.channel;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.CoronaApplication;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class SDKInit implements NamedJavaFunction {
    public static boolean isSDKInitComplete = false;
    public static boolean isInLua = false;

    @Override
    public String getName() {
        return "sdkInit";
    }

    @Override
    public int invoke(LuaState luaState) {
        isInLua = true;
        if (isSDKInitComplete) {
            Log.i(Constants.TAG, "__________j:init complete");
            LuaHelper.runOnCorona(new ICallBackFunc() {
                @Override
                public void invoke() {
                    try {
                        Log.i(Constants.TAG, "__________j:before");
                        // The callback uses the application's LuaState instead of the argument of
                        // invoke, because it runs later on the Corona thread.
                        LuaState luaState = CoronaApplication.getLuaState();
                        luaState.getGlobal("onSDKInitComplete");
                        luaState.pushInteger(1);
                        luaState.call(1, 0);
                        Log.i(Constants.TAG, "__________j:after");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Returns 0 because nothing is pushed back to Lua right away.
        return 0;
    }
}
