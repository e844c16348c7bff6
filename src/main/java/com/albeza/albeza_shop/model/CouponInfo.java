/*
 * Holds one page of coupons: the shared HeaderBean for success and error text, and a body with a
 * list of ListBean entries plus totalPage. Each entry carries money fields (balance, faceValue,
 * usedCount) and score counterparts (scoreBalance, scoreFaceValue, scoreUsedCount), along with
 * codes, names, times, an order number and a tid, all as strings. Only activity_type, coupon_model
 * and coupon_status have setters, so those three are the only fields callers can rewrite after an
 * entry is filled.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class CouponInfo {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ListBean> list;
        /**
         * Named totalPage here, unlike totalPages in AfterSaleInfo, and it reads 0 when unset.
         */
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * Serializable, so a single coupon can be handed on by itself; BodyBean and CouponInfo are
         * not Serializable.
         */
        public static class ListBean implements Serializable {
            private String couponNo;
            /**
             * Amounts are strings, so comparing or adding them needs parsing first; as text,
             * '10.5' and '10.50' are not equal.
             */
            private String balance;
            private String activity_type;
            /**
             * The score fields parallel the money fields, but nothing in this class ties the two
             * sets together.
             */
            private String scoreFaceValue;
            private String scoreUsedCount;
            private String createTime;
            private String endTime;
            private String scoreBalance;
            private String coupon_model;
            private String coupon_status;
            private String couponEntryType;
            private String couponName;
            private String couponCode;
            private String faceValue;
            private String usedCount;
            private String cancelVerificationCode;
            private String orderNo;
            private String tid;

            public String getCouponNo() {
                return couponNo;
            }

            public String getBalance() {
                return balance;
            }

            public String getActivity_type() {
                return activity_type;
            }

            /**
             * One of three settable fields, with coupon_model and coupon_status; a change touches
             * only this entry object, not the other entries in the list.
             */
            public void setActivity_type(String activity_type) {
                this.activity_type = activity_type;
            }

            public String getScoreFaceValue() {
                return scoreFaceValue;
            }

            public String getScoreUsedCount() {
                return scoreUsedCount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getScoreBalance() {
                return scoreBalance;
            }

            public String getCoupon_model() {
                return coupon_model;
            }

            public void setCoupon_model(String coupon_model) {
                this.coupon_model = coupon_model;
            }

            public String getCoupon_status() {
                return coupon_status;
            }

            public void setCoupon_status(String coupon_status) {
                this.coupon_status = coupon_status;
            }

            public String getCouponEntryType() {
                return couponEntryType;
            }

            public String getCouponName() {
                return couponName;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public String getFaceValue() {
                return faceValue;
            }

            public String getUsedCount() {
                return usedCount;
            }

            public String getCancelVerificationCode() {
                return cancelVerificationCode;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getTid() {
                return tid;
            }
        }
    }
}
