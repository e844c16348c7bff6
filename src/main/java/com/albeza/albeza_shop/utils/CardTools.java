/*
 * Validates ID, bank card and mobile numbers, masks them for display, and gives a bank card icon
 * and background color. Everything is static except checkCard, which is reached through the lazily
 * created shared instance. The senses differ: checkCard returns true for a bad number, while the
 * other checks return true for a good one.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;

/**
 * 卡号、身份证号、手机号的校验与打码显示，以及银行卡的图标/底色。
 */
public class CardTools {

    /**
     * Weights for the first 17 ID digits; the weighted sum modulo 11 indexes ID_CHECK_CODES to
     * give the expected 18th character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static CardTools instance;

    public static synchronized CardTools getInstance() {
        if (instance == null) {
            instance = new CardTools();
        }
        return instance;
    }

    /**
     * 身份证号校验。注意：返回 true 表示号码【不合法】。
     * 18 位：前 17 位数字 + 按 GB 11643 加权算出的校验位（X 不分大小写），出生日期须是有效日期；15 位：全数字。
     */
    public boolean checkCard(String idNo) {
        if (TextUtils.isEmpty(idNo)) {
            return true;
        }
        // Trimming and upper-casing let a lowercase x pass as the check character.
        String id = idNo.trim().toUpperCase();
        if (id.length() == 15) {
            // 15-digit numbers are checked for digits only, with no date or check character; any
            // length other than 15 or 18 fails the regex below.
            return !id.matches("\\d{15}");
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return true;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        if (!isDate(id.substring(6, 14))) {
            return true;
        }
        // For 110101199003071234 the sum is 174, 174 % 11 = 9 and ID_CHECK_CODES[9] is '3', so the
        // trailing 4 makes the method return true.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES[sum % 11] != id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA);
        // Strict parsing rejects impossible days such as February 30 instead of rolling them
        // forward.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** 银行卡号：15~19 位数字且通过 Luhn 校验，true 表示合法。 */
    public static boolean isBankCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return false;
        }
        String no = cardNo.replace(" ", "");
        if (!no.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Luhn: from the rightmost digit, every second digit is doubled and 9 is taken off results
        // above 9 (8 doubles to 16, counted as 7); 123456789012345 sums to 68 and is rejected.
        for (int i = no.length() - 1; i >= 0; i--) {
            int d = no.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** 手机号：1 开头、第二位 3~9 的 11 位数字，true 表示合法。 */
    public static boolean mobile(String phone) {
        return !TextUtils.isEmpty(phone) && phone.trim().matches("1[3-9]\\d{9}");
    }

    /** 6222021234567890123 -> 6222***********0123 */
    public static String hideCardNumWithStar(String cardNo) {
        return hide(cardNo, 4, 4);
    }

    /** 13812345678 -> 138****5678 */
    public static String hidePhoneNumWithStar(String phone) {
        return hide(phone, 3, 4);
    }

    /** 110101199003071234 -> 1101**********1234 */
    public static String hideIdCardNumWithStar(String idNo) {
        return hide(idNo, 4, 4);
    }

    private static String hide(String text, int head, int tail) {
        if (text == null) {
            return "";
        }
        // Text no longer than head plus tail comes back unmasked, e.g. a 7-character phone value.
        if (text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    /** 银行图标：应用内只有一张通用银行卡图。 */
    public static int getBankIconById(String bankCode) {
        return R.drawable.bank_card_img;
    }

    public static int getIconByName(String bankCode) {
        return R.drawable.bank_card_img;
    }

    /** 银行卡底色：通用蓝底。 */
    public static int getBankBackById(String bankCode, boolean isCredit) {
        return R.color.blue;
    }

    public static int getBackByName(String bankCode) {
        return R.color.blue;
    }
}
