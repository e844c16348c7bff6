/*
 * Pairs a HeaderBean with a body that gives an amount and a detail string as text, exposed only
 * through getters.
 */
package com.albeza.albeza_shop.model;

public class OpenRedBagInfoRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * The amount is text, so callers parse it before using it in arithmetic.
         */
        private String redBagAmount;
        private String redBagDetail;

        public String getRedBagAmount() {
            return redBagAmount;
        }

        public String getRedBagDetail() {
            return redBagDetail;
        }
    }
}
