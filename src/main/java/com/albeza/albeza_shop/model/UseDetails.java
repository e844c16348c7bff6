/*
 * Holds a Serializable record of one coupon use: couponNo, cancelVerificationType, usedbalance,
 * usedTime, tid and type. It is filled through setters. Only usedbalance, usedTime and type can be
 * read back, because the other three have no getter.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class UseDetails implements Serializable {
    private String couponNo;
    private String cancelVerificationType;
    /**
     * The only numeric field, a double that is 0.0 until set, while the String fields start as
     * null.
     */
    private double usedbalance;
    private String usedTime;
    private String tid;
    private String type;

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public void setCancelVerificationType(String cancelVerificationType) {
        this.cancelVerificationType = cancelVerificationType;
    }

    public double getUsedbalance() {
        return usedbalance;
    }

    public void setUsedbalance(double usedbalance) {
        this.usedbalance = usedbalance;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
