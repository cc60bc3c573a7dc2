/*
 * Uploads one file to the server through a fixed chain of requests, reporting progress, errors and
 * final success to an UploadListener. enqueueUpload records the file and queues a single-upload
 * request in a static queue that every instance shares, and executeNextPending runs the head of
 * that queue. uploadFile sends the file either as one chunk or as 5 MiB chunks one after another.
 * completeUpload then sends the chunk list, fetchUploadResult asks for thumbnails and
 * attachThumbnail attaches the first one. Only after attaching does the next queued request run,
 * so uploads proceed one at a time, and uploadFile needs the file that enqueueUpload stored.
 */
package com.naver.plug.cafe.ui.write;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.naver.plug.cafe.api.responses.ConnectionsResponse;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.api.requests.UploadRequests;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FileUploader {

    /**
     * Callbacks for one upload run; every step checks for a null listener before calling them, so
     * setting one is optional.
     */
    public interface UploadListener {
        void onProgress(int completed, int total);

        /**
         * response is filled when the server answered but reported failure, and plugError is
         * filled when the request itself failed; the other is null.
         */
        void onError(Response response, PlugError plugError, Request requestOrNull);

        void onSuccess(Response response, Request requestOrNull);

    }

    private UploadListener listener;
    private File file;

    /**
     * Chunk requests for the current file, sent strictly in index order and cleared once attaching
     * succeeds or fails.
     */
    private Vector<Request> chunkRequests;
    /**
     * Count of chunks acknowledged so far; it picks the next chunk to send and decides when
     * completion starts.
     */
    private int chunkIndex;

    /**
     * Static, so the queue is shared by all uploader instances; each entry carries its
     * RequestListener in its tag.
     */
    private static Vector<Request> pendingRequests = new Vector<>();

    private FileUploader(){
    }

    public static synchronized FileUploader create() {
        return new FileUploader();
    }

    /**
     * Runs the oldest queued request with the listener stored as its tag, then removes it; a null
     * entry is removed without running, and an empty queue does nothing.
     */
    public static void executeNextPending(Context context){
        if(pendingRequests == null || pendingRequests.size() == 0){
            return;
        }

        Request request = pendingRequests.get(0);
        if(request != null) {
            request.execute(context, (RequestListener) request.getTag());
        }
        pendingRequests.remove(0);
    }

    /**
     * Cancels every queued request and then empties the queue.
     */
    public static void cancelPending() {
        for(Request r : pendingRequests) {
            r.cancel();
        }
        pendingRequests.clear();
    }

    /**
     * Fetches the connections list and, if it offers video endpoints, loads one at random; with 3
     * entries, Math.random() in [0,1) times 3 truncates to index 0, 1 or 2.
     */
    public static void loadRandomVideo(Context context) {
        CafeInfoRequests.connectionsRequest.execute(context, new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                onConnections((ConnectionsResponse)response);
            }

            public void onConnections(@NonNull ConnectionsResponse connections){
                if(connections.optional.apis.video == null || connections.optional.apis.video.size() == 0){
                    return;
                }
                int randIdx = (int) (Math.random() * connections.optional.apis.video.size());
                UploadRequests.loadVideo(connections.optional.apis.video.get(randIdx));
            }
        });
    }

    /**
     * Stores the file for the later uploadFile call and, outside video mode, queues a
     * single-upload request built from the file's length and name. It returns null when the file
     * is null or missing, or in video mode, where nothing is queued.
     */
    public Request enqueueUpload(Context context, File file, RequestListener<UploadRequests.SingleUploadResponse> listener) {
        Request<UploadRequests.SingleUploadResponse> request = null;
        this.file = file;
        if (file != null && file.exists()) {
            if(UploadRequests.isVideoMode()) {
                loadRandomVideo(context);
            }
            else {
                request = UploadRequests.createSingleUpload(file.length(), file.getName());
                request.setTag(listener);
                // The request is only queued here; executeNextPending is what starts it.
                pendingRequests.add(request);
            }
        }
        return request;
    }

    public void uploadFile(final Context context, final String key){
        chunkRequests = new Vector<>();

        // Files above 5 MiB (5,242,880 bytes) go in chunks, while anything up to and including
        // that size is sent as chunk 1 with its full length.
        if(file.length() > 5 * 1024 * 1024) {
            uploadChunks(context, key);
        }
        else {
            final Request request = UploadRequests.createChunk(1, file.length(), key, file);
            request.execute(context, new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    onSingleUploaded((UploadRequests.ChunkUploadResponse)response);
                }

                public void onSingleUploaded(@NonNull UploadRequests.ChunkUploadResponse result){
                    if(listener != null) {
                        // A single chunk is reported as one of one before completion starts.
                        listener.onProgress(1, 1);
                    }
                    completeUpload(context, key);
                }

                @Override
                public void onFailure(@NonNull PlugError plugError) {
                    if(listener != null){
                        listener.onError(null, plugError, request);
                    }
                }
            });
        }
    }

    /**
     * Builds every chunk request up front, then sends only the first; each success sends the next
     * one. A 12 MiB file gives 3 chunks, a last size of 2 MiB and offsets 0, 5 MiB and 10 MiB.
     */
    private void uploadChunks(final Context context, final String key) {
        int offset = 0;
        int chunkCount = countChunks(file);
        int lastSize = (int)(file.length() % (5 * 1024 * 1024));
        // a file that divides evenly ends with a full chunk
        if (lastSize == 0) {
            lastSize = 5 * 1024 * 1024;
        }

        for(int i = 0; i < chunkCount; i++){
            final Request<UploadRequests.ChunkUploadResponse> request = UploadRequests.createChunkAt(i+1, i == chunkCount-1 ? lastSize : 5 * 1024 * 1024, key, file, offset);
            // The offset grows by the size just used, so each chunk starts where the previous one
            // ended.
            offset += i == chunkCount-1 ? lastSize : 5 * 1024 * 1024;
            chunkRequests.add(request);
        }

        uploadChunk(context, key, 0);
    }

    /**
     * Sends the chunk at index, returning silently when the list is missing or index is past its
     * end.
     */
    private void uploadChunk(final Context context, final String key, final int index){
        if(chunkRequests == null || chunkRequests.size() <= index){
            return;
        }

        final Request request = chunkRequests.get(index);
        request.execute(context, new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                onChunkUploaded((UploadRequests.ChunkUploadResponse)response);
            }

            public void onChunkUploaded(@NonNull UploadRequests.ChunkUploadResponse result) {

                synchronized(this) {
                    // The counter grows before the next send, so it names both the chunk about to
                    // go out and the number already acknowledged.
                    chunkIndex ++;

                    if(chunkRequests != null || chunkRequests.size() > chunkIndex){
                        uploadChunk(context, key, chunkIndex);
                    }
                    if(listener != null){
                        // Progress is acknowledged chunks over the total, e.g. 2 of 3.
                        listener.onProgress(chunkIndex, chunkRequests.size());
                    }
                }
                // Completion starts once the acknowledged count reaches the chunk count computed
                // from the file, e.g. on the third success for a 12 MiB file.
                if(chunkIndex >= countChunks(file)) {
                    completeUpload(context, key);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if(listener != null){
                    listener.onError(null, plugError, request);
                }
            }
        });
    }

    /**
     * Tells the server the upload is finished, sending the key, the file name and the chunk list
     * JSON. A true resultCode moves on to fetching thumbnails; otherwise the reply itself goes to
     * onError.
     */
    private void completeUpload(final Context context, final String key) {
        final Request request = UploadRequests.createCompleteUpload(key, file.getName(), buildChunkInfoJson());
        request.execute(context, new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                onCompleted((UploadRequests.CompleteUploadResponse)response);
            }

            public void onCompleted(@NonNull UploadRequests.CompleteUploadResponse result) {
                if (result.resultCode) {
                    fetchUploadResult(context, key);
                } else if (listener != null) {
                    listener.onError(result, null, request);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if (listener != null) {
                    listener.onError(null, plugError, request);
                }
            }
        });
    }

    /**
     * Asks for the thumbnail list. A successful reply with at least one entry leads to attaching
     * the first thumbnail, and a failed or empty reply is reported as an error.
     */
    private void fetchUploadResult(final Context context, final String key){
        final Request request = UploadRequests.createThumbnailList(key, file.getName());
        request.execute(context, new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                onThumbnails((UploadRequests.ThumbnailListResponse)response);
            }

            public void onThumbnails(@NonNull UploadRequests.ThumbnailListResponse thumbnails) {
                if(thumbnails.resultCode && thumbnails.data.thumbnailList.size() != 0) {

                    attachThumbnail(context, key, thumbnails.data.thumbnailList.get(0));
                } else if (listener != null) {
                    listener.onError(thumbnails, null, request);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if(listener != null){
                    listener.onError(null, plugError, request);
                }
            }
        });
    }

    /**
     * Last step of the chain: attaches the upload under the chosen thumbnail key.
     */
    private void attachThumbnail(final Context context, final String key, final String thumbnailKey) {
        final Request request = UploadRequests.createAttach(key, file.getName(), thumbnailKey);
        request.execute(context, new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                onAttached((UploadRequests.AttachResponse)response);
            }

            public void onAttached(@NonNull UploadRequests.AttachResponse attachResponse) {
                super.onSuccess(attachResponse);
                if (listener != null) {
                    listener.onSuccess(attachResponse, request);
                }

                // The next queued upload starts only after this one has been attached, which keeps
                // queued uploads in order.
                executeNextPending(context);
                clearChunks();
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if (listener != null) {
                    listener.onError(null, plugError, request);
                }
                clearChunks();
            }
        });
    }

    /**
     * Describes each chunk as a 1-based chunkNum and a chunkSize, using the same sizes as
     * uploadChunks so the list matches what was sent; for 12 MiB the sizes are 5242880, 5242880
     * and 2097152.
     */
    private String buildChunkInfoJson() {

        int lastSize = (int)(file.length() % (5 * 1024 * 1024));
        // a file that divides evenly ends with a full chunk
        if (lastSize == 0) {
            lastSize = 5 * 1024 * 1024;
        }
        int count = countChunks(file);

        Map<String, String> chunk;
        List<Map<String, String>> chunkInfo = new ArrayList<>();
        for(int i = 0; i < count; i++){
            chunk = new HashMap<>();
            chunk.put("chunkNum", String.valueOf(i + 1));
            chunk.put("chunkSize", String.valueOf(i == count-1 ? lastSize : 5 * 1024 * 1024));

            chunkInfo.add(chunk);
        }

        Gson gson = new GsonBuilder().create();
        return gson.toJson(chunkInfo);
    }

    /**
     * Ceiling division by 5 MiB: 10 MiB gives 2, 10 MiB plus one byte gives 3, and an empty file
     * gives 0.
     */
    private int countChunks(File file) {
        int count = (int)(file.length() / (5 * 1024 * 1024));
        count += file.length() % (5 * 1024 * 1024) == 0 ? 0 : 1;
        return count;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private void clearChunks() {
        chunkRequests.clear();
    }
}
