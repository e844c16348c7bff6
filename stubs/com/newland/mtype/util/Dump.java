// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the SDK's hex dump helper.
package com.newland.mtype.util;

import java.util.Locale;

public class Dump {

    public static String getHexDump(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02X ", x));
        }
        return sb.toString().trim();
    }
}
