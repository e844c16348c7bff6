/*
 * Holds an order reply with JsonHeader's header and a body of thirteen Strings. They cover the
 * amount, account name and merchant number, two order ids, a mobile, name and card number, and
 * deduct, encourage and overVerification values with two coupon numbers.
 */
package com.albeza.albeza_shop.model;

public class ShopOrderModel extends JsonHeader {
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Every value here, amounts included, is a String with no setter. Numeric use needs parsing
     * and a null check, because a field that was never set stays null.
     */
    public static class BodyEntity {
        private String amount;
        private String accountName;
        private String merchantNo;
        private String orderId;
        private String czfOrderId;
        private String mobile;
        private String name;
        private String cardNo;
        private String deduct;
        private String encourage;
        private String overVerification;
        private String deductCouponNo;
        private String encourageCouponNo;

        public String getAmount() {
            return amount;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCzfOrderId() {
            return czfOrderId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getDeduct() {
            return deduct;
        }

        public String getEncourage() {
            return encourage;
        }

        public String getOverVerification() {
            return overVerification;
        }

        public String getDeductCouponNo() {
            return deductCouponNo;
        }

        public String getEncourageCouponNo() {
            return encourageCouponNo;
        }
    }
}
