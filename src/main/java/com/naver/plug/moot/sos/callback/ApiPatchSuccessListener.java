/*
 * Adapts a Volley success callback for an ApiCallWorker by casting the response to a posting
 * result and passing it to the worker's result handler.
 */
package com.naver.plug.moot.sos.callback;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class ApiPatchSuccessListener implements Response.Listener {
    private final ApiCallWorker worker;

    private ApiPatchSuccessListener(ApiCallWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener create(ApiCallWorker worker) {
        return new ApiPatchSuccessListener(worker);
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request was built to return a MootPostingResult.
        worker.handleResult((MootResponses.MootPostingResult) response, false);
    }
}
