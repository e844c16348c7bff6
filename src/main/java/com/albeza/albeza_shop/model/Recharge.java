/*
 * Holds one recharge promotion record as a serializable bean, with each value reached through a
 * plain getter and setter pair that does no validation or conversion. Amounts, counts and day
 * spans are all kept as text, so callers must parse them before doing arithmetic and must handle
 * null or non-numeric values themselves. Only coupon_explain starts non-null, as an empty string,
 * and id starts at 0.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * The fields have no access modifier, so any class in this package can read or write them directly
 * without going through these accessors.
 */
public class Recharge implements Serializable {
    //活动规则
    String activity_type;

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    /**
     * Uses coupon_entry_type, which is declared further down next to its comment, because Java
     * lets a method refer to a field declared later in the class.
     */
    public String getCoupon_entry_type() {
        return coupon_entry_type;
    }

    public void setCoupon_entry_type(String coupon_entry_type) {
        this.coupon_entry_type = coupon_entry_type;
    }

    //券类型
    String coupon_entry_type;
    //id
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //活动编号
    String activetiy_code;

    public String getActivetiy_code() {
        return activetiy_code;
    }

    public void setActivetiy_code(String activetiy_code) {
        this.activetiy_code = activetiy_code;
    }

    //优惠券名称
    String coupon_name;

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    //券值
    String coupon_amount;

    /**
     * The value is returned exactly as stored, so a caller summing coupon values must parse the
     * string and handle a null from an unset record.
     */
    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    //充值金额
    String count_recharge;

    public String getCount_recharge() {
        return count_recharge;
    }

    public void setCount_recharge(String count_recharge) {
        this.count_recharge = count_recharge;
    }

    //赠送的个数
    String gift_recharge;

    public String getGift_recharge() {
        return gift_recharge;
    }

    public void setGift_recharge(String gift_recharge) {
        this.gift_recharge = gift_recharge;
    }

    //有效期的天数
    String effective_days;

    public String getEffective_days() {
        return effective_days;
    }

    public void setEffective_days(String effective_days) {
        this.effective_days = effective_days;
    }

    //已被领走的优惠券的张数
    String coupon_sellout;

    public String getCoupon_sellout() {
        return coupon_sellout;
    }

    public void setCoupon_sellout(String coupon_sellout) {
        this.coupon_sellout = coupon_sellout;
    }

    //活动说明
    String coupon_explain = "";

    /**
     * Returns an empty string for a record never given an explanation, because of the field
     * initialiser; passing null to the setter makes it null again.
     */
    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }
}
