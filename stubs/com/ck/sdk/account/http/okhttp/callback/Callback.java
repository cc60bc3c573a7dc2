// Stand-in for okhttputils' Callback (see OkHttpUtils): the hooks that ApiClient's callers override.
package com.ck.sdk.account.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike okhttputils' Callback, this has no inProgress hook.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    // runs on OkHttp's thread; the others on the main thread
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
