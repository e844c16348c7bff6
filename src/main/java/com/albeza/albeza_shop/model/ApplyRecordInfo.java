/*
 * Flat, Serializable record of one merchant application. It holds merchant name and number, phone,
 * agent, status, hp_name, address, remark and creation time, all as strings. There are getters
 * only and no nested types, so a whole record can be handed on through serialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ApplyRecordInfo implements Serializable {
    private String merchant_name;
    private String merchant_no;
    private String mobilephone;
    private String agent_name;
    /**
     * status is kept as a string, so callers compare it as text rather than as a number.
     */
    private String status;
    private String hp_name;
    private String create_time;
    private String address;
    private String remark;

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getMerchant_no() {
        return merchant_no;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getStatus() {
        return status;
    }

    public String getHp_name() {
        return hp_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }
}
