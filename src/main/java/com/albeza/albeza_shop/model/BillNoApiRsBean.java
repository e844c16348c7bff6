/*
 * Response holder with the shared HeaderBean and a body carrying a single orderId string; either
 * part reads null when absent.
 */
package com.albeza.albeza_shop.model;

public class BillNoApiRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
