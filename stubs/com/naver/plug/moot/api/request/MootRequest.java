// Stand-in for the Naver Cafe SDK's lounge request (com.naver.plug.moot.api.request.MootRequest), which its callers
// only hold (and cancel): the cafe's request (core.api.request.Request), sent by MootRequests as it is made.
package com.naver.plug.moot.api.request;

import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

public class MootRequest<T extends Response> extends Request<T> {

    public MootRequest(Answer<T> answer) {
        super(answer);
    }
}
