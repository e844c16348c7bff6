// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the SDK's hex/BCD helpers.
package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

import java.util.Locale;

public class ISOUtils {

    public static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02X", x));
        }
        return sb.toString();
    }

    public static byte[] hex2byte(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Packs digits (hex digits too) two a byte; an odd count is padded with 0 left or right. */
    public static byte[] str2bcd(String s, boolean padLeft) {
        if (s.length() % 2 != 0) {
            s = padLeft ? "0" + s : s + "0";
        }
        return hex2byte(s);
    }

    public static TLVPackage newTlvPackage() {
        return new TLVPackage();
    }
}
