/*
 * Entry with an id, sys_key, sys_value, remark and an int order_no. resID is the only field with a
 * setter, so it can be attached after the others are filled.
 */
package com.albeza.albeza_shop.model;

public class FinanceInfo {
    private int id;
    private String sys_key;
    private int order_no;
    private int resID;
    private String sys_value;
    private String remark;

    public int getId() {
        return id;
    }

    public String getSys_key() {
        return sys_key;
    }

    public int getOrder_no() {
        return order_no;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public String getSys_value() {
        return sys_value;
    }

    public String getRemark() {
        return remark;
    }
}
