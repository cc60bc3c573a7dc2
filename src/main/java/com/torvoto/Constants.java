/*
 * String constants; ChannelListener logs under TAG, and key and iv are the AES values described
 * below.
 */
package com.torvoto;

public class Constants {
    // 日志标签
    public static final String TAG = "paoyou";
    // UUID文件(newAppInfo.txt)的AES密钥，和旧文件的固定向量，各16字节
    public static final String key = "torvotoSecurity1";
    public static final String iv = "paoyouChannelIv0";
}
