// Stand-in for the Naver Cafe SDK's network check (com.naver.plug.core.network.NetworkPolicy): asks the platform
// whether there is a connected network.
package com.naver.plug.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkPolicy {

    private NetworkPolicy() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
