/*
 * Posts a JSON object to a URL using HttpURLConnection and returns the response body decoded as
 * UTF-8. If any step of the exchange throws, the exception is logged and an empty string is
 * returned.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PostHttp {
    private static String TAG = PostHttp.class.getSimpleName();

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url   发送请求的 URL
     * @param param 请求参数，以JSON形式发送
     * @return 所代表远程资源的响应结果
     */
    public static String sendPost(String url, JSONObject param) {
        PrintWriter out = null;
        BufferedReader in = null;
        // This stays empty unless the whole body is read, so callers get "" on any failure. That
        // includes a malformed URL, a timeout, or an HTTP 4xx/5xx status, because getInputStream
        // throws for those.
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            conn = (HttpURLConnection) realUrl.openConnection();
            // Both timeouts are 10 seconds, so a stalled connect or read ends in the catch block
            // instead of blocking the calling thread indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            // Redirects are not followed, so for a 3xx reply the body of the redirect response
            // itself is what gets returned.
            conn.setInstanceFollowRedirects(false);
            // 设置通用的请求属性
            conn.setRequestProperty("Accept", "application/json;charset=UTF-8");
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8"); // 请求参数
            // 发送POST请求必须设置如下两行
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流

            out = new PrintWriter(conn.getOutputStream());
            // print writes the JSONObject's toString form, and flush pushes it into the connection
            // before the response stream is requested.
            out.print(param);
            out.flush();
            // 获取URLConnection对象对应的输入流
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            // Copies the body in 1024-byte chunks until read returns -1. All bytes are collected
            // before decoding, so a multi-byte UTF-8 character split across two chunks still
            // decodes correctly.
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
                bos.flush();
            }
            bos.close();
            bis.close();
            result = bos.toString("utf-8");

            LogUtil.iT(TAG, "result:" + result);
        } catch (Exception e) {
            LogUtil.iT(TAG, "发送POST请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流
        finally {
            // Closing the writer also closes the connection's output stream. Afterwards disconnect
            // releases the connection, whether the request succeeded or not.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
