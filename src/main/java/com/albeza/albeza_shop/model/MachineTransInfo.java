/*
 * Holds a bare list of goods entries, each with an id, name, price and main picture as strings;
 * getBody returns null when the list was not set.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MachineTransInfo {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String goods_id;
        private String goods_name;
        private String price;
        private String main_pic;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getMain_pic() {
            return main_pic;
        }
    }
}
