/*
 * Checks how the lounge list and the MootStepwiseTaskService posting steps handle failures. The
 * checks cover a list load that fails until a pull succeeds, an upload key refused to a player who
 * is not a member, cancellation at two points, and a post refused on its board. The service
 * receives Runnable::run, which runs each Runnable it is given straight away, and exposes outcome,
 * failMessage and an events list of step messages that the tests inspect. setUp starts a fresh
 * lounge with two boards and member 8 logged in, and tearDown clears the static state again.
 */
package com.naver.plug.moot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.ui.list.MootArticlesMainFragmentView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The errors the lounge screens and the posting steps handle: a load error, an upload key refused, an upload
 *  cancelled, a post refused. */
@RunWith(RobolectricTestRunner.class)
public class LoungeErrorPathsTest {

    /**
     * Holds the photo and video files created for the posts. JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    /**
     * Each test gets its own service instance because JUnit creates a new test object per test.
     */
    private final MootStepwiseTaskService service = new MootStepwiseTaskService(Runnable::run);

    @Before
    public void setUp() {
        // Called before the boards are added, because start resets CafeData.
        activity = LoungeHost.start();
        CafeData.menus.add(new Menu(1, "Notice"));
        CafeData.menus.add(new Menu(2, "Screenshots"));
        CafeData.noticeMenuId = 1;
        LoungeHost.member("8", "Juno");
        CafeData.loggedInMemberId = "8";
    }

    @After
    public void tearDown() {
        LoungeHost.stop();
    }

    @Test
    public void listShowsTheLoadErrorUntilAPullLoadsIt() {
        CafeData.articles.add(new Article(10, 1, "Maintenance tonight", "8"));
        // Set before the screen is shown so that its first load fails with this message.
        CafeData.serverError = "The lounge is down for maintenance.";
        MootArticlesMainFragmentView view = LoungeHost.show(activity,
                MootArticlesMainFragmentView.newInstance(activity, 0));
        assertEquals("The lounge is down for maintenance.", view.getMessageView().getText().toString());
        // Only one row remains while the error shows.
        assertEquals(1, view.getListView().getCount());

        // a pull that fails too stops its spinner; the next one loads the list
        SwipeRefreshLayout refresh = view.findViewById(R.id.swipe_refresh_layout);
        pull(refresh);
        // A failed pull has to end the refreshing state, or the spinner would stay on.
        assertFalse(refresh.isRefreshing());
        CafeData.serverError = null;
        pull(refresh);
        assertEquals(View.GONE, view.getMessageView().getVisibility());
        // The error is gone, and the one article fills the second row.
        assertEquals(2, view.getListView().getCount());
    }

    /**
     * A drag at x 10 from y 10 to y 300, 290 pixels down, over 100 ms, followed by an idle so that
     * the reload is applied.
     */
    private static void pull(View refresh) {
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
        LoungeHost.idle();
    }

    @Test
    public void uploadKeyRefusedToAPlayerWhoIsNoMember() throws Exception {
        // The player is marked as not joined before the posting starts, so the photo upload key is
        // refused.
        CafeData.member("8").joined = false;
        service.start(new PostingStepData(1, PostingStepsTest.post(0, "My base", new Post.Content.Photo(
                Post.Content.Photo.Kind.PHOTO, PostingStepsTest.photo(folder, "base.png", 40, 30), true))));
        LoungeHost.idle();
        assertEquals(MootStepwiseTaskService.Outcome.FAILED, service.outcome);
        assertEquals("PHOTO_UPLOAD failed", service.failMessage);
        // Nothing is created: no upload key, no stored photo and no article.
        assertTrue(LoungeData.photoUploadKeys.isEmpty() && LoungeData.photos.isEmpty() && CafeData.articles.isEmpty());
    }

    @Test
    public void uploadsCancelledWhileWaitingForTheKeyAndAfterAVideoPiece() throws Exception {
        service.start(new PostingStepData(1, PostingStepsTest.post(0, "My base", new Post.Content.Photo(
                Post.Content.Photo.Kind.PHOTO, PostingStepsTest.photo(folder, "base.png", 40, 30), true))));
        // The cancel comes before any idle, so it lands while the key request is still pending.
        // The cancellation is then the only event.
        service.cancel();
        LoungeHost.idle();
        assertEquals(Arrays.asList("PHOTO_UPLOAD cancelled"), service.events);
        assertTrue(LoungeData.photoUploadKeys.isEmpty() && LoungeData.photos.isEmpty());

        service.start(new PostingStepData(1, PostingStepsTest.post(0, "My run", new Post.Content.Video(
                PostingStepsTest.video(folder, "run.mp4", 150 * 1024), null, true))));
        // Runs queued tasks one at a time until the first event, a progress report, arrives. The
        // cancel therefore lands after a piece of the video has gone up.
        while (service.events.isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        service.cancel();
        LoungeHost.idle();
        assertEquals(MootStepwiseTaskService.Outcome.CANCELLED, service.outcome);
        assertEquals(Arrays.asList("VIDEO_UPLOAD 42%", "VIDEO_UPLOAD cancelled"), service.events);
        // Cancelling after a piece leaves no video and no article behind.
        assertTrue(LoungeData.videos.isEmpty() && CafeData.articles.isEmpty());
    }

    @Test
    public void postRefusedOnABoardThePlayerMayNotUse() throws Exception {
        // With a read error on board 2, the final API call fails with that message.
        CafeData.menu(2).readError = "Only the staff post here.";
        Post.Content.Photo photo = new Post.Content.Photo(Post.Content.Photo.Kind.PHOTO,
                PostingStepsTest.photo(folder, "base.png", 40, 30), true);
        service.start(new PostingStepData(1, PostingStepsTest.post(0, "My base", photo)));
        LoungeHost.idle();
        assertEquals(MootStepwiseTaskService.Outcome.FAILED, service.outcome);
        assertEquals("Only the staff post here.", service.failMessage);
        assertEquals("API_CALL failed: Only the staff post here.", service.events.get(service.events.size() - 1));
        // The photo upload succeeded before the post call failed. The photo stays stored even
        // though no article was created.
        assertEquals(1, LoungeData.photos.size());
        assertTrue(CafeData.articles.isEmpty());
    }
}
