/*
 * The Lua function isCanShowUserCenter returns to Lua, as its single result, the boolean from
 * CKUser's isSupportAccountCenter, passed through unchanged.
 */
package com.torvoto.channel;

import com.ck.sdk.plugin.CKUser;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class IsCanShowUserCenter implements NamedJavaFunction {
	@Override
	public String getName() {
		return "isCanShowUserCenter";
	}

	@Override
	public int invoke(LuaState luaState) {
		boolean bl = CKUser.getInstance().isSupportAccountCenter();
		luaState.pushBoolean(bl);
		return 1;
	}
}
