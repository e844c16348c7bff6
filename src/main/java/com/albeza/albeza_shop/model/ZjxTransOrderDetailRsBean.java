/*
 * Holds the response for one order-flow detail as a header object and a body of order fields, each
 * reached through its own getter and setter. BodyBean is a flat set of underscore-named fields,
 * nearly all strings, and a few of them have starting values so readers see "0" or an empty string
 * instead of null when nothing set them. Both classes implement Serializable without a
 * serialVersionUID, so changing either field list alters the computed one, and earlier serialized
 * copies stop reading back.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * 超级象盟订单流水明细返回类
 */

public class ZjxTransOrderDetailRsBean implements Serializable{

    /**
     * body and header start null, and each getter returns the stored reference unchanged, so a
     * response missing either part hands callers null.
     */
    private BodyBean body;
    private HeaderBean header;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    /**
     * Static nested, so it carries no link to the outer bean and can be built or serialized on its
     * own.
     */
    public static class BodyBean implements Serializable{

        /**
         * id, t0Time and t1Time are ints, so an unset value reads as 0 and cannot be told apart
         * from a real 0.
         */
        private int id;
        private String bx_order_no;
        private String order_no;
        private String bx_type;
        private String create_time;
        private String merchant_no;
        private String one_agent_no;
        private String prod_no;
        private String prod_detail;
        private String bx_unit;
        private String third_order_no;
        /**
         * The amount is kept as text, so any arithmetic with n_prm or n_fee needs parsing first.
         * Unlike those two, n_amt has no starting value and stays null until set.
         */
        private String n_amt;
        /**
         * n_prm and n_fee start as "0", so parsing them as numbers succeeds even when no value was
         * filled in, unless a setter later stores null.
         */
        private String n_prm="0";
        private String n_fee="0";
        private String result_msg;
        private String sys_source;
        private String t_time;
        private String t_begin_time;
        private String t_end_time;
        private String proName;
        private String phone;
        private int t0Time;
        private int t1Time;
        /**
         * Starts empty rather than null, so it can be shown or concatenated without a null check.
         * bx_unit, which sits beside it, has no such default.
         */
        private String bx_unit_zh="";
        /**
         * is_give and send_order both start at "0", so only an explicit "1" from a setter turns on
         * the display their notes describe.
         */
        private String is_give ="0";//1 显示赠送
        private String send_order="0"; //1显示邮寄的提示信息
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBx_order_no() {
            return bx_order_no;
        }

        public void setBx_order_no(String bx_order_no) {
            this.bx_order_no = bx_order_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getThird_order_no() {
            return third_order_no;
        }

        public void setThird_order_no(String third_order_no) {
            this.third_order_no = third_order_no;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getOne_agent_no() {
            return one_agent_no;
        }

        public void setOne_agent_no(String one_agent_no) {
            this.one_agent_no = one_agent_no;
        }

        public String getBx_unit() {
            return bx_unit;
        }

        public void setBx_unit(String bx_unit) {
            this.bx_unit = bx_unit;
        }

        public String getProd_no() {
            return prod_no;
        }

        public void setProd_no(String prod_no) {
            this.prod_no = prod_no;
        }

        public String getProd_detail() {
            return prod_detail;
        }

        public void setProd_detail(String prod_detail) {
            this.prod_detail = prod_detail;
        }

        public String getN_amt() {
            return n_amt;
        }

        public void setN_amt(String n_amt) {
            this.n_amt = n_amt;
        }

        public String getN_prm() {
            return n_prm;
        }

        public void setN_prm(String n_prm) {
            this.n_prm = n_prm;
        }

        public String getN_fee() {
            return n_fee;
        }

        public void setN_fee(String n_fee) {
            this.n_fee = n_fee;
        }

        public String getBx_type() {
            return bx_type;
        }

        public void setBx_type(String bx_type) {
            this.bx_type = bx_type;
        }

        public String getResult_msg() {
            return result_msg;
        }

        public void setResult_msg(String result_msg) {
            this.result_msg = result_msg;
        }

        public String getSys_source() {
            return sys_source;
        }

        public void setSys_source(String sys_source) {
            this.sys_source = sys_source;
        }

        public String getT_time() {
            return t_time;
        }

        public void setT_time(String t_time) {
            this.t_time = t_time;
        }

        public String getT_begin_time() {
            return t_begin_time;
        }

        public void setT_begin_time(String t_begin_time) {
            this.t_begin_time = t_begin_time;
        }

        public String getT_end_time() {
            return t_end_time;
        }

        public void setT_end_time(String t_end_time) {
            this.t_end_time = t_end_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getT0Time() {
            return t0Time;
        }

        public void setT0Time(int t0Time) {
            this.t0Time = t0Time;
        }

        public int getT1Time() {
            return t1Time;
        }

        public void setT1Time(int t1Time) {
            this.t1Time = t1Time;
        }

        public String getBx_unit_zh() {
            return bx_unit_zh;
        }

        public void setBx_unit_zh(String bx_unit_zh) {
            this.bx_unit_zh = bx_unit_zh;
        }

        public String getIs_give() {
            return is_give;
        }

        public void setIs_give(String is_give) {
            this.is_give = is_give;
        }

        public String getSend_order() {
            return send_order;
        }

        public void setSend_order(String send_order) {
            this.send_order = send_order;
        }
    }
}
