/*
 * The Lua function goStore calls CKUser's toOLStore on the calling thread and returns no values to
 * Lua.
 */
package com.torvoto.channel;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GoStore implements NamedJavaFunction {
	@Override
	public String getName() {
		return "goStore";
	}

	@Override
	public int invoke(LuaState luaState) {
		CKUser.getInstance().toOLStore();
		return 0;
	}
}
