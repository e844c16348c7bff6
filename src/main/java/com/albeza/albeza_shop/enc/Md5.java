/*
 * Hashes strings with MD5 into 32 lowercase hex characters. encode and md5Str give identical
 * results, and MD5EncodeByKey hashes the plain concatenation, so ("ab","c") and ("a","bc") produce
 * the same digest.
 */
package com.albeza.albeza_shop.enc;

import java.security.MessageDigest;

/**
 * MD5 摘要，32 位小写十六进制（请求里的 hmac、本地密钥）。
 */
public class Md5 {

    public static String encode(String text) {
        return md5(text, "UTF-8");
    }

    public static String md5Str(String text) {
        return md5(text, "UTF-8");
    }

    /** MD5(src + key)，src 与 key 按 charset 取字节。 */
    public static String MD5EncodeByKey(String src, String key, String charset) {
        // A null src becomes the text "null" through concatenation, so (null, "k") hashes "nullk",
        // not "k".
        return md5(src + key, charset);
    }

    private static String md5(String text, String charset) {
        try {
            // A null text is hashed as the empty string, and an unknown charset name surfaces as
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as "ff"
                // and 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
