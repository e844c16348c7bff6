package com.cylalix.bluetoothsdk.util;

/**
 * Hex helpers of the Bluetooth link.
 */
public class Utils {

    /**
     * The first len bytes as lower-case hex: {0x62, 0x2F} -> "622f".
     */
    public static String bytesToHexString(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
