// Stand-in for the Naver Cafe SDK's lounge request error listener
// (com.naver.plug.moot.api.request.RequestErrorListener), written from its callers: told the error a request failed
// with.
package com.naver.plug.moot.api.request;

import com.naver.plug.core.api.PlugError;

public interface RequestErrorListener {

    void onError(PlugError error);
}
