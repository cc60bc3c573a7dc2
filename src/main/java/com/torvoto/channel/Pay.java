/*
 * The Lua function lordBox takes eleven arguments. It registers the eleventh as a Lua callback in
 * SDKExit.LuaRefKey.PAYCOMPLETEFUNC, builds a PayParams from the others and starts a CKPay
 * payment, returning nothing to Lua.
 */
package com.torvoto.channel;

import com.ck.sdk.PayParams;
import com.ck.sdk.plugin.CKPay;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class Pay implements NamedJavaFunction {
    @Override
    public String getName() {
        return "lordBox";
    }

    @Override
    public int invoke(LuaState luaState) {
        // checkType raises a Lua error if argument 11 is not a function, before any reference is
        // stored or a payment begins.
        luaState.checkType(11, LuaType.FUNCTION);
        luaState.pushValue(11);
        // ref pops the copied function and keeps it in the registry under the returned key, which
        // overwrites the key stored by an earlier call.
        SDKExit.LuaRefKey.PAYCOMPLETEFUNC = luaState.ref(LuaState.REGISTRYINDEX);

        String productID = luaState.toString(1);
        String productName = luaState.toString(2);
        String productDesc = luaState.toString(3);
        // Price arrives as text and must be an integer string: "600" gives 600, while text such as
        // "6.00" makes parseInt throw.
        int price = Integer.parseInt(luaState.toString(4));
        String extension = luaState.toString(5);
        String notifyUrl = luaState.toString(6);
        luaState.toString(7);
        String roleId = luaState.toString(8);
        luaState.toString(9);
        String serverId = luaState.toString(10);

        PayParams myPayParams = new PayParams();
        myPayParams.setProductId(productID);
        myPayParams.setPrice(price);
        myPayParams.setProductName(productName);
        myPayParams.setProductDesc(productDesc);
        myPayParams.setExtension(extension);
        myPayParams.setPayNotifyUrl(notifyUrl);

        myPayParams.setRoleId(roleId);
        myPayParams.setServerId(serverId);
        // The currency is always CNY, whatever the arguments are.
        myPayParams.setCurrency("CNY");

        CKPay.getInstance().pay(myPayParams);
        return 0;
    }
}
