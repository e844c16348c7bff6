/*
 * Converts money and number strings to BigDecimal and back, treating empty or unparseable input as
 * zero. Every string-based method goes through toDecimal, so a bad amount produces 0 or "0.00" and
 * never an exception.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额与数字的换算：两位小数显示、字符串转数字（非数字按 0）、加乘与取整。
 */
public class MathUtil {

    /** 保留两位小数（四舍五入）；空或非数字显示 "0.00"。 */
    public static String twoNumber(String number) {
        // Half-up to two places: "3.145" gives "3.15", "7" gives "7.00", and null gives "0.00".
        return toDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String twoNumber(double number) {
        // Goes through String.valueOf, so 0.1 rounds from "0.1" and not from its binary expansion;
        // 1.0E7 also parses and gives "10000000.00".
        return twoNumber(String.valueOf(number));
    }

    public static int StringToInt(String number) {
        try {
            // Null input, non-digits and values outside the int range all fall into the catch and
            // return 0.
            return Integer.parseInt(number.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long StringToLong(String number) {
        try {
            return Long.parseLong(number.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 去掉小数部分："99.90" -> "99"。 */
    public static String truncInt(String number) {
        // ROUND_DOWN moves toward zero, so "-1.5" gives "-1".
        return toDecimal(number).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String add(String a, String b) {
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    public static String multiply(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).toPlainString();
    }

    /** 向上取整："12.01" -> 13。 */
    public static long MathCeilValue(String number) {
        // ROUND_CEILING moves toward positive infinity, so "-1.5" gives -1 while "12.01" gives 13.
        return toDecimal(number).setScale(0, BigDecimal.ROUND_CEILING).longValue();
    }

    /**
     * The shared parser behind every string method here: it trims the input and returns zero for
     * empty or malformed text.
     */
    private static BigDecimal toDecimal(String number) {
        if (TextUtils.isEmpty(number)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
