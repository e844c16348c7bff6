/*
 * Validates and converts amount text typed by the user; the display form reuses MathUtil's
 * two-decimal rounding.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额文本的校验与换算。
 */
public class MoneyTools {

    /** 正确金额：数字，最多两位小数。 */
    public static boolean isAmount(String money) {
        // Accepts "0", "12", "12.3" and "12.34", and a trailing dot such as "12." while typing; it
        // rejects "01", "12.345" and negative values.
        return !TextUtils.isEmpty(money) && money.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$|^(0|[1-9]\\d*)\\.$");
    }

    public static double string2Double(String money) {
        try {
            // Null or malformed input falls into the catch and returns 0.
            return Double.parseDouble(money.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /** 显示用的两位小数金额。 */
    public static String string2BigDecimal(String money) {
        return MathUtil.twoNumber(money);
    }
}
