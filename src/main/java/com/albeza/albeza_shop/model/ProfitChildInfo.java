/*
 * Holds one page of profit records: totalPages plus a list of MonthProfitListBean rows, each with
 * profit amount, time, phone number, type and trade amount as text. Unlike the lists in
 * ProfitGraphInfo, this list has no default, so getMonthProfitList returns null until
 * setMonthProfitList is called, and callers must check before iterating. The row type is also
 * reused by ProfitGraphInfo.PerMonthProfitListBean as its per-month child list.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class ProfitChildInfo implements Serializable{


    /**
     * Null until setBody is called.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable {
        /**
         * Zero when never set, which cannot be told apart from an explicit zero-page result.
         */
        private int totalPages;
        private List<MonthProfitListBean> monthProfitList;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<MonthProfitListBean> getMonthProfitList() {
            return monthProfitList;
        }

        public void setMonthProfitList(List<MonthProfitListBean> monthProfitList) {
            this.monthProfitList = monthProfitList;
        }

        public static class MonthProfitListBean implements Serializable {
            /**
             * profitAmount : 46.57
             * rechargeTime : 2016Q2
             * profitType : 充值返现
             * tradeAmount : 1.00
             */

            private String profitAmount;
            private String rechargeTime;
            private String mobilephone;
            private String profitType;
            private String tradeAmount;

            public String getProfitAmount() {
                return profitAmount;
            }

            public void setProfitAmount(String profitAmount) {
                this.profitAmount = profitAmount;
            }

            public String getRechargeTime() {
                return rechargeTime;
            }

            public void setRechargeTime(String rechargeTime) {
                this.rechargeTime = rechargeTime;
            }

            public String getMobilephone() {
                return mobilephone;
            }

            public void setMobilephone(String mobilephone) {
                this.mobilephone = mobilephone;
            }

            public String getProfitType() {
                return profitType;
            }

            public void setProfitType(String profitType) {
                this.profitType = profitType;
            }

            public String getTradeAmount() {
                return tradeAmount;
            }

            public void setTradeAmount(String tradeAmount) {
                this.tradeAmount = tradeAmount;
            }
        }
    }




}
