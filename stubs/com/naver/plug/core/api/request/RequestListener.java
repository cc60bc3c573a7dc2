// Stand-in for the Naver Cafe SDK's request listener (com.naver.plug.core.api.request.RequestListener), written from
// its callers, which subclass it and override some of its methods: the answer or the error, then onFinally with both.
package com.naver.plug.core.api.request;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;

public class RequestListener<T extends Response> {

    public void onSuccess(T response) {
    }

    public void onFailure(PlugError error) {
    }

    public void onFinally(T response, PlugError error) {
    }
}
