/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the shared key from
 * Constants. aes puts a fresh random IV in front of each ciphertext. unaes reads that IV back, or
 * uses the fixed Constants IV when the input has no prefix, so both formats go through one method.
 */
package com.torvoto.util;

import android.util.Base64;

import com.torvoto.Constants;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    // 每次加密用随机向量，存为 "向量:密文"
    public static String aes(String src) throws Exception{
        // A 16-byte IV matches the AES block size that CBC requires.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c1 = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constants.key.getBytes(), "AES"),new IvParameterSpec(iv));
        // Output is "base64(iv):base64(ciphertext)"; the Base64 alphabet has no colon, so the
        // first ':' always splits the two parts.
        return Base64.encodeToString(iv,Base64.NO_WRAP) + ":" + Base64.encodeToString(c1.doFinal(src.getBytes()),Base64.DEFAULT);
    }

    // 没有 "向量:" 的旧密文用固定向量
    public static String unaes(String src)throws Exception{
        int split = src.indexOf(':');
        byte[] iv = split < 0 ? Constants.iv.getBytes() : Base64.decode(src.substring(0, split),Base64.DEFAULT);
        byte[] encrypted1= Base64.decode(src.substring(split + 1),Base64.DEFAULT);
        Cipher c1=Cipher.getInstance("AES/CBC/PKCS5Padding");
        c1.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.key.getBytes(), "AES"),new IvParameterSpec(iv));
        byte[] srcBytes = c1.doFinal(encrypted1);
        return new String(srcBytes, "utf-8");
    }
}
