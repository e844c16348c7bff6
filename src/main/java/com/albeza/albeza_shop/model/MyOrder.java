/*
 * Read-only order record with a number, a creation time, a mobile number and an amount.
 */
package com.albeza.albeza_shop.model;

public class MyOrder {
    private String order_no;
    /**
     * Unlike the text fields, create_time is a long and reads 0 when it is never set.
     */
    private long create_time;
    private String mobile_no;
    private String trans_amount;

    public String getOrder_no() {
        return order_no;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getTrans_amount() {
        return trans_amount;
    }
}
