// Stand-in for the Naver Cafe SDK's upload requests (com.naver.plug.cafe.api.requests.UploadRequests), written from
// their caller (the file uploader): open an upload (its key), send the file's chunks (numbered from 1, read from the
// file at an offset), complete it with the list of chunks (accepted when they match what arrived and the file's
// size), list its thumbnails and attach it. Each upload is kept in CafeData.uploads; an unknown key is an error.
package com.naver.plug.cafe.api.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UploadRequests {

    public static class SingleUploadResponse extends Response {
        public String key;
    }

    public static class ChunkUploadResponse extends Response {
        public int chunkNum;
    }

    public static class CompleteUploadResponse extends Response {
        public boolean resultCode;
    }

    public static class ThumbnailListResponse extends Response {
        public static class Data {
            public List<String> thumbnailList = new ArrayList<>();
        }

        public boolean resultCode;
        public Data data = new Data();
    }

    public static class AttachResponse extends Response {
        public String key;
    }

    private UploadRequests() {
    }

    public static boolean isVideoMode() {
        return CafeData.videoMode;
    }

    public static void loadVideo(String videoServer) {
        CafeData.loadedVideoServer = videoServer;
    }

    public static Request<SingleUploadResponse> createSingleUpload(final long size, final String name) {
        return new Request<>(() -> {
            SingleUploadResponse response = new SingleUploadResponse();
            response.key = "upload-" + (CafeData.uploads.size() + 1);
            CafeData.uploads.put(response.key, new CafeData.Upload(response.key, name, size));
            return response;
        });
    }

    public static Request<ChunkUploadResponse> createChunk(int chunkNum, long size, String key, File file) {
        return createChunkAt(chunkNum, (int) size, key, file, 0);
    }

    public static Request<ChunkUploadResponse> createChunkAt(final int chunkNum, final int size, final String key,
            final File file, final int offset) {
        return new Request<>(() -> {
            CafeData.Upload upload = upload(key);
            byte[] chunk = new byte[size];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offset);
                in.readFully(chunk);
            } catch (IOException e) {
                throw new PlugError(PlugError.Kind.SERVER, "Cannot read " + file + ": " + e.getMessage());
            }
            upload.chunks.put(chunkNum, chunk);
            ChunkUploadResponse response = new ChunkUploadResponse();
            response.chunkNum = chunkNum;
            return response;
        });
    }

    public static Request<CompleteUploadResponse> createCompleteUpload(final String key, String name,
            final String chunkJson) {
        return new Request<>(() -> {
            CafeData.Upload upload = upload(key);
            List<Map<String, String>> chunks = new Gson().fromJson(chunkJson,
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            long total = 0;
            boolean matches = chunks.size() == upload.chunks.size();
            for (Map<String, String> chunk : chunks) {
                byte[] received = upload.chunks.get(Integer.valueOf(chunk.get("chunkNum")));
                int size = Integer.parseInt(chunk.get("chunkSize"));
                matches &= received != null && received.length == size;
                total += size;
            }
            upload.completed = matches && total == upload.size;
            CompleteUploadResponse response = new CompleteUploadResponse();
            response.resultCode = upload.completed;
            return response;
        });
    }

    public static Request<ThumbnailListResponse> createThumbnailList(final String key, String name) {
        return new Request<>(() -> {
            CafeData.Upload upload = upload(key);
            ThumbnailListResponse response = new ThumbnailListResponse();
            response.resultCode = upload.completed;
            if (upload.completed) {
                response.data.thumbnailList.add(key + ".thumbnail");
            }
            return response;
        });
    }

    public static Request<AttachResponse> createAttach(final String key, String name, final String thumbnailKey) {
        return new Request<>(() -> {
            CafeData.Upload upload = upload(key);
            upload.thumbnailKey = thumbnailKey;
            upload.attached = true;
            AttachResponse response = new AttachResponse();
            response.key = key;
            return response;
        });
    }

    private static CafeData.Upload upload(String key) throws PlugError {
        CafeData.Upload upload = CafeData.uploads.get(key);
        if (upload == null) {
            throw new PlugError(PlugError.Kind.NOT_FOUND, "No upload " + key);
        }
        return upload;
    }
}
