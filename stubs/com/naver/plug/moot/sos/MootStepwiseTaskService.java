// Stand-in for the Naver Cafe SDK's posting service (com.naver.plug.moot.sos.MootStepwiseTaskService), written from its
// callers (the step workers, which report to it). It posts what the write screen hands it (start): it runs the photo
// upload, the video upload and the API call workers in turn (each that has work: validateStatus), each as an
// AsyncTask on the executor it was made with; a step's end starts the next. It keeps what the workers report, in
// order, in events ("PHOTO_UPLOAD 50% 1/2", "VIDEO_UPLOAD item", "PHOTO_UPLOAD complete", ...), and how the posting
// ended in outcome (with failMessage); a new post tells the game (SdkCallbacks.onPostedArticle). cancel ends the
// posting and cancels the running worker; what workers report after the end is ignored.
package com.naver.plug.moot.sos;

import com.naver.glink.android.sdk.SdkCallbacks;
import com.naver.plug.moot.sos.callback.ApiCallWorker;
import com.naver.plug.moot.sos.callback.PhotoUploadWorker;
import com.naver.plug.moot.sos.callback.StepWorker;
import com.naver.plug.moot.sos.callback.VideoUploadWorker;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class MootStepwiseTaskService {

    public enum Outcome {
        POSTED, FAILED, CANCELLED
    }

    private static final Step[] STEPS = {Step.PHOTO_UPLOAD, Step.VIDEO_UPLOAD, Step.API_CALL};

    public final List<String> events = new ArrayList<>();
    public Outcome outcome;
    public String failMessage;
    private final Executor executor;
    private PostingStepData posting;
    private boolean newPost;
    private int next;
    private StepWorker worker;

    public MootStepwiseTaskService(Executor executor) {
        this.executor = executor;
    }

    public void start(PostingStepData posting) {
        this.posting = posting;
        newPost = posting.getPost().getPostNo() == 0;
        events.clear();
        outcome = null;
        failMessage = null;
        next = 0;
        runNextStep();
    }

    public void cancel() {
        if (posting != null && outcome == null) {
            events.add(posting.phase + " cancelled");
            posting.phase = Step.CANCEL;
            if (worker != null) {
                worker.cancel();
            }
            end(Outcome.CANCELLED, null);
        }
    }

    private void runNextStep() {
        while (next < STEPS.length) {
            Step step = STEPS[next++];
            worker = step == Step.PHOTO_UPLOAD ? new PhotoUploadWorker(this)
                    : step == Step.VIDEO_UPLOAD ? new VideoUploadWorker(this) : new ApiCallWorker(this);
            posting.phase = step;
            if (worker.validateStatus(posting)) {
                worker.executeOnExecutor(executor, (Object[]) new StepBaseData[]{posting});
                return;
            }
        }
        worker = null;
    }

    private boolean reports(StepBaseData step) {
        return outcome == null && step == posting;
    }

    public void updateProgress(StepBaseData step, int percent, int done, int total) {
        if (reports(step)) {
            events.add(posting.phase + " " + percent + "%" + (total < 0 ? "" : " " + done + "/" + total));
        }
    }

    public void onItemUploaded(StepBaseData step) {
        if (reports(step)) {
            events.add(posting.phase + " item");
        }
    }

    public void completeStep(StepBaseData step) {
        if (reports(step)) {
            events.add(posting.phase + " complete");
            runNextStep();
        }
    }

    public void finishStep(StepBaseData step) {
        if (reports(step)) {
            events.add("finished post " + posting.getPost().getPostNo());
            end(Outcome.POSTED, null);
            if (newPost) {
                SdkCallbacks.onPostedArticle((int) posting.getPost().getBoardNo(), posting.getPhotos().size(),
                        posting.getVideos().size());
            }
        }
    }

    public void failStep(StepBaseData step, String message) {
        if (reports(step)) {
            events.add(posting.phase + " failed: " + message);
            end(Outcome.FAILED, message);
        }
    }

    public void cancelStep(StepBaseData step) {
        if (reports(step)) {
            events.add(posting.phase + " cancelled");
            end(Outcome.CANCELLED, null);
        }
    }

    private void end(Outcome outcome, String message) {
        if (this.outcome == null) {
            this.outcome = outcome;
            failMessage = message;
        }
        worker = null;
    }
}
