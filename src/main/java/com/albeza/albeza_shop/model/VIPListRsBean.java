/*
 * Holds a list reply: a HeaderBean and a body that is itself a List, with one BodyBean per entry
 * giving name, two prices, is_recommend, corner_mark and id.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class VIPListRsBean {
    private HeaderBean header;
    /**
     * A List rather than a single object, so the body can be empty or null as well as hold several
     * entries.
     */
    private List<BodyBean> body;

    public HeaderBean getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * Prices and is_recommend are Strings. Comparing prices needs parsing, and is_recommend is
     * whatever text the reply holds, not a boolean.
     */
    public static class BodyBean {
        private String name;
        private String discount_price;
        private String original_price;
        private String is_recommend;
        private String corner_mark;
        private String id;

        public String getName() {
            return name;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public String getCorner_mark() {
            return corner_mark;
        }

        public String getId() {
            return id;
        }
    }
}
