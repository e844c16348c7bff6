/*
 * Picks the channel for each of two features: the server's main channel, unless only the spare is
 * among that feature's supported names.
 */
package com.albeza.albeza_shop.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 服务端下发主通道与备用通道；应用只支持列表里的通道：主通道不支持时用备用通道。
 */
public class ChannelUtil {

    private static final List<String> OCR_CHANNELS = Arrays.asList("JSKJ", "YLSW");
    private static final List<String> AUTO_MB_CHANNELS = Arrays.asList("JSKJ", "XSKJ");

    public static String getCheckOcrChannel(String channel, String spare) {
        return check(OCR_CHANNELS, channel, spare);
    }

    public static String getCheckAutoMbChannel(String channel, String spare) {
        return check(AUTO_MB_CHANNELS, channel, spare);
    }

    private static String check(List<String> supported, String channel, String spare) {
        // If neither is supported, the main channel is still returned; a null name is simply not
        // contained.
        if (!supported.contains(channel) && supported.contains(spare)) {
            return spare;
        }
        return channel;
    }
}
