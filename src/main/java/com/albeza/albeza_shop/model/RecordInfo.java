/*
 * Carries one list row for records of several kinds, with fields for transactions, settlement
 * amounts, time windows and coupons held side by side on a single serializable bean. Each value
 * has a plain getter and setter with no logic, and setting one field never changes another. Apart
 * from the int fields itemType and flag, every value is a string, including amounts and times, so
 * callers must parse numbers and dates themselves. The isZJX and isGive flags start as "0", and
 * every other reference field starts as null.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Unlike the detail body, id, trans_time, trans_amount and verification_fee are strings here, so
 * moving values between the two types requires conversion.
 */
public class RecordInfo implements Serializable {

    private String id;
    private String order_no;
    private String trans_time;
    private String trans_amount;
    private String verification_fee;
    private String pay_method;
    private String pay_method_n;
    private String settlement_method;
    private String settle_status;
    private String settle_status_n;
    /**
     * Kept separately from trans_amount, t0Money and t1Money, and no code here relates them.
     */
    private String money;

    private String trans_date;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    public String getCash_returned_type() {
        return cash_returned_type;
    }

    public void setCash_returned_type(String cash_returned_type) {
        this.cash_returned_type = cash_returned_type;
    }

    private String cash_returned_type;

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public String getSettlement_method() {
        return settlement_method;
    }

    public void setSettlement_method(String settlement_method) {
        this.settlement_method = settlement_method;
    }

    /**
     * Returns the t0Money field declared after this pair; it is null until set, as are all the
     * other amounts.
     */
    public String getT0Money() {
        return t0Money;
    }

    public void setT0Money(String t0Money) {
        this.t0Money = t0Money;
    }

    private String t0Money;

    public String getT1Money() {
        return t1Money;
    }

    public void setT1Money(String t1Money) {
        this.t1Money = t1Money;
    }

    private String t1Money;

    private String nonce_str;
    private String coupon_explain;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    private String tid;
    private String start_time;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStatus_enname() {
        return status_enname;
    }

    public void setStatus_enname(String status_enname) {
        this.status_enname = status_enname;
    }

    public String getStatus_cnname() {
        return status_cnname;
    }

    public void setStatus_cnname(String status_cnname) {
        this.status_cnname = status_cnname;
    }

    private String status_enname;
    private String status_cnname;

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    private String end_time;

    /**
     * Primitive, so a record that was never given a type reads as 0, and that value cannot be told
     * apart from an explicit 0.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    private String uc_id;
    private String face_value;
    private String balance;
    private String cash_returned;
    private String coupon_name;
    /**
     * Kept as text rather than a boolean, so callers must compare it with whatever string values
     * the data source sends.
     */
    private String enabled;

    public String getUc_id() {
        return uc_id;
    }

    public void setUc_id(String uc_id) {
        this.uc_id = uc_id;
    }

    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCash_returned() {
        return cash_returned;
    }

    public void setCash_returned(String cash_returned) {
        this.cash_returned = cash_returned;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    private String isZJX = "0";

    /**
     * Returns 0 when never set, for the same primitive-default reason as itemType.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private int flag;

    public String getVerification_fee() {
        return verification_fee;
    }

    public void setVerification_fee(String verification_fee) {
        this.verification_fee = verification_fee;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public void setTrans_amount(String trans_amount) {
        this.trans_amount = trans_amount;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public String getSettle_status_n() {
        return settle_status_n;
    }

    public void setSettle_status_n(String settle_status_n) {
        this.settle_status_n = settle_status_n;
    }


    public String getPay_method_n() {
        return pay_method_n;
    }

    public void setPay_method_n(String pay_method_n) {
        this.pay_method_n = pay_method_n;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }


    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    /**
     * Returns "0" until setIsZJX is called, matching the default used in the detail body.
     */
    public String getIsZJX() {
        return isZJX;
    }

    public void setIsZJX(String isZJX) {
        this.isZJX = isZJX;
    }

    private String isGive = "0";

    /**
     * Starts at "0" like isZJX, and setIsGive is the only place it changes.
     */
    public String getIsGive() {
        return isGive;
    }

    public void setIsGive(String isGive) {
        this.isGive = isGive;
    }
}
