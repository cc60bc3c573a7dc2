// Stand-in for the Naver Cafe SDK's article statistics (com.naver.plug.cafe.util.statistics.ArticleStatistics),
// written from its callers: the screens register their list adapters while they show. A registered ArticlesAdapter
// that shows a page of articles posts an ArticlesAdapter.ArticleEvent on bus, where the host registers the screens
// that log it.
package com.naver.plug.cafe.util.statistics;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

public final class ArticleStatistics {

    public static final Bus bus = new Bus();

    private static final Set<Object> registered = new HashSet<>();

    private ArticleStatistics() {
    }

    public static void register(Object adapter) {
        registered.add(adapter);
    }

    public static void unregister(Object adapter) {
        registered.remove(adapter);
    }

    public static boolean isRegistered(Object adapter) {
        return registered.contains(adapter);
    }
}
