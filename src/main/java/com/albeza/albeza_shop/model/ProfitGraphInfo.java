/*
 * Holds profit chart data in one BodyBean: four link Strings, a begin and end time, a list of
 * ProfitGraphBean points and a list of PerMonthProfitListBean month summaries. Each month summary
 * carries its own list of ProfitChildInfo row beans, so one object can hold the chart, the monthly
 * totals and each month's detail rows together. All nested types are Serializable. Data only comes
 * in through setters; nothing is computed here.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfitGraphInfo implements Serializable{


    /**
     * Null until setBody is called, even though the lists inside it start empty.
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
         * The four links default to "", so a caller can test isEmpty() without a null check unless
         * a setter stored null; beginTime and endTime have no default.
         */
        private String activitySubsidyUrl = "";
        private String tradeProfitUrl ="";
        private String recommendProfitUrl="";
        private String totalProfitUrl="";
        private String beginTime;

        public String getActivitySubsidyUrl() {
            return activitySubsidyUrl;
        }

        public void setActivitySubsidyUrl(String activitySubsidyUrl) {
            this.activitySubsidyUrl = activitySubsidyUrl;
        }

        public String getTradeProfitUrl() {
            return tradeProfitUrl;
        }

        public void setTradeProfitUrl(String tradeProfitUrl) {
            this.tradeProfitUrl = tradeProfitUrl;
        }

        public String getRecommendProfitUrl() {
            return recommendProfitUrl;
        }

        public void setRecommendProfitUrl(String recommendProfitUrl) {
            this.recommendProfitUrl = recommendProfitUrl;
        }

        public String getTotalProfitUrl() {
            return totalProfitUrl;
        }

        public void setTotalProfitUrl(String totalProfitUrl) {
            this.totalProfitUrl = totalProfitUrl;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        private String endTime;

        public List<PerMonthProfitListBean> getPerMonthProfitList() {
            return perMonthProfitList;
        }

        public void setPerMonthProfitList(List<PerMonthProfitListBean> perMonthProfitList) {
            this.perMonthProfitList = perMonthProfitList;
        }

        public List<ProfitGraphBean> getProfitGraph() {
            return profitGraph;
        }

        public void setProfitGraph(List<ProfitGraphBean> profitGraph) {
            this.profitGraph = profitGraph;
        }

        /**
         * Both lists start empty and their getters return the live list, so adding to the result
         * changes the bean; passing null to a setter replaces the empty default.
         */
        private List<PerMonthProfitListBean> perMonthProfitList= new ArrayList<>();
        private List<ProfitGraphBean> profitGraph= new ArrayList<>();

        /**
         * One chart point, with a double Y value and a text X label; Y defaults to 0.0 and X to
         * null.
         */
        public static class ProfitGraphBean implements Serializable {
            private double Y;
            private String X;

            public double getY() {
                return Y;
            }

            public void setY(double Y) {
                this.Y = Y;
            }

            public String getX() {
                return X;
            }

            public void setX(String X) {
                this.X = X;
            }
        }

        public static class PerMonthProfitListBean implements Serializable {
            /**
             * count is a primitive defaulting to 0. Nothing ties it to profitChildList.size(), so
             * a month may report count 3 while its list stays empty.
             */
            private int count;
            private String count_month;
            private String totalProfitAmount;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getCount_month() {
                return count_month;
            }

            public void setCount_month(String count_month) {
                this.count_month = count_month;
            }

            public String getTotalProfitAmount() {
                return totalProfitAmount;
            }

            public void setTotalProfitAmount(String totalProfitAmount) {
                this.totalProfitAmount = totalProfitAmount;
            }

            public List<ProfitChildInfo.BodyBean.MonthProfitListBean> getProfitChildList() {
                return profitChildList;
            }

            public void setProfitChildList(List<ProfitChildInfo.BodyBean.MonthProfitListBean> profitChildList) {
                this.profitChildList = profitChildList;
            }

            /**
             * Starts empty and reuses ProfitChildInfo's row type, so a month's detail rows have
             * the same shape as the rows of a ProfitChildInfo page.
             */
            private List<ProfitChildInfo.BodyBean.MonthProfitListBean> profitChildList = new ArrayList<>();

        }

    }
}
