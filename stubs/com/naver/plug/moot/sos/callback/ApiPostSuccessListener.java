// Stand-in for the listener that ApiCallWorker hands the answer of a new post to
// (com.naver.plug.moot.sos.callback.ApiPostSuccessListener), which the tree lacks: like its edit-path twin
// ApiPatchSuccessListener, it gives the worker the result, with the flag set (a created post).
package com.naver.plug.moot.sos.callback;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class ApiPostSuccessListener implements Response.Listener {

    private final ApiCallWorker worker;

    private ApiPostSuccessListener(ApiCallWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener create(ApiCallWorker worker) {
        return new ApiPostSuccessListener(worker);
    }

    @Override
    public void onResponse(Object response) {
        worker.handleResult((MootResponses.MootPostingResult) response, true);
    }
}
