/*
 * Serializable coupon summary holding an item type, name, balance, start and end times, face value
 * and used count. balance and faceValue are doubles, while usedCount stays a string.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CouponsMoney implements Serializable {
    /**
     * itemType is the only field with a setter, so it can be set after the other values are
     * filled.
     */
    private int itemType;
    private String couponName;
    private double balance;
    private String startTime;
    private String endTime;
    private double faceValue;
    private String usedCount;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCouponName() {
        return couponName;
    }

    public double getBalance() {
        return balance;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public String getUsedCount() {
        return usedCount;
    }
}
