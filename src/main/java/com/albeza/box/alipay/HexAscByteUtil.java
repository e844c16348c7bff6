/*
 * Turns a string of hex digit pairs into bytes, two characters per byte.
 */
package com.albeza.box.alipay;

public class HexAscByteUtil {
    /**
     * "0A1B" -> {0x0A, 0x1B}.
     */
    public static byte[] hexStr2ByteArr(String hex) {
        // A trailing odd digit is ignored.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
