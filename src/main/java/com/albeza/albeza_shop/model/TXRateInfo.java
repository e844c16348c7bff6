/*
 * Holds one Serializable BigDecimal, singleMinAmount. It can be put in an Intent extra, and it
 * compares as an exact decimal with no binary rounding.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class TXRateInfo implements Serializable {
    private java.math.BigDecimal singleMinAmount;

    public java.math.BigDecimal getSingleMinAmount() {
        return singleMinAmount;
    }

    public void setSingleMinAmount(java.math.BigDecimal singleMinAmount) {
        this.singleMinAmount = singleMinAmount;
    }
}
