/*
 * Returns the decoded raw bytes, unlike Base64.decode, which builds a UTF-8 string.
 */
package com.albeza.albeza_shop.enc;

/**
 * Base64 文本解成字节（网页传来的编码参数）。
 */
public class Base64Utils {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
