// Stand-in for Corona (Solar2D)'s CoronaRuntimeListener: told when a runtime has loaded.
package com.ansca.corona;

public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);
}
