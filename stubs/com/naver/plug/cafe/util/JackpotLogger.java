// Stand-in for the Naver Cafe SDK's statistics logger (com.naver.plug.cafe.util.JackpotLogger), written from its
// callers: each logged event (a JackpotEvent click, scene entry or occurrence) is kept in loggedEvents, in order; a
// click on a post's or comment's item also keeps "postNo/commentNo" in clickTargets.
package com.naver.plug.cafe.util;

import java.util.ArrayList;
import java.util.List;

public final class JackpotLogger {

    public static final List<Enum<?>> loggedEvents = new ArrayList<>();
    public static final List<String> clickTargets = new ArrayList<>();

    private JackpotLogger() {
    }

    public static void log(Enum<?> event) {
        loggedEvents.add(event);
    }

    public static void logClick(Enum<?> event, int postNo, int commentNo) {
        loggedEvents.add(event);
        clickTargets.add(postNo + "/" + commentNo);
    }
}
