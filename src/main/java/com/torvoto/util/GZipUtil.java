/*
 * Turns a string into UTF-8 bytes, GZIP-compresses them and Base64-encodes the result, and ungzip
 * reverses those steps. Errors are printed rather than thrown. On failure gzip returns its input
 * unchanged, and ungzip returns null for IO errors.
 */
package com.torvoto.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip压缩工具类
 *
 */
public class GZipUtil {

    /**
     * This is the starting size of gzip's output buffer and the chunk size ungzip reads in.
     */
    private static int BUFFER_SIZE = 1024;

    /**
     * GZip压缩
     *
     * @param data
     * 待压缩的数据
     * @return String 压缩后经Base64编码的数据
     */
    public static String gzip(String data) {
        byte[] result = null;
        try {
            byte[] bytes = data.getBytes("utf-8");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(BUFFER_SIZE);
            GZIPOutputStream gzip = new GZIPOutputStream(outputStream);
            gzip.write(bytes, 0, bytes.length);
            outputStream.flush();
            // Closing the GZIP stream writes the last deflated block and the trailer, so
            // toByteArray must come after this line.
            gzip.close();
            result = outputStream.toByteArray();
            data = Base64.encodeToString(result,Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If compression failed, data still holds the original uncompressed text.
        return data;
    }

    /**
     * GZip解压缩
     */
    public static String ungzip(String data) {
        // Null and empty input are returned as they are, without any decoding.
        if(data==null|| data.length()==0)
            return data;
        try {
            // Malformed Base64 throws IllegalArgumentException here, which neither catch handles,
            // so it reaches the caller.
            byte[] gzipData = Base64.decode(data,Base64.DEFAULT);
            ByteArrayInputStream in = new ByteArrayInputStream(gzipData);
            GZIPInputStream gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = -1;
            // read gives the count of bytes filled, or -1 at the end of the stream, and only that
            // many bytes are copied out.
            while ((offset = gzip.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, offset);
            }
            gzip.close();
            out.flush();
            byte[] result = out.toByteArray();
            out.close();
            data= new String(result, "utf-8");
      } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Data that is not GZIP, or is cut short, raises an IOException such as ZipException,
            // so the caller gets null.
            data = null;
        }
        return data;
    }


}
