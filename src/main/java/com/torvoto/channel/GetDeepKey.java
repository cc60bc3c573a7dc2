/*
 * The Lua function getDeepKey returns the deep-link value held in Data as a single string, which
 * is empty until one is set.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetDeepKey implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getDeepKey";
    }

    @Override
    public int invoke(LuaState luaState) {
        String data = Data.getsDeeplink();
        // The concatenation means a null stored through setsDeeplink would reach Lua as the text
        // "null".
        luaState.pushString(data + "");
        return 1;
    }
}
