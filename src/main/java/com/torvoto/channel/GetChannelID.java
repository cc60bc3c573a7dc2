/*
 * The Lua function getChannelID returns CKSDK's current channel to Lua as a single string result.
 */
package com.torvoto.channel;

import com.ck.sdk.CKSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetChannelID implements NamedJavaFunction {
	@Override
	public String getName() {
		return "getChannelID";
	}

	@Override
	public int invoke(LuaState luaState) {
		// Appending "" turns the channel value into text whatever its type.
		String channelID = CKSDK.getInstance().getCurrChannel() + "";
		luaState.pushString(channelID);
		return 1;
	}
}
