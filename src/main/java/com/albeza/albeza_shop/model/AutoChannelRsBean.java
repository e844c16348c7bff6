/*
 * Response holder combining the shared HeaderBean with a body of two strings, ocr and ocr_spare.
 * getHeader and getBody each return null when absent, so both need checks.
 */
package com.albeza.albeza_shop.model;

public class AutoChannelRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String ocr;
        private String ocr_spare;

        public String getOcr() {
            return ocr;
        }

        public String getOcr_spare() {
            return ocr_spare;
        }
    }
}
