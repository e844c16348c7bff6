/*
 * Carries one page of purchase orders. BodyBean holds the page's ContentBean rows and the total
 * page count, and each row summarises an order with its number, status, prices, quantity, goods
 * name and image. Nothing in these classes can be set through the shown methods.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class PurOrderInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ContentBean> content;
        /**
         * An int that defaults to 0, so a response without it reports zero pages rather than null.
         */
        private int totalPages;

        public List<ContentBean> getContent() {
            return content;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public static class ContentBean {
            private String order_no;
            /**
             * An int, so it reads 0 when the status is absent.
             */
            private int order_status;
            private String total_price;
            private String goods_name;
            private String price;
            private String num;
            private String main_img;

            public String getOrder_no() {
                return order_no;
            }

            public int getOrder_status() {
                return order_status;
            }

            public String getTotal_price() {
                return total_price;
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

            public String getMain_img() {
                return main_img;
            }
        }
    }
}
