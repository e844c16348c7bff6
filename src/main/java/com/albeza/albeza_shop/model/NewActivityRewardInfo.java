/*
 * Wraps a JsonHeader with one BodyBean describing an activity's target, progress and reward, each
 * value stored as given with no computation. Amounts are Strings that start as "0.00" and the two
 * status codes start as "0", so an unfilled body still yields a zero amount and the default code
 * instead of null. The time, remark, order, rule, explanation and type fields have no default and
 * stay null until set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class NewActivityRewardInfo  extends JsonHeader implements Serializable{

    /**
     * Null until setBody is called, even though the fields inside it have defaults.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable  {
        private String activityTargetStatus = "0";//己达标
        /**
         * Start and end times are plain text with no format enforced; parse them only after
         * checking for null.
         */
        private String rewardEndTime;
        /**
         * Amounts are kept as text with two decimals by default; parse before comparing
         * targetAmount with totalAmount, for example new BigDecimal("0.00"). A setter can still
         * store null or text in another format.
         */
        private String targetAmount = "0.00";
        private String remark;
        private String activeOrder;
        private String rewardAmount= "0.00";
        private String rewardStartTime;
        private String rewardAccountStatus = "0";//己发放
        private String totalAmount = "0.00";

        public String getActivityTargetStatus() {
            return activityTargetStatus;
        }

        public void setActivityTargetStatus(String activityTargetStatus) {
            this.activityTargetStatus = activityTargetStatus;
        }

        public String getRewardEndTime() {
            return rewardEndTime;
        }

        public void setRewardEndTime(String rewardEndTime) {
            this.rewardEndTime = rewardEndTime;
        }

        public String getTargetAmount() {
            return targetAmount;
        }

        public void setTargetAmount(String targetAmount) {
            this.targetAmount = targetAmount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getActiveOrder() {
            return activeOrder;
        }

        public void setActiveOrder(String activeOrder) {
            this.activeOrder = activeOrder;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(String rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getRewardStartTime() {
            return rewardStartTime;
        }

        public void setRewardStartTime(String rewardStartTime) {
            this.rewardStartTime = rewardStartTime;
        }

        public String getRewardAccountStatus() {
            return rewardAccountStatus;
        }

        public void setRewardAccountStatus(String rewardAccountStatus) {
            this.rewardAccountStatus = rewardAccountStatus;
        }



        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }

        public String getActiveRules() {
            return activeRules;
        }

        public void setActiveRules(String activeRules) {
            this.activeRules = activeRules;
        }

        /**
         * Stored, not computed: with 30 done against a target of 120 the stated formula gives
         * 30/120*100 = 25, which the producer must set. The int default 0 reads as no progress.
         */
        private int proportion = 0; //达标进度预算=实际已完成/目标值*100
        private String activeRules; //活动规则

        public String getActiveExplain() {
            return activeExplain;
        }

        public void setActiveExplain(String activeExplain) {
            this.activeExplain = activeExplain;
        }

        private String activeExplain; //活动说明

        public String getXhlfActivityType() {
            return xhlfActivityType;
        }

        public void setXhlfActivityType(String xhlfActivityType) {
            this.xhlfActivityType = xhlfActivityType;
        }

        /**
         * The type codes are text, so compare with "2".equals(...) rather than as numbers.
         */
        private String xhlfActivityType; //（1=代理商活动2=商户活动3=老板通）

    }
}
