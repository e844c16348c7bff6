/*
 * Converts between epoch milliseconds and date text, reformats date strings of several shapes, and
 * gives the first and last day of last month as "yyyy-MM-dd". Each call builds its own
 * SimpleDateFormat with the China locale and the device's default time zone, so calls share no
 * formatter state. The text-returning parsers swallow bad input and hand back the input itself, or
 * "" for null, while stringToLong and stringToDate report failure as 0 and null.
 */
package com.albeza.albeza_shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间文本与毫秒的互转，服务端日期文本的重排，上月首末日。
 */
public class TimeUtil {

    /**
     * parse tries these in order and keeps the first pattern whose formatted output is as long as
     * the input, so the longer shapes of each family come first.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyyMMddHHmmss", "yyyyMMdd"};

    public static String longToString(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** 毫秒数文本 -> "yyyy-MM-dd"；不是数字时原样返回。 */
    public static String longToYMDStr(String millis) {
        try {
            // A null argument throws on trim(), and the catch turns that, like non-numeric text,
            // into the fallback.
            return longToString(Long.parseLong(millis.trim()), "yyyy-MM-dd");
        } catch (Exception e) {
            return millis == null ? "" : millis;
        }
    }

    /** 毫秒数文本 -> "yyyy年MM月dd日"。 */
    public static String getYMDTIME(String millis) {
        try {
            // Same fallback rules as longToYMDStr, only the output pattern differs.
            return longToString(Long.parseLong(millis.trim()), "yyyy年MM月dd日");
        } catch (Exception e) {
            return millis == null ? "" : millis;
        }
    }

    /** 服务端日期文本（"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"、"yyyyMMdd" 或毫秒数）按 format 重排；认不出时原样返回。 */
    public static String dateStrToString(String dateStr, String format) {
        Date date = parse(dateStr);
        // A null or unrecognised date is echoed back instead of formatted, so callers always get
        // displayable text.
        return date == null ? (dateStr == null ? "" : dateStr) : new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /** 按 format 解析，失败返回 0。 */
    public static long stringToLong(String dateStr, String format) {
        Date date = stringToDate(dateStr, format);
        // 0 doubles as the failure value, so it cannot be told apart from the epoch instant
        // itself.
        return date == null ? 0L : date.getTime();
    }

    /** 按 format 解析，失败返回 null。 */
    public static Date stringToDate(String dateStr, String format) {
        if (dateStr == null) {
            return null;
        }
        try {
            // This formatter stays lenient: out-of-range fields roll over, and text after a
            // matching prefix is ignored rather than rejected.
            return new SimpleDateFormat(format, Locale.CHINA).parse(dateStr.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd" -> "yyyy-MM"。 */
    public static String getDayToMonth(String date) {
        // Accepts every shape parse accepts, not only "yyyy-MM-dd"; unrecognised text comes back
        // unchanged.
        return dateStrToString(date, "yyyy-MM");
    }

    public static String getLastMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // Setting day 1 after stepping back a month lands on the first of last month, whatever day
        // of the month it is now.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return longToString(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    public static String getLastMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Stepping one day back from the 1st of this month reaches last month's final day, whether
        // it has 28, 29, 30 or 31 days, and crosses into the previous year in January.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return longToString(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    /** 两个时刻在 timeZone 下是否同一天。 */
    public static boolean isSameDay(long millis1, long millis2, TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTimeInMillis(millis2);
        // Year plus day-of-year is read in the given zone, so the same two instants can be one day
        // in one zone and two in another.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parse(String dateStr) {
        if (dateStr == null || dateStr.trim().length() == 0) {
            return null;
        }
        String s = dateStr.trim();
        // Ten to thirteen digits are taken as epoch milliseconds, even a ten-digit value; no
        // pattern in DATE_PATTERNS yields that many digits, so the check cannot steal a date
        // string.
        if (s.matches("\\d{10,13}")) {
            return new Date(Long.parseLong(s));
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects impossible fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            try {
                Date date = format.parse(s);
                // Re-formatting and comparing lengths rejects prefix matches: "yyyy-MM-dd" can
                // parse the front of a "yyyy-MM-dd HH:mm" string, but its 10-character output
                // differs from the 16-character input, so the loop moves on.
                if (format.format(date).length() == s.length()) {
                    return date;
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
