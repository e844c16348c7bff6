/*
 * Hashes text to a hex MD5 string.
 */
package com.albeza.box.alipay;

import java.security.MessageDigest;

public class Md5 {
    /**
     * MD5 of the text's UTF-8 bytes, 32 upper-case hex digits.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X keeps the leading zero, so every byte gives two digits: 0x0A becomes "0A".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so the checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
