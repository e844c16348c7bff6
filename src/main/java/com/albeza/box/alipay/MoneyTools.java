/*
 * Converts amounts in yuan to whole fen.
 */
package com.albeza.box.alipay;

import java.math.BigDecimal;

public class MoneyTools {
    /**
     * 元转分: "12.5" -> "1250".
     */
    public static String changeY2F(String yuan) {
        // Rounds half up: "0.125" gives "13".
        return new BigDecimal(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
