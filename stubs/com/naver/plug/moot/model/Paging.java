// Stand-in for the Naver Cafe SDK's lounge paging (com.naver.plug.moot.model.Paging), written from its caller (a
// member's post lists): where the next page starts ("page" and "limit" parameters, with any custom parameters the
// caller put), or none after the last page. A list answer carries the paging of its next page.
package com.naver.plug.moot.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Paging {

    /** Posts a page. */
    public static final int LIMIT = 30;
    public static final Paging FIRST_PAGE = new Paging(1);

    /** The next page's number, 0 when there is none. */
    private int nextPage;
    private final Map<String, String> customParams = new LinkedHashMap<>();

    public Paging(int nextPage) {
        this.nextPage = nextPage;
    }

    public Map<String, String> getNextPageParams() {
        if (nextPage == 0) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>(customParams);
        params.put("page", String.valueOf(nextPage));
        params.put("limit", String.valueOf(LIMIT));
        return params;
    }

    /** Starts again from the first page. */
    public void initNext() {
        nextPage = 1;
    }

    public void putCustomParams(boolean put, String key, String value) {
        if (put) {
            customParams.put(key, value);
        } else {
            customParams.remove(key);
        }
    }

    public boolean hasNextPage() {
        return nextPage != 0;
    }
}
