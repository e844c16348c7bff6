package com.albeza.albeza_shop.model;

public class NetResultBean {
    private HeaderBean header;

    public HeaderBean getHeader() {
        return header;
    }

    public static class HeaderBean {
        private boolean succeed;
        private String error;
        private String errMsg;

        public boolean isSucceed() {
            return succeed;
        }

        public String getError() {
            return error;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
