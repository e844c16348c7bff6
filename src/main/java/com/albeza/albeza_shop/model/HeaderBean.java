package com.albeza.albeza_shop.model;

/**
 * The envelope header of the responses whose callers ask getHeader().isSucceed().
 */
public class HeaderBean {
    private boolean succeed;
    private String errMsg;
    private String error;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getError() {
        return error;
    }
}
