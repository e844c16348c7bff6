/*
 * Holds trade totals for a period: begin and end times, three lists of TradeBean points for total,
 * no-card and POS trades, and a per-month list. Each PerMonthTradeListBean carries its own
 * totalAmount and count as strings, plus a list of MerTotalMonthInfo.BodyBean.MonthTradeList
 * entries. That list is the only part of this tree with a setter.
 */
package com.albeza.albeza_shop.model;

import java.util.ArrayList;
import java.util.List;

public class MerTotalGroupInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String beginTime;
        private String endTime;
        private List<TradeBean> totalTrade;
        private List<TradeBean> noCardTrade;
        private List<TradeBean> posTrade;
        private List<PerMonthTradeListBean> perMonthTradeList;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<TradeBean> getTotalTrade() {
            return totalTrade;
        }

        public List<TradeBean> getNoCardTrade() {
            return noCardTrade;
        }

        public List<TradeBean> getPosTrade() {
            return posTrade;
        }

        public List<PerMonthTradeListBean> getPerMonthTradeList() {
            return perMonthTradeList;
        }

        public static class PerMonthTradeListBean {
            /**
             * Starts as an empty list when an instance is constructed, so getMonthInfoList returns
             * a list unless null is assigned. The setter stores the given reference, so later
             * changes to that list show here.
             */
            private List<MerTotalMonthInfo.BodyBean.MonthTradeList> monthInfoList = new ArrayList<>();
            private String createTime;
            private String totalAmount;
            private String count;

            public List<MerTotalMonthInfo.BodyBean.MonthTradeList> getMonthInfoList() {
                return monthInfoList;
            }

            public void setMonthInfoList(List<MerTotalMonthInfo.BodyBean.MonthTradeList> monthInfoList) {
                this.monthInfoList = monthInfoList;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getCount() {
                return count;
            }
        }

        /**
         * Pairs a string x with a double y; an unset y reads 0.0.
         */
        public static class TradeBean {
            private String x;
            private double y;

            public String getX() {
                return x;
            }

            public double getY() {
                return y;
            }
        }
    }
}
