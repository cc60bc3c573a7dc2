// Stand-in for the Naver Cafe SDK's callbacks to the game, written from its caller (the cafe profile): telling the
// listener the game gave Glink that the player joined the cafe.
package com.naver.glink.android.sdk;

public final class SdkCallbacks {

    private SdkCallbacks() {
    }

    public static void onJoined() {
        if (Glink.joinedListener != null) {
            Glink.joinedListener.onJoined();
        }
    }
}
