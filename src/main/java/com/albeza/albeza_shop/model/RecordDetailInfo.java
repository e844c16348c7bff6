/*
 * Describes one transaction's detail reply, with a JsonHeader base and all detail values held in a
 * nested body entity. The outer class only stores and returns that body. The body is a flat
 * serializable bean of plain getter and setter pairs, and its fields are independent of each
 * other: no setter derives, checks or updates another field. Money values are split between double
 * fields (trans_amount, merchant_fee, verification_fee, actual_fee, deduction_fee) and string
 * fields (deduction_mer_fee, mer_actual_fee, merchant_price), so callers must parse the string
 * fields before combining them with the others.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * If JsonHeader does not itself implement Serializable, Java serialization skips its fields and
 * rebuilds them through its no-argument constructor when reading the object back.
 */
public class RecordDetailInfo extends JsonHeader implements Serializable {

    /**
     * Stays null until setBody is called, so readers of a freshly built instance must check
     * getBody before using it.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * It is static so it can be created without an outer instance, and it implements Serializable
     * because serializing the outer object also writes this field; otherwise that write would fail
     * with NotSerializableException.
     */
    public static class BodyEntity implements Serializable {

        /**
         * Primitive, so a body whose id was never set reads as 0 rather than null.
         */
        private int id;
        private String order_no;
        /**
         * A long with no conversion in this class, and an absent value reads as 0.
         */
        private long trans_time;
        /**
         * Stored as a binary double, so decimal amounts such as 0.1 are not exact, and adding many
         * of them can drift by small fractions.
         */
        private double trans_amount;
        private String pay_method;
        /**
         * Kept separately from pay_method and never derived from it, so setting one leaves the
         * other unchanged.
         */
        private String pay_method_n;
        private String settlement_method;
        /**
         * The numeric settle_status and the text settle_status_n are set independently, and
         * nothing here keeps them consistent.
         */
        private int settle_status;
        private double merchant_fee;
        private String merchant_name;
        private String device_sn;
        private String settle_status_n;
        private String account_no;
        private String bank_name;
        private String acq_enname;
        private String trans_type;
        private String trans_status_n;
        private String trans_type_n;
        private String merchant_no;
        private String acq_serial_no;
        private String acq_batch_no;
        private String acq_reference_no;
        private String acq_auth_no;
        private String bp_name;
        private String nonce_str;
        private String sign_img;

        public String getPay_method_n() {
            return pay_method_n;
        }

        public void setPay_method_n(String pay_method_n) {
            this.pay_method_n = pay_method_n;
        }

        /**
         * Reads verification_fee, which is declared just below this setter pair, and returns 0.0
         * until a value is set.
         */
        public double getVerification_fee() {
            return verification_fee;
        }

        public void setVerification_fee(double verification_fee) {
            this.verification_fee = verification_fee;
        }

        private double verification_fee;

        /**
         * Unlike mer_actual_fee and deduction_mer_fee below, which are strings, this fee and
         * deduction_fee are doubles and need no parsing.
         */
        private double actual_fee;//手续费
        private double deduction_fee;
        private String deduction_mer_fee;
        private String mer_actual_fee;
        private String merchant_price;
        private String acq_merchant_name;
        private String acq_merchant_no;
        private String acq_terminal_no;
        private String unionpay_mer_no;
        private String special;
        /**
         * Starts as the string "0" instead of null, so a caller comparing it with equals on a
         * fresh body gets a defined result.
         */
        private String isZJX = "0";
        private String bx_type;
        private int tisId;
        /**
         * The explicit 0 matches Java's default for float, and float holds fewer significant
         * digits than the double money fields.
         */
        private float n_prm = 0;
        /**
         * Like isZJX, this is a string flag that starts as "0" and is replaced only through
         * setIsGive.
         */
        private String isGive = "0";

        public int getTisId() {
            return tisId;
        }

