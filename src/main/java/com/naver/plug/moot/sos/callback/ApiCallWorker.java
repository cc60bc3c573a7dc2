/*
 * Runs the API-call step of a stepwise posting task. validateStatus accepts an ApiStepData that is
 * neither cancelled nor done, and runStep then builds a request that updates the post when it has
 * a post number and creates it otherwise. That request's success and error listeners call back
 * into handleResult and handleError. handleResult marks the step done with the returned post key,
 * and handleError reports the failure to the service. validateStatus must run before runStep,
 * since it sets the step fields that runStep reads.
 */
package com.naver.plug.moot.sos.callback;

import com.naver.plug.cafe.util.Logger;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.MootRequest;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.ApiStepData;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

public class ApiCallWorker extends StepWorker {
    private static final Logger LOG = Logger.getLogger("ApiCallWorker");

    private ApiStepData apiStep;

    @Override
    protected Object doInBackground(Object[] params) {
        return runStep((StepBaseData[]) params);
    }

    /**
     * The request is built only on the first call; later calls keep the existing one.
     */
    protected StepBaseData runStep(StepBaseData... params) {
        LOG.info(":::PostingWorker : ApiCallWorker start -> %s (phase:%s)", stepData.getStepIndex(), stepData.phase.name());
        Post post = apiStep.getPost();
        if (apiRequest == null) {
            // A nonzero post number selects updatePost with that number, while zero selects
            // createPost.
            if (post.getPostNo() != 0) {
                apiRequest = MootRequests.updatePost(post.getLoungeNo(), post.getBoardNo(), post.getPostNo(), post,
                        ApiPatchSuccessListener.create(this), ApiPatchErrorListener.create(this));
            } else {
                apiRequest = MootRequests.createPost(post.getLoungeNo(), post.getBoardNo(), post,
                        ApiPostSuccessListener.create(this), ApiPostErrorListener.create(this));
            }
        }
        LOG.info(":::PostingWorker : ApiCallWorker run thread -> %s", stepData.getStepIndex());
        return stepData;
    }

    @Override
    public void cancel() {
    }

    private MootRequest<MootResponses.MootPostingResult> apiRequest;

    public ApiCallWorker(MootStepwiseTaskService service) {
        super(service, Step.API_CALL);
    }

    @Override
    public boolean validateStatus(StepBaseData lastStep) {
        LOG.info(":::PostingWorker : ApiCallWorker valifyStatus");
        this.stepData = lastStep;
        // Rejects missing, cancelled or finished steps, and also any step that is not ApiStepData.
        if (this.stepData == null || this.stepData.phase == Step.CANCEL
                || this.stepData.phase == Step.DONE) {
            return false;
        }

        if (lastStep instanceof ApiStepData) {
            apiStep = (ApiStepData) stepData;
            return true;
        }

        return false;
    }


    /**
     * Marks the step done and copies the returned board, post and lounge numbers into the post
     * when the response and its data are both present. It then records b as the success flag and
     * hands the step to the service.
     */
    final void handleResult(MootResponses.MootPostingResult data, boolean b) {
        LOG.info("response");
        stepData.phase = Step.DONE;
        if (stepData instanceof PostingStepData) {
            if (data != null && data.data != null) {
                ((PostingStepData)stepData).getPost().setBoardNo(data.data.getPostKey().getBoardNo());
                ((PostingStepData)stepData).getPost().setPostNo(data.data.getPostKey().getPostNo());
                ((PostingStepData)stepData).getPost().setLoungeNo(data.data.getPostKey().getLoungeNo());
            }
            ((PostingStepData)stepData).setSucceeded(b);
        }
        service.finishStep(stepData);
    }

    /**
     * Only the error message reaches the service as the step's failure reason.
     */
    final void handleError(PlugError error) {
        LOG.info("========= error : %s", error.errorMessage);
        service.failStep(stepData, error.errorMessage);
    }
}
