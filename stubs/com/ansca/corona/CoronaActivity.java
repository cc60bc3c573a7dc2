// Stand-in for Corona (Solar2D)'s CoronaActivity, an engine that can't be had here: an Activity that
// starts a runtime with an empty Lua state and tells the runtime listeners that it is loaded.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.start(this, new CoronaRuntime(new com.naef.jnlua.LuaState()));
    }
}
