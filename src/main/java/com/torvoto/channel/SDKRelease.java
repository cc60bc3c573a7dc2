/*
 * The Lua function sdkRelease shuts the app down: on the UI thread it releases CKSDK, finishes the
 * Corona activity, then kills its own process and calls System.exit.
 */
package com.torvoto.channel;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.CKSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

public class SDKRelease implements NamedJavaFunction {
    @Override
    public String getName() {
        return "sdkRelease";
    }

    @Override
    public int invoke(LuaState luaState) {
        Log.i(Constants.TAG, "------release");
        // invoke returns 0 once the work is handed to the UI thread; release runs first, so CKSDK
        // is released before the activity and the process go away.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i(Constants.TAG, "------release run");
                CKSDK.getInstance().release();
                CoronaEnvironment.getCoronaActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        return 0;
    }
}
