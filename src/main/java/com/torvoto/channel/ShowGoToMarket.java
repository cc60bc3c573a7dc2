/*
 * The Lua function showGoToMarket calls CKUser's goToAppMarket on the calling thread, then logs
 * under the tag "test", and returns no values to Lua.
 */
package com.torvoto.channel;

import android.util.Log;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowGoToMarket implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showGoToMarket";
    }

    @Override
    public int invoke(LuaState luaState) {
        CKUser.getInstance().goToAppMarket();
        Log.i("test", "start goto market");
        return 0;
    }
}
