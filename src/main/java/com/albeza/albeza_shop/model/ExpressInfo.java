/*
 * Contains only a nested DataBean holding an express_name string, read through a getter.
 */
package com.albeza.albeza_shop.model;

public class ExpressInfo {

    public static class DataBean {
        private String express_name;

        public String getExpress_name() {
            return express_name;
        }
    }
}
