package com.albeza.shop_library.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验工具.
 */
public class ABRegUtil {

    /**
     * Whether the whole of s matches regex. Null or empty s never matches.
     */
    public static boolean isRegiest(String s, String regex) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return Pattern.compile(regex).matcher(s).matches();
    }
}
