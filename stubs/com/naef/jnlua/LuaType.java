// Stand-in for JNLua's LuaType: the types of the values that the LuaState stand-in holds.
package com.naef.jnlua;

public enum LuaType {
    /**
     * JNLua also has NONE, LIGHTUSERDATA, USERDATA and THREAD.
     */
    NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION
}
