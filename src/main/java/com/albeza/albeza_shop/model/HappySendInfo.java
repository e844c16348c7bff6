/*
 * Extends JsonHeader with a body describing one activity: two texts, start and end times, a target
 * amount, a price, the transaction total so far, a status string and a cash service id.
 */
package com.albeza.albeza_shop.model;

public class HappySendInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String reachProgressText;
        private String activitiesText;
        private String startTime;
        private String endTime;
        /**
         * Progress can be derived from these numbers, but no method here computes it. For example,
         * transTotal 300 against targetAmout 1000 is 300 / 1000 = 30 percent.
         */
        private double targetAmout;
        private double price;
        private String status;
        private double transTotal;
        private int cashServiceId;

        public String getReachProgressText() {
            return reachProgressText;
        }

        public String getActivitiesText() {
            return activitiesText;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public double getTargetAmout() {
            return targetAmout;
        }

        public double getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public double getTransTotal() {
            return transTotal;
        }

        public int getCashServiceId() {
            return cashServiceId;
        }
    }
}
