// Stand-in for the Naver Cafe SDK's connection settings (com.naver.plug.cafe.api.responses.ConnectionsResponse),
// written from its caller (the file uploader): the video upload servers.
package com.naver.plug.cafe.api.responses;

import com.naver.plug.core.api.Response;

import java.util.ArrayList;
import java.util.List;

public class ConnectionsResponse extends Response {

    public static class Optional {
        public Apis apis = new Apis();
    }

    public static class Apis {
        public List<String> video = new ArrayList<>();
    }

    public Optional optional = new Optional();
}
