/*
 * The Lua function isSupportForum returns to Lua, as its single result, the boolean from CKUser's
 * isSupportForum, passed through unchanged.
 */
package com.torvoto.channel;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class IsSupportForum implements NamedJavaFunction {
	@Override
	public String getName() {
		return "isSupportForum";
	}

	@Override
	public int invoke(LuaState luaState) {
		boolean bl = CKUser.getInstance().isSupportForum();
		luaState.pushBoolean(bl);
		return 1;
	}
}
