/*
 * Sends JSON by HTTP POST and parses the reply into a JSONObject. Both public methods go through
 * sendPost, which returns the body as a UTF-8 string or null. Network failures, error statuses and
 * parse failures are logged and become null, so callers only need a null check.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil {
    private static final String TAG = HttpPostUtil.class.getSimpleName();

    /**
     * POST requestBean.toJson() to requestBean.getApiUrl()
     *
     * @return the response as a JSONObject, null on any failure
     */
    public static JSONObject doHttpPostReturnJsonObject(Context context, RequestBean requestBean) {
        return doHttpPostReturnJsonObjects(context, requestBean.getApiUrl(), requestBean.toJson());
    }

    /**
     * POST a JSON string to url
     *
     * @return the response as a JSONObject, null on any failure
     */
    public static JSONObject doHttpPostReturnJsonObjects(Context context, String url, String body) {
        String result = sendPost(url, body);
        if (result == null) {
            return null;
        }
        try {
            // A reply that is a JSON array or plain text fails here and is also returned as null.
            return new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.iT(TAG, "response is not a JSON object: " + url);
            return null;
        }
    }

    private static String sendPost(String url, String body) {
        LogUtil.iT(TAG, "POST " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read stop the calling thread from
            // blocking indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json;charset=UTF-8");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // getInputStream throws for error statuses such as 404 or 500, so those responses are
            // caught and returned as null instead of being parsed.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            // Decoding happens after all bytes are collected, so a multi-byte UTF-8 character
            // split across two 1024-byte reads stays intact.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.iT(TAG, "POST failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
