// Stand-in for the okhttputils library (com.zhy:okhttputils) that the SDK copied into this package, which no
// registry here serves. Written from its callers (account/http/ApiClient): postString().url().content().build()
// .execute(callback) and getInstance().cancelTag(tag). The work is handed on to OkHttp 3; callbacks run on the
// main thread.
package com.ck.sdk.account.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.account.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a string body through one shared OkHttp client and reports back on the main thread. Unlike
 * okhttputils, execute posts onBefore to the main thread instead of calling it directly on the
 * caller's thread, and it does not put a default callback in place of a null one, so a null
 * callback throws here.
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static class PostStringBuilder {
        private String url;
        private String content;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void execute(final Callback callback) {
            final OkHttpUtils utils = getInstance();
            utils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, 0);
                }
            });
            utils.client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.sendError(callback, call, e);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final Object result = callback.parseNetworkResponse(response, 0);
                        utils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, 0);
                                callback.onAfter(0);
                            }
                        });
                    } catch (Exception e) {
                        utils.sendError(callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    @SuppressWarnings("rawtypes")
    private void sendError(final Callback callback, final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
                callback.onAfter(0);
            }
        });
    }
}
