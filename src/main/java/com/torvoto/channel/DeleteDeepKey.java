/*
 * The Lua function deleteDeepKey resets the shared deep-link value in Data to an empty string, so
 * getDeepKey returns "" until a new value is stored.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * 深度联机参数，如果没有处理，就会缓存，如果有新值，进行覆盖
 * 因此，每次新的请求需要删除
 */
public class DeleteDeepKey implements NamedJavaFunction {

    @Override
    public String getName() {
        return "deleteDeepKey";
    }

    @Override
    public int invoke(LuaState luaState) {
        Data.setsDeeplink("");
        return 0;
    }
}
