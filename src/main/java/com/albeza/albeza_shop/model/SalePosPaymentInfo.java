/*
 * Extends JsonHeader with a single body that gives an order number, an isHandle flag and a code,
 * all as read-only text.
 */
package com.albeza.albeza_shop.model;

public class SalePosPaymentInfo extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String orderNo;
        private String isHandle;
        private String code;

        public String getOrderNo() {
            return orderNo;
        }

        public String getIsHandle() {
            return isHandle;
        }

        public String getCode() {
            return code;
        }
    }
}