        public void setTisId(int tisId) {
            this.tisId = tisId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public long getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(long trans_time) {
            this.trans_time = trans_time;
        }

        public double getTrans_amount() {
            return trans_amount;
        }

        public void setTrans_amount(double trans_amount) {
            this.trans_amount = trans_amount;
        }

        public String getPay_method() {
            return pay_method;
        }

        public void setPay_method(String pay_method) {
            this.pay_method = pay_method;
        }

        public String getSettlement_method() {
            return settlement_method;
        }

        public void setSettlement_method(String settlement_method) {
            this.settlement_method = settlement_method;
        }

        public int getSettle_status() {
            return settle_status;
        }

        public void setSettle_status(int settle_status) {
            this.settle_status = settle_status;
        }

        public double getMerchant_fee() {
            return merchant_fee;
        }

        public void setMerchant_fee(double merchant_fee) {
            this.merchant_fee = merchant_fee;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getSettle_status_n() {
            return settle_status_n;
        }

        public void setSettle_status_n(String settle_status_n) {
            this.settle_status_n = settle_status_n;
        }

        public String getAccount_no() {
            return account_no;
        }

        public void setAccount_no(String account_no) {
            this.account_no = account_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAcq_enname() {
            return acq_enname;
        }

        public void setAcq_enname(String acq_enname) {
            this.acq_enname = acq_enname;
        }

        public String getTrans_type() {
            return trans_type;
        }

        public void setTrans_type(String trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_status_n() {
            return trans_status_n;
        }

        public void setTrans_status_n(String trans_status_n) {
            this.trans_status_n = trans_status_n;
        }

        public String getTrans_type_n() {
            return trans_type_n;
        }

        public void setTrans_type_n(String trans_type_n) {
            this.trans_type_n = trans_type_n;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getAcq_serial_no() {
            return acq_serial_no;
        }

        public void setAcq_serial_no(String acq_serial_no) {
            this.acq_serial_no = acq_serial_no;
        }

        public String getAcq_batch_no() {
            return acq_batch_no;
        }

        public void setAcq_batch_no(String acq_batch_no) {
            this.acq_batch_no = acq_batch_no;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public void setAcq_reference_no(String acq_reference_no) {
            this.acq_reference_no = acq_reference_no;
        }

        public String getAcq_auth_no() {
            return acq_auth_no;
        }

        public void setAcq_auth_no(String acq_auth_no) {
            this.acq_auth_no = acq_auth_no;
        }

        public String getBp_name() {
            return bp_name;
        }

        public void setBp_name(String bp_name) {
            this.bp_name = bp_name;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getSign_img() {
            return sign_img;
        }

        public void setSign_img(String sign_img) {
            this.sign_img = sign_img;
        }

        /**
         * Returns the double fee with no rounding, so displaying it to cents requires formatting
         * by the caller.
         */
        public double getActual_fee() {
            return actual_fee;
        }

        public void setActual_fee(double actual_fee) {
            this.actual_fee = actual_fee;
        }

        public double getDeduction_fee() {
            return deduction_fee;
        }

        public void setDeduction_fee(double deduction_fee) {
            this.deduction_fee = deduction_fee;
        }

        /**
         * Returned as raw text, so a caller comparing it with deduction_fee must first parse it
         * and handle null or malformed input.
         */
        public String getDeduction_mer_fee() {
            return deduction_mer_fee;
        }

        public void setDeduction_mer_fee(String deduction_mer_fee) {
            this.deduction_mer_fee = deduction_mer_fee;
        }

        public String getMer_actual_fee() {
            return mer_actual_fee;
        }

        public void setMer_actual_fee(String mer_actual_fee) {
            this.mer_actual_fee = mer_actual_fee;
        }

        /**
         * Returned as stored text, unlike trans_amount, which is already numeric.
         */
        public String getMerchant_price() {
            return merchant_price;
        }

        public void setMerchant_price(String merchant_price) {
            this.merchant_price = merchant_price;
        }

        public String getAcq_merchant_name() {
            return acq_merchant_name;
        }

        public void setAcq_merchant_name(String acq_merchant_name) {
            this.acq_merchant_name = acq_merchant_name;
        }

        public String getAcq_merchant_no() {
            return acq_merchant_no;
        }

        public void setAcq_merchant_no(String acq_merchant_no) {
            this.acq_merchant_no = acq_merchant_no;
        }

        public String getAcq_terminal_no() {
            return acq_terminal_no;
        }

        public void setAcq_terminal_no(String acq_terminal_no) {
            this.acq_terminal_no = acq_terminal_no;
        }

        public String getUnionpay_mer_no() {
            return unionpay_mer_no;
        }

        public void setUnionpay_mer_no(String unionpay_mer_no) {
            this.unionpay_mer_no = unionpay_mer_no;
        }

        public String getSpecial() {
            return special;
        }

        public void setSpecial(String special) {
            this.special = special;
        }

        /**
         * Returns "0" for any body where setIsZJX was never called.
         */
        public String getIsZJX() {
            return isZJX;
        }

        public void setIsZJX(String isZJX) {
            this.isZJX = isZJX;
        }

        public String getBx_type() {
            return bx_type;
        }

        public void setBx_type(String bx_type) {
            this.bx_type = bx_type;
        }

        /**
         * Returns the float as stored; comparing it with the double fields widens it, and that can
         * show float rounding in extra digits.
         */
        public float getN_prm() {
            return n_prm;
        }

        public void setN_prm(float n_prm) {
            this.n_prm = n_prm;
        }

        /**
         * Returns "0" unless a setter has changed it, so a null result only occurs if null was
         * explicitly passed in.
         */
        public String getIsGive() {
            return isGive;
        }

        public void setIsGive(String isGive) {
            this.isGive = isGive;
        }
    }
}
