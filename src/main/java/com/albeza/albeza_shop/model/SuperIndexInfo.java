/*
 * Carries home-index data: a body with balance and totals, share, save, profit-description and
 * rules URLs, a banner code, and lists of banners and profit details. Every class here implements
 * Serializable, and their fields are Strings, ints or Lists. The figures are kept as text, so
 * arithmetic or sorting needs parsing first. Getters return the stored references, and nothing is
 * derived or validated.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SuperIndexInfo implements Serializable{

    /**
     * Null until setBody runs, so callers must check it before reading any figure.
     */
    private BodyBean body;


    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Every field but isCJTMerchant starts null, including both lists, which are not empty lists;
     * iterating them needs a null check.
     */
    public static class BodyBean implements Serializable{
        // 是否是CJT商户，默认 "0"
        private String isCJTMerchant = "0";

        /**
         * Kept as text, like the three totals below, so adding or comparing amounts needs parsing
         * first; for example, "9.5" compared as text is greater than "10".
         */
        private String balance;
        private String shareUrl;
        private String saveUrl;
        private String profitDescUrl;
        private String rulesUrl;
        private String totalMerchantNum;
        private String totalProfit;
        private String totalTrade;
        private String banner_code;
        /**
         * Entries come in the order the list was set; nothing here sorts them by weight or time.
         */
        private List<BannerListBean> bannerList;
        private List<ProfitDetailBean> profitDetail;


        public String getTotalProfit() {
            return totalProfit;
        }

        public void setTotalProfit(String totalProfit) {
            this.totalProfit = totalProfit;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }


        public String getTotalMerchantNum() {
            return totalMerchantNum;
        }

        public void setTotalMerchantNum(String totalMerchantNum) {
            this.totalMerchantNum = totalMerchantNum;
        }

        public String getTotalTrade() {
            return totalTrade;
        }

        public void setTotalTrade(String totalTrade) {
            this.totalTrade = totalTrade;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        public List<ProfitDetailBean> getProfitDetail() {
            return profitDetail;
        }

        public void setProfitDetail(List<ProfitDetailBean> profitDetail) {
            this.profitDetail = profitDetail;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getSaveUrl() {
            return saveUrl;
        }

        public void setSaveUrl(String saveUrl) {
            this.saveUrl = saveUrl;
        }

        public String getProfitDescUrl() {
            return profitDescUrl;
        }

        public void setProfitDescUrl(String profitDescUrl) {
            this.profitDescUrl = profitDescUrl;
        }

        public String getRulesUrl() {
            return rulesUrl;
        }

        public void setRulesUrl(String rulesUrl) {
            this.rulesUrl = rulesUrl;
        }

        /**
         * Returns "0" on a new body rather than null, but a setter call with null replaces that
         * default with null.
         */
        public String getIsCJTMerchant() {
            return isCJTMerchant;
        }

        public void setIsCJTMerchant(String isCJTMerchant) {
            this.isCJTMerchant = isCJTMerchant;
        }

        public String getBanner_code() {
            return banner_code;
        }

        public void setBanner_code(String banner_code) {
            this.banner_code = banner_code;
        }

        /**
         * Holds a single text field and nothing else.
         */
        public static class ProfitDetailBean implements Serializable{
            private String profit_name;

            public String getProfit_name() {
                return profit_name;
            }

            public void setProfit_name(String profit_name) {
                this.profit_name = profit_name;
            }
        }

        /**
         * One banner record. banner_id is an int that defaults to 0, and everything else is text,
         * including weight and the online and offline times, so ordering by them compares strings
         * unless they are parsed: "10" sorts before "9".
         */
        public static class BannerListBean implements Serializable{
            private String app_no;
            private String agent_no;
            private int banner_id;
            private String banner_name;
            private String banner_status;
            /**
             * Text, not a number; comparing weights needs parsing first.
             */
            private String weight;
            private String team_id;
            /**
             * Text in whatever format was set; nothing here parses it or checks it against
             * offline_time.
             */
            private String online_time;
            private String offline_time;
            private String banner_position;
            private String banner_content;
            private String banner_attachment;
            private String banner_link;
            private String save_link;

            /**
             * Reads 0 when never set, so an unset banner cannot be told apart from one whose id is
             * 0.
             */
            public int getBanner_id() {
                return banner_id;
            }

            public void setBanner_id(int banner_id) {
                this.banner_id = banner_id;
            }

            public String getBanner_name() {
                return banner_name;
            }

            public void setBanner_name(String banner_name) {
                this.banner_name = banner_name;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getOnline_time() {
                return online_time;
            }

            public void setOnline_time(String online_time) {
                this.online_time = online_time;
            }

            public String getOffline_time() {
                return offline_time;
            }

            public void setOffline_time(String offline_time) {
                this.offline_time = offline_time;
            }

            public String getTeam_id() {
                return team_id;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }

            public String getAgent_no() {
                return agent_no;
            }

            public void setAgent_no(String agent_no) {
                this.agent_no = agent_no;
            }

            public String getBanner_content() {
                return banner_content;
            }

            public void setBanner_content(String banner_content) {
                this.banner_content = banner_content;
            }

            public String getBanner_status() {
                return banner_status;
            }

            public void setBanner_status(String banner_status) {
                this.banner_status = banner_status;
            }

            public String getApp_no() {
                return app_no;
            }

            public void setApp_no(String app_no) {
                this.app_no = app_no;
            }

            public String getBanner_position() {
                return banner_position;
            }

            public void setBanner_position(String banner_position) {
                this.banner_position = banner_position;
            }

            public String getBanner_attachment() {
                return banner_attachment;
            }

            public void setBanner_attachment(String banner_attachment) {
                this.banner_attachment = banner_attachment;
            }

            public String getBanner_link() {
                return banner_link;
            }

            public void setBanner_link(String banner_link) {
                this.banner_link = banner_link;
            }

            public String getSave_link() {
                return save_link;
            }

            public void setSave_link(String save_link) {
                this.save_link = save_link;
            }
        }
    }

}
