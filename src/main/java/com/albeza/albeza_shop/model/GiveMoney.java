/*
 * Serializable, mutable record in which every field has a setter, so callers can build an instance
 * field by field. balance, rem and face_value are doubles, while codes, names and times are
 * strings. itemType is an int and reads 0 until set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GiveMoney implements Serializable {
    private int itemType;
    /**
     * cid, like cancel_verification_code and create_time, has a setter but no getter, so a value
     * written to any of them cannot be read back through this class.
     */
    private int cid;
    private double balance;
    private String cancel_verification_code;
    private String coupon_code;
    private String coupon_name;
    private String create_time;
    private String end_time;
    private String start_time;
    /**
     * rem is a double set independently of balance and face_value; nothing in this class keeps the
     * three values consistent with one another.
     */
    private double rem;
    private double face_value;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCancel_verification_code(String cancel_verification_code) {
        this.cancel_verification_code = cancel_verification_code;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public double getRem() {
        return rem;
    }

    public void setRem(double rem) {
        this.rem = rem;
    }

    public double getFace_value() {
        return face_value;
    }

    public void setFace_value(double face_value) {
        this.face_value = face_value;
    }
}
