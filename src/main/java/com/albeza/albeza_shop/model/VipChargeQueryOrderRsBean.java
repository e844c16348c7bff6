/*
 * Holds an order query reply: a HeaderBean and a body with two Strings, subscribe_status and
 * result, which callers interpret themselves.
 */
package com.albeza.albeza_shop.model;

public class VipChargeQueryOrderRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String subscribe_status;
        private String result;

        public String getSubscribe_status() {
            return subscribe_status;
        }

        public String getResult() {
            return result;
        }
    }
}
