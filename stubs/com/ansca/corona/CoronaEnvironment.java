// Stand-in for Corona (Solar2D)'s CoronaEnvironment: the running CoronaActivity and the runtime listeners.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {

    private static CoronaActivity activity;
    private static final List<CoronaRuntimeListener> listeners = new ArrayList<>();

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    static void start(CoronaActivity coronaActivity, CoronaRuntime runtime) {
        activity = coronaActivity;
        for (CoronaRuntimeListener listener : listeners) {
            listener.onLoaded(runtime);
        }
    }
}
