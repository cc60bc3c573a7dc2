/*
 * Lets Lua open an SDK operating activity. The function reads Lua arguments 1 to 4 as strings and
 * passes them to CKUser, in the same order. It returns no values to Lua.
 */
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
        String activityId = luaState.toString(1);
        String roleId = luaState.toString(2);
        String serverId = luaState.toString(3);
        String fromArea = luaState.toString(4);
        CKUser.getInstance().operatingActivities(activityId, roleId, serverId, fromArea);
        return 0;
    }
}
