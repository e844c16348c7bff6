/*
 * Holds a HeaderEntity with a boolean succeed flag and two message strings. This class and
 * HeaderEntity are both Serializable, so a subclass instance can be serialized as long as its body
 * types are too.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * @描述 接口返回的公共头 {"header":{"succeed":true,"errMsg":"","error":""}, ...}
 * 各接口的返回model继承它，再加上自己的body
 */
public class JsonHeader implements Serializable {

    private HeaderEntity header;

    public HeaderEntity getHeader() {
        return header;
    }

    public static class HeaderEntity implements Serializable {
        private boolean succeed;
        private String errMsg;
        private String error;

        /**
         * Named getSucceed, not isSucceed as in HeaderBean, so the two header types are read
         * through different method names.
         */
        public boolean getSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getError() {
            return error;
        }
    }
}
