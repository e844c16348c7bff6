/*
 * Holds the detail of one after-sale request. The body wraps the order and service order numbers,
 * up to three apply images and three deal images, the goods line, and remarks and times for both
 * the request and its handling. Every value is a string and is exposed through getters only, so
 * numeric fields such as price and num must be parsed by callers.
 */
package com.albeza.albeza_shop.model;

public class AfterSaleDetailInfo {
    /**
     * getBody returns null when no body was assigned, so callers check it before reading any
     * field.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String order_no;
        private String service_order_no;
        /**
         * The images sit in three separate fields rather than a list, so there is no slot for a
         * fourth; any of them reads null when unset.
         */
        private String apply_img0;
        private String apply_img1;
        private String apply_img2;
        /**
         * The deal images mirror the apply images and also have exactly three slots.
         */
        private String deal_img0;
        private String deal_img1;
        private String deal_img2;
        private String deal_remark;
        private String status;
        private String main_img;
        private String goods_name;
        /**
         * price and num are strings, so they must be converted before any arithmetic, and that
         * parsing fails on empty or non-numeric text.
         */
        private String price;
        private String num;
        private String after_sale_type;
        private String apply_remark;
        private String create_time;
        private String deal_time;

        public String getOrder_no() {
            return order_no;
        }

        public String getService_order_no() {
            return service_order_no;
        }

        public String getApply_img0() {
            return apply_img0;
        }

        public String getApply_img1() {
            return apply_img1;
        }

        public String getApply_img2() {
            return apply_img2;
        }

        public String getDeal_img0() {
            return deal_img0;
        }

        public String getDeal_img1() {
            return deal_img1;
        }

        public String getDeal_img2() {
            return deal_img2;
        }

        public String getDeal_remark() {
            return deal_remark;
        }

        public String getStatus() {
            return status;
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

        public String getAfter_sale_type() {
            return after_sale_type;
        }

        public String getApply_remark() {
            return apply_remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDeal_time() {
            return deal_time;
        }
    }
}
