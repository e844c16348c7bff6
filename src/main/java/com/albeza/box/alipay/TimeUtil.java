/*
 * Formats the current time with a pattern the caller gives, in the default locale and time zone.
 */
package com.albeza.box.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
