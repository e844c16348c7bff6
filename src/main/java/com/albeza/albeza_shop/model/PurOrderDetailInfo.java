/*
 * Holds the full detail of one purchase order in a single BodyBean: goods, price and quantity,
 * status, receiver, seller, logistics and timing fields. Only BodyBean is Serializable, so the
 * detail can be passed on without its wrapper. Every field except order_status is text, so callers
 * must parse prices, counts and times, and all fields stay null until assigned by reflection.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PurOrderDetailInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and any change
     * to the fields stops previously serialized copies from reading back.
     */
    public static class BodyBean implements Serializable {
        private String order_no;
        private String mainImg0;
        private String goods_name;
        private String price;
        private String num;
        private String logistics_order_no;
        /**
         * An int, so an absent status reads 0 and cannot be told apart from a real status of 0.
         */
        private int order_status;
        /**
         * total_price sits next to price and num, but nothing here checks that it equals their
         * product, so show the value as received.
         */
        private String total_price;
        private String receiver;
        private String receiver_phone;
        private String receive_address;
        private String color;
        private String size;
        private String saleMerName;
        private String saleMerPhone;
        private String trans_time;
        private String logistics_company;
        private String afterStatus;
        private String trans_type;
        private String create_time;
        private String expire_hour;

        public String getOrder_no() {
            return order_no;
        }

        public String getMainImg0() {
            return mainImg0;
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

        public String getLogistics_order_no() {
            return logistics_order_no;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public String getReceive_address() {
            return receive_address;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }

        public String getSaleMerName() {
            return saleMerName;
        }

        public String getSaleMerPhone() {
            return saleMerPhone;
        }

        public String getTrans_time() {
            return trans_time;
        }

        public String getLogistics_company() {
            return logistics_company;
        }

        public String getAfterStatus() {
            return afterStatus;
        }

        public String getTrans_type() {
            return trans_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getExpire_hour() {
            return expire_hour;
        }
    }
}
