/*
 * Read-only response holder pairing a boolean status with a string data payload and a message
 * string, exposed through getters only.
 */
package com.albeza.albeza_shop.model;

public class AdvertBannerRsBean {
    private boolean status;
    private String data;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
