// Stand-in for the itron reader SDK's hex and date helpers (com.itron.android.ftf.Util), which
// can't be had: the members RequestPos calls.
package com.itron.android.ftf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    public static String BinToHex(byte[] data) {
        return BinToHex(data, 0, data.length);
    }

    /** Upper-case hex of length bytes from offset. */
    public static String BinToHex(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    public static byte[] HexToBin(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static byte[] hexStringToByteArray(String hex) {
        return HexToBin(hex);
    }

    /** "10000001" -> (byte) 0x81; "" -> 0. */
    public static byte binaryStr2Byte(String bits) {
        return bits.isEmpty() ? 0 : (byte) Integer.parseInt(bits, 2);
    }

    /** yyMMdd */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }

    /** HHmmss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }
}
