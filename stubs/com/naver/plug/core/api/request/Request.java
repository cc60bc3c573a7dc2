// Stand-in for the Naver Cafe SDK's request (com.naver.plug.core.api.request.Request), written from its callers.
// It asks no server: its answer is computed from the in-memory cafe (CafeData) when it is delivered, on the main
// thread after execute returns. It fails without a network, while CafeData.serverError is set, or when the
// answer throws a PlugError. A cancelled request delivers nothing.
package com.naver.plug.core.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.network.NetworkPolicy;

public class Request<T extends Response> {

    /** How the stand-in computes the answer from the cafe data. */
    public interface Answer<T> {
        T answer() throws PlugError;
    }

    private final Answer<T> answer;
    private Object tag;
    private volatile boolean cancelled;

    public Request(Answer<T> answer) {
        this.answer = answer;
    }

    public void execute(final Context context, final RequestListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(context, listener));
    }

    private void deliver(Context context, RequestListener<T> listener) {
        if (cancelled) {
            return;
        }
        T response = null;
        PlugError error = null;
        try {
            if (!NetworkPolicy.isNetworkAvailable(context)) {
                throw new PlugError(PlugError.Kind.NETWORK, "The network is not available.");
            }
            if (CafeData.serverError != null) {
                throw new PlugError(PlugError.Kind.SERVER, CafeData.serverError);
            }
            response = answer.answer();
        } catch (PlugError e) {
            error = e;
        }
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(error);
        }
        listener.onFinally(response, error);
    }

    public void cancel() {
        cancelled = true;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
