/*
 * Holds merchant tallies in one BodyBean: five int counters and three lists of
 * MerChildListInfo.BodyBean.MerchantListBean entries. Both classes are Serializable, so the whole
 * object can go where Java serialization is used. Counters start at 0 and lists start empty, so a
 * freshly built body reads as zero entries rather than failing on null. Nothing links a counter to
 * its list: setCreateCount leaves createCountList unchanged, and profitCount and noProfitCount
 * have no list at all.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerCountInfo implements Serializable{


    /**
     * Unlike the lists inside it, body has no default and is null until setBody is called.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }


    public static class BodyBean implements Serializable {

        private int createCount=0;
        private int checkInCount=0;
        private int bindingCount=0;
        private int profitCount=0;
        private int noProfitCount=0;
        /**
         * Getters hand back this same list object, so adding to the returned list changes the
         * bean. A setter given null replaces the empty default, and later getters then return
         * null. Serializing a filled list also requires its entries to be Serializable.
         */
        private List<MerChildListInfo.BodyBean.MerchantListBean> createCountList=new ArrayList<>();
        private List<MerChildListInfo.BodyBean.MerchantListBean> checkInCountList=new ArrayList<>();
        private List<MerChildListInfo.BodyBean.MerchantListBean> bindingCountList=new ArrayList<>();

        public int getCreateCount() {
            return createCount;
        }

        public void setCreateCount(int createCount) {
            this.createCount = createCount;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getBindingCount() {
            return bindingCount;
        }

        public void setBindingCount(int bindingCount) {
            this.bindingCount = bindingCount;
        }

        public int getNoProfitCount() {
            return noProfitCount;
        }

        public void setNoProfitCount(int noProfitCount) {
            this.noProfitCount = noProfitCount;
        }

        public int getProfitCount() {
            return profitCount;
        }

        public void setProfitCount(int profitCount) {
            this.profitCount = profitCount;
        }

        public List<MerChildListInfo.BodyBean.MerchantListBean> getCreateCountList() {
            return createCountList;
        }

        public void setCreateCountList(List<MerChildListInfo.BodyBean.MerchantListBean> createCountList) {
            this.createCountList = createCountList;
        }

        public List<MerChildListInfo.BodyBean.MerchantListBean> getCheckInCountList() {
            return checkInCountList;
        }

        public void setCheckInCountList(List<MerChildListInfo.BodyBean.MerchantListBean> checkInCountList) {
            this.checkInCountList = checkInCountList;
        }

        public List<MerChildListInfo.BodyBean.MerchantListBean> getBindingCountList() {
            return bindingCountList;
        }

        public void setBindingCountList(List<MerChildListInfo.BodyBean.MerchantListBean> bindingCountList) {
            this.bindingCountList = bindingCountList;
        }
    }
}
