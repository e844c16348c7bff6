/*
 * Read-only data holder wrapping a single BodyBean of fourteen fields, each reachable only through
 * a getter; nothing here validates or converts values.
 */
package com.albeza.albeza_shop.model;

public class AccountDetailInfo {
    /**
     * Stays null when never filled, so callers must check getBody() before reading from it.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String in_acc_no;
        private String bank_name;
        private String order_no;
        /**
         * create_time is the only numeric field. Every amount and fee is kept as text, so callers
         * must parse it before doing arithmetic, and a missing value arrives as null rather than
         * zero.
         */
        private long create_time;
        private String settle_type_n;
        private String settle_status;
        private String settle_type;
        private String pay_method_n;
        private String amount;
        private String actual_fee;
        private String out_amount;
        private String fee_amount;
        private String verification_fee;
        private String settle_fee;

        public String getIn_acc_no() {
            return in_acc_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getOrder_no() {
            return order_no;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getSettle_type_n() {
            return settle_type_n;
        }

        public String getSettle_status() {
            return settle_status;
        }

        public String getSettle_type() {
            return settle_type;
        }

        public String getPay_method_n() {
            return pay_method_n;
        }

        public String getAmount() {
            return amount;
        }

        public String getActual_fee() {
            return actual_fee;
        }

        public String getOut_amount() {
            return out_amount;
        }

        public String getFee_amount() {
            return fee_amount;
        }

        public String getVerification_fee() {
            return verification_fee;
        }

        public String getSettle_fee() {
            return settle_fee;
        }
    }
}
