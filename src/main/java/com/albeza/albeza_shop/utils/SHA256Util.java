/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns lowercase hex.
 */
package com.albeza.albeza_shop.utils;

import java.security.MessageDigest;

/**
 * SHA-256 摘要，64 位小写十六进制。
 */
public class SHA256Util {

    public static String getSHA256Str(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in 0–255 and %02x pads them, so 0x0a
                // gives "0a" and the output is always 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text ends up here too, wrapped as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
