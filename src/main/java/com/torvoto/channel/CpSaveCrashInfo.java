/*
 * Exposes a Lua function named cpSaveCrashInfo that takes five string arguments describing an
 * error. It packs them into a JSON object under fixed keys and hands that object, with the current
 * Corona activity, to CKCrash. Lua receives no return values.
 */
package com.torvoto.channel;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.plugin.CKCrash;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class CpSaveCrashInfo implements NamedJavaFunction {
    @Override
    public String getName() {
        return "cpSaveCrashInfo";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String error_class_name = luaState.toString(1);
            String error_line_number = luaState.toString(2);
            String error_method_name = luaState.toString(3);
            String exception_class_name = luaState.toString(4);
            String content = luaState.toString(5);
            Log.i(Constants.TAG, "cpSaveCrashInfo content" + content);
            JSONObject exInfo = new JSONObject();
            // The inner catch covers only the JSON puts, so if a put fails, CKCrash still receives
            // whatever keys were added before it.
            try {
                exInfo.put("error_class_name", error_class_name);
                exInfo.put("error_line_number", error_line_number);
                exInfo.put("error_method_name", error_method_name);
                exInfo.put("exception_class_name", exception_class_name);
                exInfo.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CKCrash.getInstance().cpSaveCrashInfo(CoronaEnvironment.getCoronaActivity(), exInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
