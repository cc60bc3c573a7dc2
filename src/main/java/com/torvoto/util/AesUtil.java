package com.torvoto.util;

import android.util.Base64;

import com.torvoto.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String aes(String src) throws Exception{
        Cipher c1 = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constants.key.getBytes(), "AES"),new IvParameterSpec(Constants.iv.getBytes()));
        return Base64.encodeToString(c1.doFinal(src.getBytes()),Base64.DEFAULT);
    }

    public static String unaes(String src)throws Exception{
        byte[] encrypted1= Base64.decode(src,Base64.DEFAULT);
        Cipher c1=Cipher.getInstance("AES/CBC/PKCS5Padding");
        c1.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.key.getBytes(), "AES"),new IvParameterSpec(Constants.iv.getBytes()));
        byte[] srcBytes = c1.doFinal(encrypted1);
        return new String(srcBytes, "utf-8");
    }
}
