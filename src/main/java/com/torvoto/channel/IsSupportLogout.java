/*
 * The Lua function isSupportLogout returns to Lua, as its single result, the boolean from CKUser's
 * isSupportLogout, passed through unchanged.
 */
package com.torvoto.channel;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class IsSupportLogout implements NamedJavaFunction {
	@Override
	public String getName() {
		return "isSupportLogout";
	}

	@Override
	public int invoke(LuaState luaState) {
		boolean bl = CKUser.getInstance().isSupportLogout();
		luaState.pushBoolean(bl);
		return 1;
	}
}
