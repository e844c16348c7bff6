/*
 * Holds the reply to creating an order: a HeaderBean and a body of five Strings, order_no,
 * orderId, amount, merchantNo and mobile.
 */
package com.albeza.albeza_shop.model;

public class VIPChargeCreateOrderRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * order_no and orderId are separate fields read on their own. Nothing here ties one to the
     * other, and either is null when absent.
     */
    public static class BodyBean {
        private String order_no;
        private String orderId;
        private String amount;
        private String merchantNo;
        private String mobile;

        public String getOrder_no() {
            return order_no;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getAmount() {
            return amount;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
