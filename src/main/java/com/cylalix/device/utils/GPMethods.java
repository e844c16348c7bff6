package com.cylalix.device.utils;

/**
 * Hex conversions of the command layer.
 */
public class GPMethods {

    /**
     * "9000" -> {0x90, 0x00}; an odd trailing digit is dropped.
     */
    public static byte[] str2bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * {0x90, 0x00} -> "9000" (upper case).
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
