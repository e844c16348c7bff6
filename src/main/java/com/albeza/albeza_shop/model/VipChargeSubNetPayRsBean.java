/*
 * Holds a reply with a HeaderBean and a body of order_no and amount, both Strings. The amount
 * needs parsing before arithmetic.
 */
package com.albeza.albeza_shop.model;

public class VipChargeSubNetPayRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String order_no;
        private String amount;

        public String getOrder_no() {
            return order_no;
        }

        public String getAmount() {
            return amount;
        }
    }
}
