/*
 * The Lua function setSdkLogout stores a key for its first argument, obtained from
 * LuaHelper.refKey, in SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC, overwriting any earlier key, and
 * returns nothing.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

public class SetSDKLogout implements NamedJavaFunction {
    @Override
    public String getName() {
        return "setSdkLogout";
    }

    @Override
    public int invoke(LuaState luaState) {
        SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC = LuaHelper.refKey(luaState, 1);
        return 0;
    }
}
