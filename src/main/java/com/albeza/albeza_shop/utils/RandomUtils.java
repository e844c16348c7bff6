/*
 * Builds a string of random decimal digits of the requested length.
 */
package com.albeza.albeza_shop.utils;

import java.util.Random;

/**
 * 随机数字串（流水号尾部）。
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    public static String getRandomNumbers(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is an independent digit from 0 to 9, so leading zeros occur; a length
            // of 0 or less gives "".
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
