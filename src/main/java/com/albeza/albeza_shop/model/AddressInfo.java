/*
 * Wraps a list of address entries under body; each BodyBean holds text fields for the receiver,
 * phone and address parts, plus an int id and an int is_default. Only BodyBean is Serializable, so
 * one entry can be passed on its own, while an AddressInfo as a whole cannot be serialized.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class AddressInfo {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * receiver, receiver_phone, the three region parts and address have setters, so an entry can
     * be edited in place; address_detail, id and is_default can only be read.
     */
    public static class BodyBean implements Serializable {
        /**
         * is_default is an int rather than a boolean, and this class does not fix which value
         * means default; it is 0 when never set.
         */
        private int is_default;
        private String receiver;
        private String receiver_phone;
        private String address_province;
        private String address_city;
        private String address_county;
        private String address_detail;
        private int id;
        /**
         * address is stored separately from the province, city, county and detail parts, and
         * setting one never updates the others.
         */
        private String address;

        public int getIs_default() {
            return is_default;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public void setReceiver_phone(String receiver_phone) {
            this.receiver_phone = receiver_phone;
        }

        public String getAddress_province() {
            return address_province;
        }

        public void setAddress_province(String address_province) {
            this.address_province = address_province;
        }

        public String getAddress_city() {
            return address_city;
        }

        public void setAddress_city(String address_city) {
            this.address_city = address_city;
        }

        public String getAddress_county() {
            return address_county;
        }

        public void setAddress_county(String address_county) {
            this.address_county = address_county;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public int getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
