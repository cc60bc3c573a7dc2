/*
 * The Lua function setInitComplete stores a key for its first argument, obtained from
 * LuaHelper.refKey, in SDKExit.LuaRefKey.INITCOMPLETEFUNCBAK, overwriting any earlier key, and
 * returns nothing.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

public class SetInitComplete implements NamedJavaFunction {
    @Override
    public String getName() {
        return "setInitComplete";
    }

    @Override
    public int invoke(LuaState luaState) {
        SDKExit.LuaRefKey.INITCOMPLETEFUNCBAK = LuaHelper.refKey(luaState, 1);
        return 0;
    }
}
