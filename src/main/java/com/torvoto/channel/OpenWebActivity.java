package com.torvoto.channel;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OpenWebActivity implements NamedJavaFunction {

    @Override
    public String getName() {
        return "openWebActivity";
    }

    @Override
    public int invoke(LuaState luaState) {
        String channel = luaState.toString(1);
        String supplier = luaState.toString(2);
        String account = luaState.toString(3);
        String accessToken = luaState.toString(4);
        CKUser.getInstance().operatingActivities(channel, supplier, account, accessToken);
        return 0;
    }
}
