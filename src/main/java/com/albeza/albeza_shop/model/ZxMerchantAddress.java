/*
 * Holds a reply whose body is a List of entries, each pairing a groupCity with a groupCode. Header
 * access comes from JsonHeader.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ZxMerchantAddress extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String groupCity;
        private String groupCode;

        public String getGroupCity() {
            return groupCity;
        }

        public String getGroupCode() {
            return groupCode;
        }
    }
}
