/*
 * Application subclass that publishes the channel bridge to Lua once the Corona runtime has
 * loaded. onCreate runs the CKApplication setup first and then registers a runtime listener. In
 * onLoaded the listener keeps the runtime's LuaState in a static field, which ChannelListener
 * reads through getLuaState, and registers the listed NamedJavaFunctions in a Lua table named
 * channel.
 */
package com.torvoto;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ck.sdk.CKApplication;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.channel.CpSaveCrashInfo;
import com.torvoto.channel.DeleteDeepKey;
import com.torvoto.channel.GetChannelID;
import com.torvoto.channel.GetDeepKey;
import com.torvoto.channel.GetGameID;
import com.torvoto.channel.GetPurchaseLocal;
import com.torvoto.channel.GetSubAppID;
import com.torvoto.channel.GetUUID;
import com.torvoto.channel.GoStore;
import com.torvoto.channel.IsCanShowUserCenter;
import com.torvoto.channel.IsSupportForum;
import com.torvoto.channel.IsSupportLogout;
import com.torvoto.channel.Logout;
import com.torvoto.channel.OpenWebActivity;
import com.torvoto.channel.Pay;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.channel.SDKLogin;
import com.torvoto.channel.SDKRelease;
import com.torvoto.channel.SetInitComplete;
import com.torvoto.channel.SetSDKLogout;
import com.torvoto.channel.ShowForum;
import com.torvoto.channel.ShowGoToMarket;
import com.torvoto.channel.ShowUserCenter;

/**
 * 游戏的Application：CKSDK的Application回调(见CKApplication)，以及向Lua注册channel库
 */
public class CoronaApplication extends CKApplication {

    // Lua中的库名
    public static final String LUA_LIBRARY = "channel";

    private static LuaState luaState;

    /**
     * Returns null until the runtime's onLoaded has run, so callers must not use it before then.
     */
    public static LuaState getLuaState() {
        return luaState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime runtime) {
                luaState = runtime.getLuaState();
                // To make a new function callable from Lua, add it to this array; the name it
                // reports becomes its key in the channel table.
                luaState.register(LUA_LIBRARY, new NamedJavaFunction[]{
                        new SDKInit(), new SetInitComplete(), new SDKLogin(), new Logout(), new SetSDKLogout(),
                        new IsSupportLogout(), new Pay(), new GetPurchaseLocal(), new SDKExit(), new SDKRelease(),
                        new IsCanShowUserCenter(), new ShowUserCenter(), new IsSupportForum(), new ShowForum(),
                        new GoStore(), new ShowGoToMarket(), new OpenWebActivity(), new GetChannelID(),
                        new GetGameID(), new GetSubAppID(), new GetUUID(), new GetDeepKey(), new DeleteDeepKey(),
                        new CpSaveCrashInfo()});
                // JNLua's register leaves the module table on the Lua stack, so it is popped here
                // to keep the runtime's stack balanced.
                luaState.pop(1);
            }
        });
    }
}
