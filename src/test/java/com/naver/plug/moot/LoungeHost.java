package com.naver.plug.moot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.CacheCleaner;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.ui.base.PlugListFragmentView;

import java.time.Duration;

import org.robolectric.Robolectric;

/** The host's part for the lounge tests: the SDK set up on the cafe's lounge in an activity, and the screens' lifecycle
 *  as the SDK's tab screen drives it. */
final class LoungeHost {

    private LoungeHost() {
    }

    /** An empty lounge, nothing logged; the SDK runs in a new activity, on lounge 1. */
    static Activity start() {
        // All of this is static. Without clearing, a test would see the previous test's steps,
        // logged events and cache.
        CafeData.reset();
        TabNavigator.steps.clear();
        TabNavigator.progressShown = false;
        JackpotLogger.loggedEvents.clear();
        JackpotLogger.clickTargets.clear();
        CacheCleaner.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlinkConfig.context = activity;
        GlinkConfig.loungeConfig = new GlinkConfig.LoungeConfig(LoungeData.loungeNo);
        return activity;
    }

    static void stop() {
        // The static listeners are cleared so they cannot hear events from later tests.
        GlinkConfig.loungeConfig = null;
        Glink.setOnJoinedListener(null);
        Glink.setOnPostedArticleListener(null);
        Glink.setOnVotedListener(null);
        CafeData.reset();
    }

    static CafeData.Member member(String userNo, String nickname) {
        CafeData.Member member = new CafeData.Member(userNo, nickname);
        CafeData.members.add(member);
        return member;
    }

    /** Creates the screen's view, shows the screen in the activity, and starts and resumes it. */
    static <V extends PlugListFragmentView> V show(Activity activity, V screen) {
        // Follows the tab screen's order: the view is created and put in the activity before
        // onViewCreated, then started and resumed. idle lets the first load finish before
        // returning.
        View content = screen.onCreateView(LayoutInflater.from(activity));
        activity.setContentView(screen);
        screen.onViewCreated(content, null);
        screen.onStart();
        screen.onResume();
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list's row at the position, scrolled into view. */
    static View row(ListView list, int position) {
        // A ListView holds child views only for visible rows, indexed from the first visible
        // position. Selecting scrolls the row in, and the offset is subtracted.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The screen's first child of the class, or null. */
    static <T extends View> T child(ViewGroup parent, Class<T> type) {
        // Only direct children are searched, not deeper descendants.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }
}
