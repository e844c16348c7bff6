/*
 * Holds one card-swipe trade as a header inherited from JsonHeader plus one nested BodyEntity, and
 * the outer class reaches the body only through getBody and setBody. BodyEntity is a flat set of
 * fields with matching getters and setters, and a toString that renders part of them as text.
 * Every field except amount is a string. Both classes implement Serializable and neither declares
 * a serialVersionUID, so adding, removing or retyping a field changes the computed one, and copies
 * serialized before the change will no longer read back.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 *
 * 刷卡交易model
 *
 */
public class SwipeTradeModel extends JsonHeader implements Serializable{

    /**
     * Stays null until setBody stores a body, so callers must check it before reading any trade
     * field. getBody hands back the same reference without copying, so changes made through it
     * show on this model.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Static, so it holds no reference to an enclosing SwipeTradeModel and can be built or
     * serialized on its own. It must be Serializable itself because the outer model's body field
     * is serialized with it.
     */
    public static class BodyEntity implements Serializable{
        private String divNo;//刷卡商户号
        private String terminalNo;//刷卡终端号
        /**
         * The only numeric field, a double that starts at 0.0. fee and the other values stay
         * strings, so combining amount with fee needs the fee parsed first.
         */
        private double amount;//总金额
        private String bjournal;//交易流水
        private String batchNo;//刷卡批次号
        private String transTime;//交易时间
        private String posMid;//POS机sn号
        private String acqMerchantName;//无卡商户名称
        private String orderId;//订单号
        private String fee;//手续费
        private String acqMerchantNo;//无卡商户号
        private String userName;//持卡人姓名
        private String acqReferenceNo;//无卡参考号
        private String cardNo;//卡号
        private String acqBatchNo;//无卡批次号
        private String serialNo;//流水号
        private String transType;//交易类型
        private String acqTerminalNo;//无卡终端号
        private String acqSerialNo;//无卡流水号
        private String acqEnname;//无卡商户英文名
        private String bxType;//是否是保险订单
        private String isBxWarn; //是否需要弹出保险提示-- 1-弹出 0-不弹出
        private String bxUnit; //保险机构
        private String unionpayMerNo;//当前交易银联商户序列号
        private String cardType ; //"xxx卡" 状态
        /**
         * Starts as "0" while every other field here starts null or 0.0, so a body never passed to
         * setIsZJX reads as the "0" case of the note beside it.
         */
        private String isZJX="0"; //是否是超级盟主--0-不是 1-是
        /**
         * Has no note and no fixed set of values in this code. It is carried as an opaque string
         * through getSpecial and setSpecial.
         */
        private String special;

        public String getSpecial() {
            return special;
        }

        public void setSpecial(String special) {
            this.special = special;
        }

        public String getUnionpayMerNo() {
            return unionpayMerNo;
        }

        public void setUnionpayMerNo(String unionpayMerNo) {
            this.unionpayMerNo = unionpayMerNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getDivNo() {
            return divNo;
        }

        public void setDivNo(String divNo) {
            this.divNo = divNo;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        /**
         * Returns 0.0 when no amount was ever set, which cannot be told apart from a real zero
         * amount.
         */
        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getBjournal() {
            return bjournal;
        }

        public void setBjournal(String bjournal) {
            this.bjournal = bjournal;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public String getPosMid() {
            return posMid;
        }

        public void setPosMid(String posMid) {
            this.posMid = posMid;
        }

        public String getAcqMerchantName() {
            return acqMerchantName;
        }

        public void setAcqMerchantName(String acqMerchantName) {
            this.acqMerchantName = acqMerchantName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public void setAcqMerchantNo(String acqMerchantNo) {
            this.acqMerchantNo = acqMerchantNo;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAcqReferenceNo() {
            return acqReferenceNo;
        }

        public void setAcqReferenceNo(String acqReferenceNo) {
            this.acqReferenceNo = acqReferenceNo;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getAcqBatchNo() {
            return acqBatchNo;
        }

        public void setAcqBatchNo(String acqBatchNo) {
            this.acqBatchNo = acqBatchNo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getAcqTerminalNo() {
            return acqTerminalNo;
        }

        public void setAcqTerminalNo(String acqTerminalNo) {
            this.acqTerminalNo = acqTerminalNo;
        }

        public String getAcqSerialNo() {
            return acqSerialNo;
        }

        public void setAcqSerialNo(String acqSerialNo) {
            this.acqSerialNo = acqSerialNo;
        }

        public String getAcqEnname() {
            return acqEnname;
        }

        public void setAcqEnname(String acqEnname) {
            this.acqEnname = acqEnname;
        }

        public String getBxUnit() {
            return bxUnit;
        }

        public void setBxUnit(String bxUnit) {
            this.bxUnit = bxUnit;
        }

        public String getIsBxWarn() {
            return isBxWarn;
        }

        public void setIsBxWarn(String isBxWarn) {
            this.isBxWarn = isBxWarn;
        }

        /**
         * Concatenates only the first nineteen declared fields, divNo through acqSerialNo, in
         * declaration order. acqEnname, bxType, isBxWarn, bxUnit, unionpayMerNo, cardType, isZJX
         * and special do not appear in the text.
         */
        @Override
        public String toString() {
            // Each string field is wrapped in single quotes, and an unset one prints as the word
            // null inside them; amount is unquoted. For example, divNo "881", no terminalNo and
            // amount 12.5 give a text that starts BodyEntity{divNo='881', terminalNo='null',
            // amount=12.5.
            return "BodyEntity{" +
                    "divNo='" + divNo + '\'' +
                    ", terminalNo='" + terminalNo + '\'' +
                    ", amount=" + amount +
                    ", bjournal='" + bjournal + '\'' +
                    ", batchNo='" + batchNo + '\'' +
                    ", transTime='" + transTime + '\'' +
                    ", posMid='" + posMid + '\'' +
                    ", acqMerchantName='" + acqMerchantName + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", fee='" + fee + '\'' +
                    ", acqMerchantNo='" + acqMerchantNo + '\'' +
                    ", userName='" + userName + '\'' +
                    ", acqReferenceNo='" + acqReferenceNo + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", acqBatchNo='" + acqBatchNo + '\'' +
                    ", serialNo='" + serialNo + '\'' +
                    ", transType='" + transType + '\'' +
                    ", acqTerminalNo='" + acqTerminalNo + '\'' +
                    ", acqSerialNo='" + acqSerialNo + '\'' +
                    '}';
        }

        public String getIsZJX() {
            return isZJX;
        }

        public void setIsZJX(String isZJX) {
            this.isZJX = isZJX;
        }

        public String getBxType() {
            return bxType;
        }

        public void setBxType(String bxType) {
            this.bxType = bxType;
        }
    }
}
