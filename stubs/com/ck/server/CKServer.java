// Stand-in for the CK publisher's backend, the server behind OL_HOST and Event_URL in
// src/main/assets/developer_config.properties, which can't be had here: one small HTTP server on
// 127.0.0.1 that answers the endpoints the SDK calls from what it receives and what it holds, and keeps
// what arrives (event batches, role data, crash reports) where tests and the start can read it.
package com.ck.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKServer {

    // what has arrived
    public final List<JSONArray> eventBatches = Collections.synchronizedList(new ArrayList<JSONArray>());
    public final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> crashReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    // what it serves: the operations activities, each with its activityId
    public final List<JSONObject> activities = Collections.synchronizedList(new ArrayList<JSONObject>());
    // minutes until the SDK's next event upload
    public volatile int eventInterval = 3;
    // while false, event batches and crash reports are refused
    public volatile boolean accepting = true;

    private final HttpServer server;

    private interface Endpoint {
        String answer(String body) throws JSONException;
    }

    public CKServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/getActivity", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                // the activities whose id is asked for, or all of them
                String activityId = new JSONObject(body).optString("activityId");
                JSONArray found = new JSONArray();
                synchronized (activities) {
                    for (JSONObject activity : activities) {
                        if (activityId.isEmpty() || activityId.equals(activity.optString("activityId"))) {
                            found.put(activity);
                        }
                    }
                }
                return found.toString();
            }
        }));
        server.createContext("/netpay/role", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                JSONObject request = new JSONObject(body);
                roles.add(request.getJSONObject("role"));
                return new JSONObject().put("resultCode", 0).toString();
            }
        }));
        server.createContext("/api/log/affair", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                if (!accepting) {
                    return new JSONObject().put("resultCode", -1).put("errMsg", "refused").toString();
                }
                JSONArray batch = new JSONArray(body);
                eventBatches.add(batch);
                return new JSONObject().put("resultCode", 0)
                        .put("result", new JSONObject().put("time", eventInterval).put("count", batch.length())).toString();
            }
        }));
        server.createContext("/api/log/error", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                if (!accepting) {
                    return new JSONObject().put("code", "1").toString();
                }
                crashReports.add(new JSONObject(body));
                return new JSONObject().put("code", "0").toString();
            }
        }));
        server.start();
    }

    private HttpHandler handler(final Endpoint endpoint) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String answer;
                try {
                    answer = endpoint.answer(read(exchange.getRequestBody()));
                } catch (JSONException e) {
                    status = 400;
                    answer = "{\"resultCode\":-1,\"errMsg\":\"bad request\"}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public void stop() {
        server.stop(0);
    }
}
