// Stand-in for the Naver Cafe SDK's photo upload request (com.naver.plug.cafe.api.requests.PhotoUploadRequests),
// written from its caller (the photo upload worker): one photo file under an upload key that the lounge gave out
// (LoungeData.photoUploadKeys). The lounge's photo server keeps it (LoungeData.photos) and answers with its address
// and the size it reads from the image; an unknown key, or a missing or empty file, fails.
package com.naver.plug.cafe.api.requests;

import android.graphics.BitmapFactory;

import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.api.responses.PhotoUploadResponse;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.moot.api.response.MootResponses;

import java.io.File;

public final class PhotoUploadRequests {

    private PhotoUploadRequests() {
    }

    public static Request<PhotoUploadResponse> upload(final MootResponses.MootPhotoUploadKeyResponse uploadKey,
            final File file) {
        return new Request<>(() -> {
            if (uploadKey == null || !LoungeData.photoUploadKeys.contains(uploadKey.key)) {
                throw new PlugError(PlugError.Kind.FORBIDDEN, "The photo upload key is not valid.");
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (!file.isFile() || file.length() == 0 || bounds.outWidth <= 0) {
                throw new PlugError(PlugError.Kind.FORBIDDEN, "No photo in " + file);
            }
            PhotoUploadResponse response = new PhotoUploadResponse();
            // A made-up address in a reserved example domain; the real photo server answers with
            // an address of its own.
            response.url = "https://lounge.example/photos/" + uploadKey.key + "/" + (LoungeData.photos.size() + 1)
                    + "/" + file.getName();
            response.width = bounds.outWidth;
            response.height = bounds.outHeight;
            LoungeData.photos.put(response.url, new LoungeData.Media(uploadKey.key, null, response.url,
                    file.getName(), file.length(), response.width, response.height));
            return response;
        });
    }
}
