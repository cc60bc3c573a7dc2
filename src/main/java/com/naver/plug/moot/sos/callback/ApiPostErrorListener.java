/*
 * Forwards a failed API call to its ApiCallWorker, which receives the PlugError unchanged through
 * handleError.
 */
package com.naver.plug.moot.sos.callback;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class ApiPostErrorListener implements RequestErrorListener {

    private final ApiCallWorker worker;

    private ApiPostErrorListener(ApiCallWorker worker) {
        this.worker = worker;
    }

    public static RequestErrorListener create(ApiCallWorker worker) {
        return new ApiPostErrorListener(worker);
    }

    @Override
    public void onError(PlugError error) {
       // This listener does nothing else with the error, so any reaction to it is left to the
       // worker.
       worker.handleError(error);
    }
}
