/*
 * Holds a bare list of sys_name and sys_value pairs; getBody returns null, not an empty list, when
 * nothing was set.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class AfterSaleType {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String sys_name;
        private String sys_value;

        public String getSys_name() {
            return sys_name;
        }

        public String getSys_value() {
            return sys_value;
        }
    }
}
