/*
 * Response holder whose nested HeaderBean shadows the package's HeaderBean inside this class. Here
 * succeed is a String, so it is compared as text rather than tested as a boolean.
 */
package com.albeza.albeza_shop.model;

public class Group {
    private HeaderBean header;
    private BodyInfo body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyInfo getBody() {
        return body;
    }

    public static class HeaderBean {
        private String succeed;
        private String errMsg;

        public String getSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
