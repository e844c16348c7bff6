/*
 * Holds the detail of one goods item: three main image fields, name, price, description,
 * description images, minimum number, a colour list, size, code, id and hp_id. Every field is a
 * string except the colour list. BodyBean and ColorListBean are Serializable, so the detail body
 * can be handed on by serialization, but the outer wrapper cannot.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class MacTransDetInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String mainImg0;
        private String mainImg1;
        private String mainImg2;
        private String goods_name;
        private String price;
        private String goods_desc;
        /**
         * desc_imgs is a single string, unlike the three separate main image fields.
         */
        private String desc_imgs;
        /**
         * min_num is a string, so it must be parsed before it is compared with a chosen quantity.
         */
        private String min_num;
        private List<ColorListBean> color_list;
        private String size;
        private String goods_code;
        private String id;
        private String hp_id;

        public String getMainImg0() {
            return mainImg0;
        }

        public String getMainImg1() {
            return mainImg1;
        }

        public String getMainImg2() {
            return mainImg2;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public String getDesc_imgs() {
            return desc_imgs;
        }

        public String getMin_num() {
            return min_num;
        }

        public List<ColorListBean> getColor_list() {
            return color_list;
        }

        public String getSize() {
            return size;
        }

        public String getGoods_code() {
            return goods_code;
        }

        public String getId() {
            return id;
        }

        public String getHp_id() {
            return hp_id;
        }

        public static class ColorListBean implements Serializable {
            private String color;

            public String getColor() {
                return color;
            }
        }
    }
}
