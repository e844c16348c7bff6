/*
 * Computes the withdrawal fee as a two-decimal BigDecimal from the rate info.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.TXRateInfo;

import java.math.BigDecimal;

/**
 * 提现手续费：serviceRate 里的 singleMinAmount 为每笔手续费；没有费率信息时为 0。从不返回 null。
 */
public class RateUtils {

    public static BigDecimal txRate(TXRateInfo rateInfo, BigDecimal amount) {
        if (rateInfo == null || rateInfo.getSingleMinAmount() == null) {
            // With no rate info the fee is 0.00, never null.
            return BigDecimal.ZERO.setScale(2);
        }
        // For example, a singleMinAmount of 2 gives 2.00, and 1.005 gives 1.01 through half-up
        // rounding.
        return rateInfo.getSingleMinAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}
