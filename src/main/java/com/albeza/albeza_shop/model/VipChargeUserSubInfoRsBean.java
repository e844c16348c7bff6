/*
 * Holds a reply with three top-level parts: a HeaderBean, a body with validity_end, and a separate
 * data part with vipRemark. Each part can be null independently of the others.
 */
package com.albeza.albeza_shop.model;

public class VipChargeUserSubInfoRsBean {
    private HeaderBean header;
    private BodyBean body;
    private DataBean data;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public DataBean getData() {
        return data;
    }

    public static class BodyBean {
        private String validity_end;

        public String getValidity_end() {
            return validity_end;
        }
    }

    public static class DataBean {
        private String vipRemark;

        public String getVipRemark() {
            return vipRemark;
        }
    }
}
