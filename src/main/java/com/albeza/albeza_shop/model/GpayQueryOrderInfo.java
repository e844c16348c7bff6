/*
 * Models an order query reply that extends JsonHeader and adds a Serializable body. The body holds
 * order, expiry, amount, status and type values as Strings, plus two flags that default to "0".
 * Setters store values unchanged and getters return them, with no parsing or checks.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GpayQueryOrderInfo extends JsonHeader implements Serializable{

    /**
     * This field is null until setBody is called, so callers must check it before reading order
     * data.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable{

        private String order_no;
        private String time_expire;
        /**
         * amount is kept as text, so any arithmetic on it needs parsing first.
         */
        private String amount;
        private String is_expire;
        private String web_order_id;
        private String trade_status;
        private String pay_type;
        /**
         * isZJX and isGive start as "0", so a body made by its constructor reports "0" for them
         * until they are set. The other seven fields start null.
         */
        private String isZJX="0";
        private String isGive="0";

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getTime_expire() {
            return time_expire;
        }

        public void setTime_expire(String time_expire) {
            this.time_expire = time_expire;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(String is_expire) {
            this.is_expire = is_expire;
        }

        public String getWeb_order_id() {
            return web_order_id;
        }

        public void setWeb_order_id(String web_order_id) {
            this.web_order_id = web_order_id;
        }

        public String getTrade_status() {
            return trade_status;
        }

        public void setTrade_status(String trade_status) {
            this.trade_status = trade_status;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getIsZJX() {
            return isZJX;
        }

        public void setIsZJX(String isZJX) {
            this.isZJX = isZJX;
        }

        public String getIsGive() {
            return isGive;
        }

        public void setIsGive(String isGive) {
            this.isGive = isGive;
        }
    }
}
