/*
 * The Lua function showForum calls CKUser's showForum on the calling thread, then logs under the
 * tag "test", and returns no values to Lua.
 */
package com.torvoto.channel;

import android.util.Log;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowForum implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showForum";
    }

    @Override
    public int invoke(LuaState luaState) {
        CKUser.getInstance().showForum();
        Log.i("test", "start showForum");
        return 0;
    }
}
