/*
 * The Lua function getPurchaseLocal logs and returns the public static sList string, which starts
 * empty and holds whatever value was last assigned to it.
 */
package com.torvoto.channel;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

public class GetPurchaseLocal implements NamedJavaFunction {

    public static String sList = "";

    @Override
    public String getName() {
        return "getPurchaseLocal";
    }

    @Override
    public int invoke(LuaState L) {
        Log.i(Constants.TAG, sList);
        L.pushString(sList + "");
        return 1;
    }
}
