package com.torvoto.channel;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class SDKLogin implements NamedJavaFunction {
    @Override
    public String getName() {
        return "sdkLogin";
    }

    @Override
    public int invoke(LuaState luaState) {
        SDKExit.LuaRefKey.LOGINCOMPLETEFUNC = luaState.ref(LuaState.REGISTRYINDEX);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CKUser.getInstance().login();
            }
        });
        return 0;
    }
}
