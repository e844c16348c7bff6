/*
 * Makes random bytes and four-digit codes from one shared SecureRandom.
 */
package com.albeza.box.alipay;

import java.security.SecureRandom;

public class StringChange {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randomByte(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Four random digits.
     */
    public static String get4Random() {
        // Values 0 to 9999, padded with zeros: 42 becomes "0042".
        return String.format("%04d", RANDOM.nextInt(10000));
    }
}
