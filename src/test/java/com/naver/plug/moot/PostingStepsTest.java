/*
 * Runs postings through MootStepwiseTaskService with an executor that runs each task on the
 * calling thread, so every step happens inside start and idle. The first posting has text, two
 * photos and a video of 150 × 1024 bytes. Its photos upload under a key the lounge hands out and
 * its video under a key built from lounge and posting; then the post is created and the game's
 * posted listener is called. The second posting edits post 1 with an already uploaded photo, with
 * no uploads and no listener call. The service's outcome and events list record each run.
 */
package com.naver.plug.moot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.naver.glink.android.sdk.Glink;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.PostingStepData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: a post with photos and a video handed to the posting service, then edited. */
@RunWith(RobolectricTestRunner.class)
public class PostingStepsTest {

    /**
     * A fresh folder for each test holds the image and video files and is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        LoungeHost.stop();
    }

    /** A PNG of that size, as the write screen's picker hands it over. */
    static String photo(TemporaryFolder folder, String name, int width, int height) throws IOException {
        // ImageIO writes a real PNG of the given size, so width and height read from it later are
        // true ones; reusing a name in the same folder makes newFile throw.
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** A video file of that many bytes. */
    static String video(TemporaryFolder folder, String name, int size) throws IOException {
        File file = folder.newFile(name);
        // Zero-filled bytes: only the length counts here, since the video's dimensions come from
        // LoungeData.videoSizes.
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    /**
     * Every post made here belongs to menu 2; the test passes postNo 0 for the new post and 1 to
     * edit that post.
     */
    static Post post(long postNo, String title, Post.Content... parts) {
        Post post = new Post(postNo, 2, title);
        post.setLoungeNo(LoungeData.loungeNo);
        post.contents.addAll(Arrays.asList(parts));
        return post;
    }

    @Test
    public void photosAndVideoUploadThenThePostIsCreatedAndEdited() throws Exception {
        LoungeHost.start();
        CafeData.menus.add(new Menu(2, "Screenshots"));
        LoungeHost.member("8", "Juno");
        CafeData.loggedInMemberId = "8";
        String clip = video(folder, "clip.mp4", 150 * 1024);
        // The video's 1280×720 dimensions are registered against its path, which is where its
        // metadata height of 720 comes from.
        LoungeData.videoSizes.put(clip, new int[]{1280, 720});
        List<String> posted = new ArrayList<>();
        // Records menu id, image count and video count for each new post, so "2 2 1" means menu 2,
        // two photos, one video.
        Glink.setOnPostedArticleListener((menuId, images, videos) -> posted.add(menuId + " " + images + " " + videos));

        // The true flag marks a local file still to upload; the kept photo below passes false with
        // an uploaded URL.
        Post.Content.Photo front = new Post.Content.Photo(Post.Content.Photo.Kind.PHOTO,
                photo(folder, "front.png", 40, 30), true);
        Post.Content.Photo back = new Post.Content.Photo(Post.Content.Photo.Kind.PHOTO,
                photo(folder, "back.png", 64, 48), true);
        Post.Content.Video video = new Post.Content.Video(clip, null, true);
        Post post = post(0, "My base", new Post.Content.Text("Built in a week"), front, back, video);
        // Runnable::run executes each task on the calling thread, so the test needs no waiting.
        MootStepwiseTaskService service = new MootStepwiseTaskService(Runnable::run);
        PostingStepData posting = new PostingStepData(1, post);
        service.start(posting);
        LoungeHost.idle();

        assertEquals(MootStepwiseTaskService.Outcome.POSTED, service.outcome);
        assertTrue(posting.isSucceeded());
        // Photo progress goes per file, one of two at 50% and two of two at 100%. The video then
        // reports its percentages, the item and completion, and the finished post comes last.
        assertEquals(Arrays.asList("PHOTO_UPLOAD 50% 1/2", "PHOTO_UPLOAD 100% 2/2", "PHOTO_UPLOAD complete",
                "VIDEO_UPLOAD 42%", "VIDEO_UPLOAD 85%", "VIDEO_UPLOAD 100%", "VIDEO_UPLOAD item",
                "VIDEO_UPLOAD complete", "finished post 1"), service.events);
        // the photos went up under the key the lounge gave, with their sizes; the video under the posting's key
        assertEquals("https://lounge.example/photos/photo-key-1/1/front.png", front.getImageUrl());
        assertEquals(64, back.getMetadata().width);
        assertEquals("photo-key-1", LoungeData.photos.get(back.getImageUrl()).key);
        assertEquals("video1", video.getVideoId());
        assertEquals(720, video.getMetadata().height);
        // The video was stored under "lounge1-posting1", built from the lounge and posting.
        assertEquals("lounge1-posting1", LoungeData.videos.get("video1").key);
        // the post, with its parts at their addresses; the game hears of it
        Article article = CafeData.article(1);
        assertEquals("My base", article.subject);
        assertEquals("Built in a week", article.content);
        assertEquals(3, LoungeData.contents.get(1).size());
        assertEquals(Arrays.asList("2 2 1"), posted);

        // edited: no upload, the post changes; an edit is no new post for the game
        Post.Content.Photo kept = new Post.Content.Photo(Post.Content.Photo.Kind.PHOTO, front.getImageUrl(), false);
        service.start(new PostingStepData(2, post(1, "My base, finished", new Post.Content.Text("Done"), kept)));
        LoungeHost.idle();
        assertEquals(MootStepwiseTaskService.Outcome.POSTED, service.outcome);
        // Only this run's finished post appears, with no upload events.
        assertEquals(Arrays.asList("finished post 1"), service.events);
        assertEquals("My base, finished", CafeData.article(1).subject);
        // The stored parts of post 1 are replaced by the edit's single photo.
        assertEquals(1, LoungeData.contents.get(1).size());
        // Still one entry: the edit did not call the posted listener.
        assertEquals(1, posted.size());
        // The edit added no photo key and no video.
        assertTrue(LoungeData.photoUploadKeys.size() == 1 && LoungeData.videos.size() == 1);
    }
}
