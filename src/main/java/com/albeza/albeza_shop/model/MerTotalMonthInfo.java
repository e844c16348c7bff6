/*
 * Holds one page of monthly trade totals: the outer object wraps a BodyBean, and the BodyBean
 * carries the page's MonthTradeList rows and the total page count. Only getters are declared, so
 * every field keeps its Java default (null, or 0 for totalPages) unless it is assigned by
 * reflection.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class MerTotalMonthInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<MonthTradeList> monthTradeList;
        /**
         * An int, so it reads 0 when the value is absent rather than null.
         */
        private int totalPages;

        public List<MonthTradeList> getMonthTradeList() {
            return monthTradeList;
        }

        public int gettotalPages() {
            return totalPages;
        }

        /**
         * Unlike its enclosing classes, a row is Serializable and can be passed on by itself. Its
         * amounts and counts are kept as text, so callers must parse them before doing arithmetic.
         */
        public static class MonthTradeList implements Serializable {
            private String createTime;
            private String profitType;
            private String totalAmount;
            private String count;

            public String getCreateTime() {
                return createTime;
            }

            public String getProfitType() {
                return profitType;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
