/*
 * Checks strings and lists for emptiness, including server placeholders, and strips non-digits
 * from card numbers.
 */
package com.albeza.albeza_shop.utils;

import java.util.List;

/**
 * 字符串与列表的判空。
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNoEmpty(String s) {
        return !isEmpty(s);
    }

    /** 服务端把空值写成 "null" 或 "[]" / "{}" 时也算空。 */
    public static boolean isEmptySelf(String s) {
        // "NULL" in any case counts as empty, but only exact "[]" and "{}" after trimming do; "[
        // ]" does not.
        return isEmpty(s) || "null".equalsIgnoreCase(s.trim()) || "[]".equals(s.trim()) || "{}".equals(s.trim());
    }

    public static boolean checkListIsNoEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** 只留数字（OCR 识别出的卡号去掉空格等）。 */
    public static String getBankNoFilter(String s) {
        // For example, "6222 0210-01" gives "6222021001"; null gives "".
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}
