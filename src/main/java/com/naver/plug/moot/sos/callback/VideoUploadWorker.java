/*
 * Runs the video-upload step of a posting task. validateStatus accepts VideoStepData that is not
 * done or cancelled and has at least one new video. runStep then lists the videos' file paths,
 * builds a MultiFileUploader over them and requests a video token. The uploader reports per-file
 * and final results by index, and two index maps tie those indexes back to Video objects so their
 * ids, URLs and sizes can be written back. The cancelled flag set by cancel makes the final
 * callback cancel the step instead of completing it.
 */
package com.naver.plug.moot.sos.callback;

import com.campmobile.core.sos.library.model.FileDataTransferInfo;
import com.campmobile.core.sos.library.model.Result;
import com.campmobile.core.sos.library.task.listener.UploadCancelListener;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.model.Post.Post.Content.Video;
import com.naver.plug.moot.model.comment.PhotoMetadata;
import com.naver.plug.moot.model.sos.SosError;
import com.naver.plug.moot.model.sos.SosFileResultMessage;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.callback.upload.MultiFileUploader;
import com.naver.plug.moot.sos.callback.upload.UploadProgressListener;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;
import com.naver.plug.moot.sos.entity.VideoStepData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoUploadWorker extends StepWorker {
    private static final Logger LOG = Logger.getLogger("VideoUploadWorker");

    VideoStepData videoStep;

    ArrayList<String> fileUrls;
    MultiFileUploader uploader;
    /**
     * Set by cancel and read in onComplete, where it chooses cancelStep over any result.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);
    UploadCancelListener cancelListener = VideoCancelListener.create(this);
    /**
     * Number of new videos counted by validateStatus.
     */
    private int pendingCount = 0;

    @Override
    protected Object doInBackground(Object[] params) {
        return runStep((StepBaseData[]) params);
    }

    protected StepBaseData runStep(StepBaseData... params) {
        LOG.info(":::PostingWorker : VideoUploadWorker start -> %s (phase:%s)", stepData.getStepIndex(), stepData.phase.name());
        final Map<String, Video> videoMap = videoStep.getVideos();
        final Map<Video, Integer> indexMap = new HashMap<>();
        final Map<Integer, Video> videoMapByIndex = new HashMap<>();
        int index = 0;
        fileUrls = new ArrayList<>();
        // Index i in fileUrls is the video's position in map iteration order; indexMap and
        // videoMapByIndex record that pairing in both directions so results by index reach the
        // right Video.
        for (String key : videoMap.keySet()) {
            Video vid = videoMap.get(key);
            fileUrls.add(vid.getImageUrl());
            indexMap.put(vid, index);
            videoMapByIndex.put(index, vid);
            index++;
        }

        final UploadProgressListener progressListener = new UploadProgressListener() {
            private int percent = 0;

            @Override
            public void onProgressChanged(int index, long progress, long totalSize) {
                LOG.info(":::PostingWorker : PhotoWorker onProgressChanged -> index = "+index+", progress "+progress+", total = "+totalSize);
                // Percentage of the bytes sent for the file at index, e.g. 3 MB of 12 MB gives 25;
                // the two -1 values pass no item counts to the service.
                percent = (int) ((100 * progress) / totalSize);
                service.updateProgress(stepData, percent, -1, -1);
            }
        };

        uploader = new MultiFileUploader(fileUrls, progressListener) {
            @Override
            public void onFileUploadSuccess(int index, Result result, FileDataTransferInfo request) {
                super.onFileUploadSuccess(index, result, request);
                // Each finished file gets its id and URL at once, before the whole batch ends.
                videoMapByIndex.get(index).setVideoId(result.getId());
                videoMapByIndex.get(index).setImageUrl(result.getUrl());
                service.onItemUploaded(stepData);
            }

            @Override
            public void onComplete(Map<Integer, SosFileResultMessage> result) {
                // Cancellation takes priority over any result. A null or empty result map fails
                // the step. Otherwise each video takes its id, URL and dimensions from the result
                // at its index, and then the step completes.
                if (cancelled.get()) {
                    service.cancelStep(stepData);
                } else if (result == null || result.size() == 0) {
                    fail(stepData, null);
                    return;
                } else {
                    for (String key : videoMap.keySet()) {
                        Video vid = videoMap.get(key);
                        int idx = indexMap.get(vid);
                        vid.setVideoId(result.get(idx).getId());
                        vid.setImageUrl(result.get(idx).getUrl());
                        vid.setMetadata(new PhotoMetadata(result.get(idx).getWidth(), result.get(idx).getHeight()));
                    }
                    service.completeStep(stepData);
                    return;
                }
            }

            @Override
            public void onFailure(SosError result) {
                // Fails the step first, then logs the status code and message.
                fail(stepData, new Exception());
                String details = String.format("VideoUploadFailed statusCode:%d result:%s",
                        result.getResultCode(), result.getMessage());
                LOG.error(details, new Throwable(details));
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };

        getVideoToken();

        LOG.info(":::PostingWorker : VideoUploadWorker thread run -> %s", stepData.getStepIndex());
        return stepData;
    }

    private void getVideoToken() {
        MootRequests.getVideoToken(VideoTokenListener.create(this), ErrorForwarder.create(this));
    }

    public VideoUploadWorker(MootStepwiseTaskService service) {
        super(service, Step.VIDEO_UPLOAD);
    }

    @Override
    public boolean validateStatus(StepBaseData lastStep) {
        LOG.info(":::PostingWorker : VideoUploadWorker valifyStatus");
        this.stepData = lastStep;
        // Rejects finished steps and anything that is not VideoStepData. Inside the loop a
        // cancelled phase rejects the step, and otherwise each new video adds to pendingCount.
        if (this.stepData == null || this.stepData.phase == Step.DONE) {
            return false;
        }

        if (this.stepData instanceof VideoStepData) {
            videoStep = (VideoStepData) stepData;
        } else {
            return false;
        }

        Map<String, Video> videoMap = videoStep.getVideos();
        if (videoMap != null && videoMap.size() > 0 ) {
            for (String id : videoMap.keySet()) {
                Video video = videoMap.get(id);
                if (this.stepData.phase == Step.CANCEL) {
                    return false;
                } else if (video.isNew()) {
                    pendingCount++;
                }
            }
        }

        // The step runs only when at least one new video is pending.
        return pendingCount > 0;
    }

    @Override
    public void cancel() {
        // Stops the uploader only if runStep has already built it, and sets the flag so that
        // onComplete reports cancellation.
        if (uploader != null) {
            uploader.cancel();
        }
        cancelled.set(true);
    }

}
