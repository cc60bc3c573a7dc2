/*
 * The Lua function getGameID returns CKSDK's app ID as a single string result; the ""
 * concatenation turns it into text whatever its type.
 */
package com.torvoto.channel;

import com.ck.sdk.CKSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetGameID implements NamedJavaFunction {
	@Override
	public String getName() {
		return "getGameID";
	}

	@Override
	public int invoke(LuaState luaState) {
		String appID = CKSDK.getInstance().getCKAppID() + "";
		luaState.pushString(appID);
		return 1;
	}
}
