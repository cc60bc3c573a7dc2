/*
 * Connects Java code to the Corona Lua runtime. refKey stores a Lua function in the registry and
 * returns an int handle, and unRefKey releases that handle. Each refKey needs a matching unRefKey,
 * or the function stays reachable in the registry. runOnCorona schedules a Java callback to run
 * inside the Corona runtime.
 */
package com.torvoto.util;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.torvoto.CoronaApplication;

public class LuaHelper {
    

    /**
     * 将Lua中的函数转为LuaRef引用(注意务必在执行完后执行 {@link #unRefKey }
     *
     * @param L     Lua状态机
     * @param index Lua参数索引
     */
    public static int refKey(LuaState L, int index) {
        // Raises a Lua error if the argument at index is not a function.
        L.checkType(index, LuaType.FUNCTION);

        //将Lua参数入栈
        L.pushValue(index);

        //-10000代表将LuaRef记入Registry表中
        return L.ref(LuaState.REGISTRYINDEX);
    }

    /**
     *  在Corona主线程（渲染线程）执行回调
     */
    public static void runOnCorona (final ICallBackFunc func) {
        // The dispatcher is built on the calling thread from the application's Lua state, before
        // the switch to the UI thread.
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(CoronaApplication.getLuaState());

        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        try {
                            // Exceptions from the callback are printed here and not passed on to
                            // the runtime.
                            func.invoke();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                dispatcher.send(task);
            }
        });
    }


    /**
     * 删除LuaRef引用
     *
     * @param L   Lua状态机
     * @param ref LuaRef引用
     */
    public static void unRefKey(LuaState L, int ref) {
        // Only positive refs are released; zero and negative values, such as Lua's no-ref marker,
        // are ignored.
        if (ref > 0) {
            L.unref(LuaState.REGISTRYINDEX, ref);
        }
    }
}
