/*
 * The Lua function showUserCenter calls CKUser's showAccountCenter directly on the calling thread,
 * unlike logout and sdkLogin, and returns no Lua results.
 */
package com.torvoto.channel;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowUserCenter implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showUserCenter";
    }

    @Override
    public int invoke(LuaState luaState) {
        CKUser.getInstance().showAccountCenter();
        return 0;
    }
}
