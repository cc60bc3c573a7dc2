/*
 * The Lua function getSubAppID returns CKSDK's sub app ID, an int, converted with
 * Integer.toString, so Lua receives a string such as "12" rather than a number.
 */
package com.torvoto.channel;

import com.ck.sdk.CKSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetSubAppID implements NamedJavaFunction {
	@Override
	public String getName() {
		return "getSubAppID";
	}

	@Override
	public int invoke(LuaState luaState) {
		int appIdInt = CKSDK.getInstance().getSubCKAppId();
		String appID = Integer.toString(appIdInt);
		luaState.pushString(appID);
		return 1;
	}
}
