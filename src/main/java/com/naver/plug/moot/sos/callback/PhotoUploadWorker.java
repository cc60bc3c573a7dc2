/*
 * Runs the photo-upload step of a posting task. validateStatus accepts only PhotoStepData with
 * photos, drops new photos whose files are missing or empty, and counts the rest; runStep then
 * requests an upload key once. uploadPhotos sends one upload per photo with that key. Each success
 * rewrites the photo's image URL and size metadata, reports progress, and completes the step when
 * the uploaded count equals the counted total. Any upload failure fails the step, and cancel stops
 * the key request and every upload sent so far.
 */
package com.naver.plug.moot.sos.callback;

import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.responses.PhotoUploadResponse;
import com.naver.plug.cafe.api.requests.PhotoUploadRequests;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.MootRequest;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.PhotoMetadata;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.PhotoStepData;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoUploadWorker extends StepWorker {
    private static final Logger LOG = Logger.getLogger("PhotoWorker");

    private PhotoStepData photoStep;
    /**
     * totalPhotos is set by validateStatus and uploadedCount by the upload callbacks; the step
     * completes when they become equal.
     */
    private int totalPhotos = 0, uploadedCount = 0;

    @Override
    protected Object doInBackground(Object[] params) {
        return runStep((StepBaseData[]) params);
    }

    protected StepBaseData runStep(StepBaseData... params) {
        LOG.info(":::PostingWorker : PhotoWorker start -> %s (phase:%s)", stepData.getStepIndex(), stepData.phase.name());
        // The key is requested only once per worker.
        if (keyRequest == null) {
            keyRequest = MootRequests.getPhotoUploadKey(PhotoUploadKeySuccessListener.create(this),
                    PhotoUploadKeyErrorListener.create(this));
        }
        return stepData;
    }

    private MootRequest<MootResponses.MootPhotoUploadKeyResponse> keyRequest;
    private List<Request<? extends Response>> requests;
    /**
     * Upload key passed to every photo upload, so uploadPhotos relies on it being assigned first.
     */
    MootResponses.MootPhotoUploadKeyResponse uploadKey;

    public PhotoUploadWorker(MootStepwiseTaskService service) {
        super(service, Step.PHOTO_UPLOAD);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A fresh list that collects the upload requests so that cancel can stop them.
        requests = new ArrayList<>();
    }

    @Override
    public boolean validateStatus(StepBaseData lastStep) {
        LOG.info(":::PostingWorker : PhotoWorker valifyStatus");
        this.stepData = lastStep;
        if (this.stepData == null) {
            return false;
        }

        if (this.stepData instanceof PhotoStepData) {
            photoStep = (PhotoStepData)stepData;
        }
        else {
            return false;
        }

        Map<String, Post.Content.Photo> photoMap = photoStep.getPhotos();
        if (photoMap == null || photoMap.size() < 1 || this.stepData.phase == Step.CANCEL) {
            return false;
        }

        File file;
        // Loops over a copy of the keys because entries are removed from the map inside the loop.
        for (String id : new ArrayList<>(photoMap.keySet())) {
            Post.Content.Photo photo = photoMap.get(id);
            // Photos that are not new are kept but not counted.
            if (photo == null || !photo.isNew()) {
                continue;
            }
            file = new File(photo.getImageUrl());
            if(! file.exists()) {
                // A missing file is dropped from the step without a log, while an empty one is
                // dropped with an error log.
                photoMap.remove(id);
                continue;
            }
            else if (file.length() <= 0) {
                String msg = String.format("PhotoWorker::FileSize = 0, %s", photo.getImageUrl());
                LOG.error(msg, new Throwable(msg));
                photoMap.remove(id);
                continue;
            }
            totalPhotos++;
        }

        // The step runs only if at least one new photo has a usable file.
        return totalPhotos >= 1;
    }

    final void uploadPhotos() {
        // One upload request per photo entry; entries whose file is empty are logged and skipped.
        for (Map.Entry<String, Post.Content.Photo> entry : photoStep.getPhotos().entrySet()) {
            final Post.Content.Photo photo = entry.getValue();
            File file = new File(photo.getImageUrl());
            if (file.length() <= 0) {
                String msg = String.format("PhotoUploadWorker::Failure FileSize=0, %s", photo);
                LOG.error(msg, new Throwable(msg));
                continue;
            }
            final Request<PhotoUploadResponse> request = PhotoUploadRequests.upload(uploadKey, file);
            request.execute(GlinkConfig.getContext(), new RequestListener(){
                @Override
                public void onSuccess(@NonNull Response response) {
                    onUploaded((PhotoUploadResponse)response);
                }

                public void onUploaded(@NonNull PhotoUploadResponse result){
                    PhotoUploadWorker.this.uploadedCount++;
                    PhotoUploadWorker.this.reportProgress();
                    // The local path is replaced by the returned URL, and the returned width and
                    // height are stored as metadata.
                    photo.setImageUrl(result.url);
                    photo.setMetadata(new PhotoMetadata(result.width, result.height));
                    if (totalPhotos == uploadedCount) {
                        service.completeStep(stepData);
                    }

                }

                @Override
                public void onFailure(@NonNull PlugError plugError) {
                    // A single failed upload fails the whole step.
                    fail(stepData, null);
                }
            });
            requests.add(request);
        }
    }

    private void reportProgress() {
        // Multiplies before dividing so integer math keeps the percentage: 2 of 3 gives 200 / 3 =
        // 66, whereas 2 / 3 * 100 would give 0.
        int progress = 100 * uploadedCount / totalPhotos;
        service.updateProgress(stepData, progress, uploadedCount, totalPhotos);
    }

    @Override
    public void cancel() {
        if (keyRequest != null) {
            keyRequest.cancel();
        }
        cancelRequests();
    }

    /**
     * Nulls the list after cancelling, so a second call does nothing.
     */
    private void cancelRequests() {
        if (requests != null) {
            for (Request<? extends Response> request : requests) {
                request.cancel();
            }
            requests = null;
        }
    }
}
