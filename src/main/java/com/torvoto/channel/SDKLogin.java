/*
 * The Lua function sdkLogin stores a key for its first argument, obtained from LuaHelper.refKey,
 * in SDKExit.LuaRefKey.LOGINCOMPLETEFUNC, then has CKUser's login run on the UI thread.
 */
package com.torvoto.channel;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

public class SDKLogin implements NamedJavaFunction {
    @Override
    public String getName() {
        return "sdkLogin";
    }

    @Override
    public int invoke(LuaState luaState) {
        // The key is saved before login is scheduled, so it is in place when login starts; each
        // call overwrites the previous key.
        SDKExit.LuaRefKey.LOGINCOMPLETEFUNC = LuaHelper.refKey(luaState, 1);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CKUser.getInstance().login();
            }
        });
        return 0;
    }
}
