/*
 * Models a reply that extends JsonHeader and adds a body describing a popup, plus an empty data
 * part. Body holds a flag and a detail object whose fourteen fields are all Strings. Nothing here
 * parses or checks those fields, so amounts, counts and times arrive as text. Body, GivePopDetail
 * and Data do not declare Serializable.
 */
package com.albeza.albeza_shop.model;

public class GivePopupInfo extends JsonHeader{

    /**
     * body : {}
     * data : {}
     */

    private Body body;
    /**
     * body and data both start null. Data has no fields, so even a non-null Data carries no
     * values.
     */
    private Data data;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Body {

        /**
         * The primitive flag reads false when unset. Because its getter is named isIsGivePop,
         * bean-style introspection sees a property called isGivePop rather than givePop.
         */
        private boolean isGivePop;
        /**
         * The detail is null until set, and nothing links it to the flag. Check it for null before
         * reading detail fields, even when isIsGivePop returns true.
         */
        private GivePopDetail givePopDetail;

        public GivePopDetail getGivePopDetail() {
            return givePopDetail;
        }

        public void setGivePopDetail(GivePopDetail givePopDetail) {
            this.givePopDetail = givePopDetail;
        }

        public boolean isIsGivePop() {
            return isGivePop;
        }

        public void setIsGivePop(boolean isGivePop) {
            this.isGivePop = isGivePop;
        }



        /**
         * The fields are copied in and out unchanged. Paired values such as moneyBegin and
         * moneyEnd, or createTimeBegin and createTimeEnd, are separate Strings, and nothing checks
         * that one comes before the other.
         */
        public static class GivePopDetail {
            private String orderNo;
            private String configId;
            private String createTimeBegin;
            private String createTimeEnd;
            private String canClose;
            private String popupTimes;
            private String giveCount;
            private String moneyBegin;
            private String dealCount;
            private String giveType;
            private String moneyEnd;
            private String dealAmount;
            private String sendOrder;
            private String popupPosition;


            public String getConfigId() {
                return configId;
            }

            public void setConfigId(String configId) {
                this.configId = configId;
            }


            public String getPopupPosition() {
                return popupPosition;
            }

            public void setPopupPosition(String popupPosition) {
                this.popupPosition = popupPosition;
            }

            public String getCanClose() {
                return canClose;
            }

            public void setCanClose(String canClose) {
                this.canClose = canClose;
            }

            public String getGiveType() {
                return giveType;
            }

            public void setGiveType(String giveType) {
                this.giveType = giveType;
            }

            public String getGiveCount() {
                return giveCount;
            }

            public void setGiveCount(String giveCount) {
                this.giveCount = giveCount;
            }



            public String getSendOrder() {
                return sendOrder;
            }

            public void setSendOrder(String sendOrder) {
                this.sendOrder = sendOrder;
            }

            public String getPopupTimes() {
                return popupTimes;
            }

            public void setPopupTimes(String popupTimes) {
                this.popupTimes = popupTimes;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getCreateTimeBegin() {
                return createTimeBegin;
            }

            public void setCreateTimeBegin(String createTimeBegin) {
                this.createTimeBegin = createTimeBegin;
            }

            public String getCreateTimeEnd() {
                return createTimeEnd;
            }

            public void setCreateTimeEnd(String createTimeEnd) {
                this.createTimeEnd = createTimeEnd;
            }

            public String getMoneyBegin() {
                return moneyBegin;
            }

            public void setMoneyBegin(String moneyBegin) {
                this.moneyBegin = moneyBegin;
            }

            public String getMoneyEnd() {
                return moneyEnd;
            }

            public void setMoneyEnd(String moneyEnd) {
                this.moneyEnd = moneyEnd;
            }

            public String getDealCount() {
                return dealCount;
            }

            public void setDealCount(String dealCount) {
                this.dealCount = dealCount;
            }

            public String getDealAmount() {
                return dealAmount;
            }

            public void setDealAmount(String dealAmount) {
                this.dealAmount = dealAmount;
            }
        }
    }


    /**
     * This class has no fields or methods, so a Data instance holds no values.
     */
    public static class Data {
    }
}
