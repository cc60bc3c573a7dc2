// Stand-in for the Naver Cafe SDK's video upload (com.naver.plug.moot.sos.callback.VideoUploader), which the video
// upload worker calls and the tree lacks: it sends the files to the lounge's video server (LoungeData) on the main
// thread, a piece of LoungeData.videoChunkSize bytes a message, telling the uploader the progress after each piece and
// each file uploaded, then the end with the result of every file (an id, an address, the frame size LoungeData knows
// for the file). A token the server did not give out (or for another protocol version) or a missing or empty file
// fails the upload. Cancelled (the cancel listener or the uploader), it stops before its next piece and ends with the
// files uploaded so far.
package com.naver.plug.moot.sos.callback;

import android.os.Handler;
import android.os.Looper;

import com.campmobile.core.sos.library.model.FileDataTransferInfo;
import com.campmobile.core.sos.library.model.Result;
import com.campmobile.core.sos.library.task.listener.UploadCancelListener;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.moot.model.sos.SosError;
import com.naver.plug.moot.model.sos.SosFileResultMessage;
import com.naver.plug.moot.sos.callback.upload.MultiFileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class VideoUploader implements Runnable {

    private final String videoKey;
    private final String version;
    private final String token;
    private final ArrayList<String> files;
    private final MultiFileUploader uploader;
    private final UploadCancelListener cancelListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, SosFileResultMessage> results = new LinkedHashMap<>();
    private int index;
    private long sent;

    private VideoUploader(String videoKey, String version, String token, ArrayList<String> files,
            MultiFileUploader uploader, UploadCancelListener cancelListener) {
        this.videoKey = videoKey;
        this.version = version;
        this.token = token;
        this.files = files;
        this.uploader = uploader;
        this.cancelListener = cancelListener;
    }

    static void startUpload(String videoKey, String version, String token, ArrayList<String> files,
            MultiFileUploader uploader, UploadCancelListener cancelListener) {
        VideoUploader upload = new VideoUploader(videoKey, version, token, files, uploader, cancelListener);
        upload.handler.post(upload);
    }

    @Override
    public void run() {
        if (!LoungeData.videoTokens.contains(token) || !LoungeData.videoUploadVersion.equals(version)) {
            uploader.onFailure(new SosError(401, "The upload token is not valid."));
            return;
        }
        if (cancelListener.isCanceled() || uploader.isCanceled() || index == files.size()) {
            uploader.onComplete(results);
            return;
        }
        File file = new File(files.get(index));
        if (!file.isFile() || file.length() == 0) {
            uploader.onFailure(new SosError(404, "No video file " + file));
            return;
        }
        sent = Math.min(file.length(), sent + LoungeData.videoChunkSize);
        uploader.onProgressChanged(index, sent, file.length());
        if (sent == file.length()) {
            String id = "video" + (LoungeData.videos.size() + 1);
            String url = "https://lounge.example/videos/" + id;
            int[] size = LoungeData.videoSizes.get(file.getPath());
            LoungeData.Media video = new LoungeData.Media(videoKey, id, url, file.getName(), file.length(),
                    size == null ? 0 : size[0], size == null ? 0 : size[1]);
            LoungeData.videos.put(id, video);
            results.put(index, new SosFileResultMessage(id, url, video.width, video.height));
            uploader.onFileUploadSuccess(index, new Result(id, url), new FileDataTransferInfo(file.getPath(), sent));
            index++;
            sent = 0;
        }
        handler.post(this);
    }
}
