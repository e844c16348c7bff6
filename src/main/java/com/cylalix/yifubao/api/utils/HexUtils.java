package com.cylalix.yifubao.api.utils;

import java.nio.charset.Charset;

/**
 * Hex conversions of the reader layer. Text is GBK, as the readers display it.
 */
public class HexUtils {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * {0x62, 0x2F} -> "622F".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * "622f" -> {0x62, 0x2F}, either case.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The text whose GBK bytes the hex gives, without padding: "545937313234390000" -> "TY71249".
     */
    public static String hexToString(String hex) {
        return new String(hexToBytes(hex), GBK).trim();
    }

    /**
     * The hex of the text's GBK bytes: "TY" -> "5459".
     */
    public static String textToHex(String text) {
        return bytesToHex(text.getBytes(GBK));
    }
}
