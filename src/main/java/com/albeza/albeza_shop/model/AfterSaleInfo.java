/*
 * Holds one page of after-sale records. The body carries a list of ContentBean entries and
 * totalPages, which callers can compare with the page they asked for to tell whether more pages
 * remain. Only the entries are Serializable, so a single record can be handed on by serialization
 * but the page wrapper cannot.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class AfterSaleInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ContentBean> content;
        /**
         * totalPages is an int, so it reads 0 when the value was never set.
         */
        private int totalPages;

        public List<ContentBean> getContent() {
            return content;
        }

        public int getTotalPages() {
            return totalPages;
        }

        /**
         * BodyBean and AfterSaleInfo do not implement Serializable, so a single entry can be
         * serialized but the page that holds it cannot.
         */
        public static class ContentBean implements Serializable {
            private String order_no;
            private String main_img;
            private String goods_name;
            private String price;
            private String num;
            private String cjt_order_id;
            private String after_sale_id;
            private String status;
            private String after_sale_order_no;

            public String getOrder_no() {
                return order_no;
            }

            public String getMain_img() {
                return main_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getCjt_order_id() {
                return cjt_order_id;
            }

            public String getAfter_sale_id() {
                return after_sale_id;
            }

            public String getStatus() {
                return status;
            }

            public String getAfter_sale_order_no() {
                return after_sale_order_no;
            }
        }
    }
}
