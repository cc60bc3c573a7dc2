// Stand-in for JNLua's JavaFunction (bundled with Corona, not served): a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
    /** Reads its arguments from the stack (index 1 and up), pushes its results and returns how many. */
    int invoke(LuaState luaState);
}
