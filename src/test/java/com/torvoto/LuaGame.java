package com.torvoto;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;

/** The game's Lua side: calls the channel library through the LuaState and keeps what Java calls back. */
public class LuaGame {

    public final List<String> callbacks = new ArrayList<>();

    /** A Lua function that records its name and arguments. */
    public JavaFunction callback(final String name) {
        // Records "name arg1 arg2 ..." in call order; a callback("onPay") called from Lua with
        // "ok", "x" records "onPay ok x". A nil or boolean argument becomes "null", since toString
        // gives null for it. Returns 0, so Lua gets no results.
        return new JavaFunction() {
            @Override
            public int invoke(LuaState luaState) {
                StringBuilder call = new StringBuilder(name);
                for (int i = 1; i <= luaState.getTop(); i++) {
                    call.append(' ').append(luaState.toString(i));
                }
                callbacks.add(call.toString());
                return 0;
            }
        };
    }

    /** channel.name(args...): its results as strings ("true"/"false" for booleans). */
    public List<String> call(String name, Object... args) {
        LuaState luaState = CoronaApplication.getLuaState();
        // Stack height before the call. The library table goes at top + 1, so results start at top
        // + 2.
        int top = luaState.getTop();
        luaState.getGlobal(CoronaApplication.LUA_LIBRARY);
        luaState.getField(-1, name);
        for (Object arg : args) {
            if (arg instanceof JavaFunction) {
                luaState.pushJavaFunction((JavaFunction) arg);
            } else if (arg instanceof Integer) {
                luaState.pushInteger((Integer) arg);
            } else {
                // Anything other than a JavaFunction or an Integer must be a String, or the cast
                // throws ClassCastException.
                luaState.pushString((String) arg);
            }
        }
        // -1 keeps every result the Lua function returns.
        luaState.call(args.length, -1);
        List<String> results = new ArrayList<>();
        for (int i = top + 2; i <= luaState.getTop(); i++) {
            String value = luaState.toString(i);
            // toString gives null for a boolean or nil, so nil is listed as "false".
            results.add(value != null ? value : String.valueOf(luaState.toBoolean(i)));
        }
        // Pops the results and the library table, leaving the stack as it was found.
        luaState.pop(luaState.getTop() - top);
        return results;
    }

    /** Defines a global Lua function, as the game's main.lua does. */
    public void define(String global) {
        LuaState luaState = CoronaApplication.getLuaState();
        luaState.pushJavaFunction(callback(global));
        luaState.setGlobal(global);
    }
}
