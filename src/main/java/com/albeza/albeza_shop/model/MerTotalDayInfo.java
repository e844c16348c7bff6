/*
 * Holds a bare list of Serializable entries, each with a profitType, a profitFromAmount string, a
 * creation time and a phone number. The outer wrapper itself is not Serializable.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class MerTotalDayInfo {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String profitType;
        /**
         * The amount stays a string, so it must be parsed before it is summed.
         */
        private String profitFromAmount;
        private String createTime;
        private String mobilephone;

        public String getProfitType() {
            return profitType;
        }

        public String getProfitFromAmount() {
            return profitFromAmount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMobilephone() {
            return mobilephone;
        }
    }
}
