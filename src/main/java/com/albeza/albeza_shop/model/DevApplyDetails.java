/*
 * Wraps an order detail record under a data property and inherits its other fields from
 * JsonHeader. The nested Data class carries the order, goods, receiver and logistics fields as
 * Strings, with plain getters and setters and no logic. Because Data is a non-static inner class,
 * each instance is tied to an enclosing DevApplyDetails. setData stores whatever Data it is given,
 * and getData returns null until one is set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class DevApplyDetails extends JsonHeader {
    /**
     * Null until setData is called. getData then returns that same instance, not a copy, so edits
     * through it change this object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static, so creating one outside this class needs an existing DevApplyDetails, as in
     * details.new Data(), and it keeps a reference to that outer object. No serialVersionUID is
     * declared, so the JVM computes one from the class shape, and adding or removing a field
     * changes it.
     */
    public class Data implements Serializable{
        private String brand_code;
        private String create_time;
        private String g_desc;
        private String g_name;
        private String good_code;
        private String id;
        private String is_platform;
        private String last_update;
        /**
         * Quantity kept as text. Any arithmetic with price needs parsing first, and a null or
         * non-numeric value has to be handled by the caller.
         */
        private String num;
        private String one_user_code;
        private String order_no;
        private String order_status;
        private String post_status;
        /**
         * price and total_amount are independent Strings. Nothing here derives one from the other,
         * for example as num times price, or checks that they agree.
         */
        private String price;
        private String real_name;
        private String send_time;
        private String trans_no;
        private String trans_time;
        /**
         * The three receiver fields are set one by one. An order can hold a receiver name with a
         * null address or mobile, since nothing enforces them together.
         */
        private String receiver;//收货人
        private String receiver_address;//收货地址
        private String receiver_mobile;//收货人手机号
        private String remark;//备注
        private String total_amount;//实付款

        /**
         * trans_status is separate from order_status and post_status. Each setter changes only its
         * own field, so status logic must pick the right one.
         */
        private String trans_status;//物流状态
        private String two_user_code;
        private String user_code;//用户编号
        private String user_node;//角色节点
        /**
         * trans_channel and transport_company are distinct fields. Setting one does not fill the
         * other.
         */
        private String trans_channel;//物流公司
        private String transport_company;
        /**
         * img and img_url are different fields, for the logistics image and the goods image.
         * Swapping their getters shows the wrong picture.
         */
        private String img;//物流图片
        private String post_no;//物流单号

        private String goods_desc;//商品描述
        private String img_url;//商品图片
        private String send_type;//是否需要物流对比
        private String poster_code;//物流id
        private String ship_way;//配送方式 0 快递 1 自提

        public String getBrand_code() {
            return brand_code;
        }

        public void setBrand_code(String brand_code) {
            this.brand_code = brand_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getG_desc() {
            return g_desc;
        }

        public void setG_desc(String g_desc) {
            this.g_desc = g_desc;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getGood_code() {
            return good_code;
        }

        public void setGood_code(String good_code) {
            this.good_code = good_code;
        }

        /**
         * id is a String here, unlike the int bp_id in ContentBean. Comparisons need equals, not
         * ==.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_platform() {
            return is_platform;
        }

        public void setIs_platform(String is_platform) {
            this.is_platform = is_platform;
        }

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOne_user_code() {
            return one_user_code;
        }

        public void setOne_user_code(String one_user_code) {
            this.one_user_code = one_user_code;
        }

        /**
         * order_no, trans_no and post_no are three separate identifiers. This class keeps them
         * apart and never copies one into another.
         */
        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getPost_status() {
            return post_status;
        }

        public void setPost_status(String post_status) {
            this.post_status = post_status;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getTrans_no() {
            return trans_no;
        }

        public void setTrans_no(String trans_no) {
            this.trans_no = trans_no;
        }

        public String getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }

        public String getReceiver_mobile() {
            return receiver_mobile;
        }

        public void setReceiver_mobile(String receiver_mobile) {
            this.receiver_mobile = receiver_mobile;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Returns the amount text as received, with whatever formatting it carried. Nothing here
         * rounds it or validates it.
         */
        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getTrans_status() {
            return trans_status;
        }

        public void setTrans_status(String trans_status) {
            this.trans_status = trans_status;
        }

        public String getTwo_user_code() {
            return two_user_code;
        }

        public void setTwo_user_code(String two_user_code) {
            this.two_user_code = two_user_code;
        }

        public String getUser_code() {
            return user_code;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public String getUser_node() {
            return user_node;
        }

        public void setUser_node(String user_node) {
            this.user_node = user_node;
        }

        public String getTrans_channel() {
            return trans_channel;
        }

        public void setTrans_channel(String trans_channel) {
            this.trans_channel = trans_channel;
        }

        public String getTransport_company() {
            return transport_company;
        }

        public void setTransport_company(String transport_company) {
            this.transport_company = transport_company;
        }

        /**
         * Returns the logistics image from img, not the goods image in img_url.
         */
        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPost_no() {
            return post_no;
        }

        public void setPost_no(String post_no) {
            this.post_no = post_no;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        /**
         * Returns img_url, which is independent of the img field.
         */
        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getSend_type() {
            return send_type;
        }

        public void setSend_type(String send_type) {
            this.send_type = send_type;
        }

        public String getPoster_code() {
            return poster_code;
        }

        public void setPoster_code(String poster_code) {
            this.poster_code = poster_code;
        }

        /**
         * Returned as text, so callers compare it with "0" or "1" as strings and must treat null
         * as a separate case.
         */
        public String getShip_way() {
            return ship_way;
        }

        public void setShip_way(String ship_way) {
            this.ship_way = ship_way;
        }
    }
}
