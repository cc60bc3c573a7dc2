/*
 * Runs the game's exit path for Lua. sdkExit takes an exit callback as argument 1 and a confirm
 * callback as argument 2, and stores them as registry references in LuaRefKey. If SDK init has not
 * completed, the exit callback runs at once on the Corona thread. Otherwise the SDK exit flow
 * starts on the UI thread, and its listener picks what happens next: onFinish runs the confirm
 * callback, showExit runs the exit callback, and onCancle runs neither. Each path releases the
 * references before it returns.
 */
package com.torvoto.channel;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.CKSDK;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class SDKExit implements NamedJavaFunction {
    @Override
    public String getName() {
        return "sdkExit";
    }

    @Override
    public int invoke(final LuaState luaState) {
        Log.i(Constants.TAG, "sdk exit had invoke000!!!!");
        // A registry reference keeps the Lua function alive after this call returns, so an
        // asynchronous callback can call it later. Because the key is static, a second sdkExit
        // call overwrites it.
        LuaRefKey.GAMEEXITFUNC = LuaHelper.refKey(luaState, 1);
        if (!SDKInit.isSDKInitComplete) {
            LuaHelper.runOnCorona(new ICallBackFunc() {
                @Override
                public void invoke() {
                    // The function is pushed first and its reference is released before the call,
                    // which is safe because the stack still holds the function. It is called with
                    // no arguments and no results.
                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.GAMEEXITFUNC);
                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                    luaState.call(0, 0);
                }
            });
        } else {
            // The confirm callback is only referenced on this branch, the only one whose listener
            // can call it.
            LuaRefKey.EXITCOMFIRMFUNC = LuaHelper.refKey(luaState, 2);

            // The SDK exit flow runs on the Android UI thread, and each listener result is sent
            // back to the Corona thread with runOnCorona before any Lua is touched.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(Constants.TAG, "sdk exit had invoke111!!!!");
                    CKSDK.getInstance().exitGame(new ExitIAPListener() {
                        @Override
                        public void onFinish() {
                            Log.i(Constants.TAG, "sdk exit had invoke333!!!!");
                            LuaHelper.runOnCorona(new ICallBackFunc() {
                                @Override
                                public void invoke() {
                                    // Pushes the confirm callback, then releases both references
                                    // before calling it, so neither key stays in the registry.
                                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.EXITCOMFIRMFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                    luaState.call(0, 0);
                                }
                            });
                        }

                        @Override
                        public void showExit() {
                            Log.i(Constants.TAG, "sdk exit had invoke222!!!!");
                            LuaHelper.runOnCorona(new ICallBackFunc() {
                                @Override
                                public void invoke() {
                                    // Pushes the exit callback, the same one the branch for
                                    // incomplete init calls, and releases both references.
                                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                    luaState.call(0, 0);
                                }
                            });
                        }

                        @Override
                        public void onCancle() {
                            LuaHelper.runOnCorona(new ICallBackFunc() {
                                @Override
                                public void invoke() {
                                    // On cancel, no Lua function is called, and both references
                                    // are released so the registry entries do not build up over
                                    // repeated attempts.
                                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                }
                            });
                        }
                    });
                }
            });
        }
        return 0;
    }

    /**
     * Static holders for Lua registry reference keys. Each starts at 0 until a function is stored.
     */
    public static class LuaRefKey {

        public static int INITCOMPLETEFUNC = 0;

        public static int INITCOMPLETEFUNCBAK = 0;

        public static int LOGINCOMPLETEFUNC = 0;

        public static int PAYCOMPLETEFUNC = 0;

        public static int LOGOUTCOMPLETEFUNC = 0;

        public static int GAMEEXITFUNC = 0;

        public static int EXITCOMFIRMFUNC = 0;
    }
}
