/*
 * Nests AnswersBean, a read-only record holding a message, a status and a creation time as text,
 * inside nested static classes; the outer classes declare no fields of their own.
 */
package com.albeza.albeza_shop.model;

public class NewestanswerBean {

    public static class BodyBean {

        public static class AnswersBean {
            private String riskDealMsg;
            private String merStatus;
            private String createTime;

            public String getRiskDealMsg() {
                return riskDealMsg;
            }

            public String getMerStatus() {
                return merStatus;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
