/*
 * The Lua function logout logs a marker and then has CKUser's logout run on the Android UI thread.
 */
package com.torvoto.channel;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

public class Logout implements NamedJavaFunction {
    @Override
    public String getName() {
        return "logout";
    }

    @Override
    public int invoke(LuaState luaState) {
        Log.i(Constants.TAG, "__________j:logout");
        // runOnUiThread runs the call at once only when already on the UI thread and otherwise
        // queues it, so invoke can return 0 to Lua before logout has run.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CKUser.getInstance().logout();
            }
        });
        return 0;
    }
}
