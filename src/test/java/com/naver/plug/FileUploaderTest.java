package com.naver.plug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.requests.UploadRequests;
import com.naver.plug.cafe.ui.write.FileUploader;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** J11: attachments uploaded to the stand-in's cafe as the write screen uploads them, in chunks of 5 MB. */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    /**
     * Files are sized against this: CHUNK + 1000 bytes goes up in two chunks ("1/2", "2/2"), 3000
     * bytes in one ("1/1").
     */
    private static final int CHUNK = 5 * 1024 * 1024;

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /** What the uploaders' listeners heard, in order. */
    private final List<String> events = new ArrayList<>();
    /** The event after which the cafe's server goes down, or null. */
    private String serverDownAfter;

    @Before
    public void setUp() {
        // Cafe state is static. Resetting it makes upload keys start again at upload-1, which the
        // assertions below depend on.
        CafeData.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static context gets a fresh activity for each test, set before any upload is queued.
        GlinkConfig.context = activity;
    }

    @After
    public void tearDown() {
        // Drops uploads still queued, so none carries into the next test's queue.
        FileUploader.cancelPending();
        CafeData.reset();
    }

    @Test
    public void filesAreUploadedInChunksCompletedAndAttachedOneAfterAnother() throws IOException {
        File video = file("clip.mp4", CHUNK + 1000);
        File photo = file("photo.jpg", 3000);
        upload(video, "clip");
        upload(photo, "photo");
        // Queuing alone sends nothing. Uploads start only from this call, and the second follows
        // once the first is attached.
        FileUploader.executeNextPending(activity);
        // Every chunk reply, the attach step and the second upload are delivered on the main
        // looper. Nothing is heard until it runs.
        idle();

        // the larger file went in two chunks, the smaller in one, after the first was attached
        assertEquals(Arrays.asList("clip 1/2", "clip 2/2", "clip attached upload-1",
                "photo 1/1", "photo attached upload-2"), events);
        CafeData.Upload clip = CafeData.uploads.get("upload-1");
        assertEquals("clip.mp4", clip.name);
        assertEquals(2, clip.chunks.size());
        assertTrue(clip.completed);
        assertEquals("upload-1.thumbnail", clip.thumbnailKey);
        assertTrue(clip.attached);
        assertArrayEquals(Files.readAllBytes(video.toPath()), clip.content());
        CafeData.Upload image = CafeData.uploads.get("upload-2");
        assertTrue(image.attached);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), image.content());
    }

    @Test
    public void uploadFailuresReachTheListener() throws IOException {
        // the cafe goes down once the first of two chunks arrived: the second fails, nothing is attached
        serverDownAfter = "clip 1/2";
        upload(file("clip.mp4", CHUNK + 1000), "clip");
        FileUploader.executeNextPending(activity);
        idle();
        assertEquals(Arrays.asList("clip 1/2", "clip failed: The cafe is down."), events);
        CafeData.Upload clip = CafeData.uploads.get("upload-1");
        assertEquals(1, clip.chunks.size());
        assertFalse(clip.completed);
        assertFalse(clip.attached);

        // a photo that grew after it was queued: the cafe refuses to complete it, and the listener hears so
        CafeData.serverError = null;
        events.clear();
        File grown = file("grown.jpg", 3000);
        upload(grown, "grown");
        // The 100 bytes are appended after the upload was queued. Its single chunk still goes up,
        // but completion is refused without a PlugError.
        Files.write(grown.toPath(), new byte[100], StandardOpenOption.APPEND);
        FileUploader.executeNextPending(activity);
        idle();
        assertEquals(Arrays.asList("grown 1/1", "grown failed: refused"), events);

        // a key the cafe does not know (any more) is refused
        events.clear();
        FileUploader photo = FileUploader.create();
        photo.setListener(listener("photo"));
        // This enqueue listener ignores the key it is given. upload-9 is a key the cafe never
        // issued in this test.
        photo.enqueueUpload(activity, file("photo.jpg", 3000), new RequestListener<>());
        photo.uploadFile(activity, "upload-9");
        idle();
        assertEquals(Arrays.asList("photo failed: No upload upload-9"), events);
    }

    /** Queues the file's upload as the write screen does: once the cafe gives it a key, the file goes up. */
    private void upload(File file, String name) {
        final FileUploader uploader = FileUploader.create();
        uploader.setListener(listener(name));
        uploader.enqueueUpload(activity, file, new RequestListener<UploadRequests.SingleUploadResponse>() {
            @Override
            public void onSuccess(UploadRequests.SingleUploadResponse response) {
                // The chunks go up only once the cafe's reply carries the key, as on the write
                // screen.
                uploader.uploadFile(activity, response.key);
            }
        });
    }

    private FileUploader.UploadListener listener(final String name) {
        return new FileUploader.UploadListener() {
            @Override
            public void onProgress(int completed, int total) {
                heard(name + " " + completed + "/" + total);
            }

            @Override
            public void onError(Response response, PlugError plugError, Request requestOrNull) {
                // A failure without a PlugError is recorded as "refused". The grown-file case
                // expects exactly that text.
                heard(name + " failed: " + (plugError != null ? plugError.errorMessage : "refused"));
            }

            @Override
            public void onSuccess(Response response, Request requestOrNull) {
                // Assumes success comes with the attach response. Any other response type would
                // throw ClassCastException here.
                heard(name + " attached " + ((UploadRequests.AttachResponse) response).key);
            }
        };
    }

    private void heard(String event) {
        events.add(event);
        // The check runs after the event is recorded. The event itself succeeded, and only later
        // requests see the error.
        if (event.equals(serverDownAfter)) {
            CafeData.serverError = "The cafe is down.";
        }
    }

    private File file(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable. The two files differ in size, so their
        // contents differ too.
        new Random(size).nextBytes(bytes);
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
