// Stand-in for the Naver Cafe SDK's statistics logger (com.naver.plug.cafe.util.JackpotLogger), written from its
// callers: each logged event (a JackpotEvent click, scene entry or occurrence) is kept in loggedEvents, in order.
package com.naver.plug.cafe.util;

import java.util.ArrayList;
import java.util.List;

public final class JackpotLogger {

    public static final List<Enum<?>> loggedEvents = new ArrayList<>();

    private JackpotLogger() {
    }

    public static void log(Enum<?> event) {
        loggedEvents.add(event);
    }
}
