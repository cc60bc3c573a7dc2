// Stand-in for the Naver Cafe SDK's base of the posting step workers (com.naver.plug.moot.sos.callback.StepWorker),
// written from its subclasses (the photo, video and API call workers) and their listeners: a raw AsyncTask that the
// task service checks (validateStatus), runs (execute, with a StepBaseData[]) and may cancel. It holds the posting's
// data and the service, which it tells of a failure (an exception's message, a request's error, else that the step
// failed) or, when the worker gives up on a cancelled posting, that the step was cancelled.
package com.naver.plug.moot.sos.callback;

import android.os.AsyncTask;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

@SuppressWarnings("rawtypes")
public abstract class StepWorker extends AsyncTask {

    final MootStepwiseTaskService service;
    final Step step;
    StepBaseData stepData;

    protected StepWorker(MootStepwiseTaskService service, Step step) {
        this.service = service;
        this.step = step;
    }

    public abstract boolean validateStatus(StepBaseData lastStep);

    public abstract void cancel();

    final void fail(StepBaseData data, Exception e) {
        service.failStep(data, e != null && e.getMessage() != null ? e.getMessage() : step + " failed");
    }

    final void sendFailMessage(PlugError error) {
        service.failStep(stepData, error.errorMessage);
    }

    @Override
    protected void onCancelled() {
        service.cancelStep(stepData);
    }
}
