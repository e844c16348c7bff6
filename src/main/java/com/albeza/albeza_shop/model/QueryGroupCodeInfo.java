/*
 * Nests a Serializable DataBean that pairs a group code with its name; the outer class declares no
 * fields.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class QueryGroupCodeInfo {

    public static class DataBean implements Serializable {
        private String group_code;
        private String group_name;

        public String getGroup_code() {
            return group_code;
        }

        public String getGroup_name() {
            return group_name;
        }
    }
}
