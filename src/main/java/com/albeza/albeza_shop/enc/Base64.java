/*
 * Converts text to and from standard Base64 with UTF-8 on both sides, so decode(encode(s)) gives
 * back s, including non-ASCII characters.
 */
package com.albeza.albeza_shop.enc;

import java.nio.charset.Charset;

/**
 * 文本的 Base64（UTF-8，不换行）。decode 遇到非法输入抛 IllegalArgumentException。
 */
public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), UTF_8);
    }
}
