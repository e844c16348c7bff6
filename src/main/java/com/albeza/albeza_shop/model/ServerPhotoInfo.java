/*
 * Holds the merchant profile data as a tree of plain beans: a header and a body, which carries the
 * review outcome, lists of photo, prayer and management items, merchant info, and quota and rate
 * lists. Data moves only through getters and setters, and each getter returns the exact reference
 * its setter stored, so changing a list taken from the body changes what the body holds. Nothing
 * is validated or derived, and no call order is required. Any object field is null until its
 * setter runs, except the empty-string defaults in ItemPrayerBean. The item beans implement
 * Serializable but this class and its BodyBean do not, so Java serialization of the whole tree
 * fails while a single item bean can be serialized alone.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 后台返回的商户资料数据
 */
public class ServerPhotoInfo {
    //返回的body
    private BodyBean body;
    //返回的header
    private HeaderBean header;

    /**
     * Returns the stored body, or null before setBody runs, so callers reaching into it need a
     * null check first.
     */
    public BodyBean getBody() {
        return body;
    }

    /**
     * Stores the given reference without copying it; passing null clears the body.
     */
    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Returns whatever setHeader last stored, or null if it was never called.
     */
    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }


    /**
     * Groups the payload fields; every field starts null, and lists stay null rather than empty
     * until set, so iterating any of them needs a null check.
     */
    public static class BodyBean {
        private String fialCause;//审核未通过原因
        /**
         * Each ItemPhotoBean carries server fields plus several fields the client fills in for
         * itself, such as the post-upload path.
         */
        private List<ItemPhotoBean> itemPhoto;//图片
        /**
         * Unlike the other item lists, the ItemPrayerBean entries start every String field as an
         * empty string rather than null.
         */
        private List<ItemPrayerBean> itemPrayer;
        /**
         * Each entry has a local update flag next to its server fields; the flag starts false.
         */
        private List<ManagementBean> management;
        private MerInfoBean merInfo;//商户信息

        private String merchantType;//商户类型
        /**
         * Each QuotaListBean holds its amounts as doubles and its count as an int, so unset
         * entries read as 0, not null.
         */
        private List<QuotaListBean> quotaList;//限额列表
        private List<RateListBean> rateList;//费率列表
        /**
         * Free text kept as given; nothing here checks its content.
         */
        private String remark;
        /**
         * Kept as a String, and this class compares it with no fixed set of values, so its meaning
         * depends on whoever reads it.
         */
        private String status;

        public String getMerchantType() {
            return merchantType;
        }

        public void setMerchantType(String merchantType) {
            this.merchantType = merchantType;
        }

        public MerInfoBean getMerInfo() {
            return merInfo;
        }

        public void setMerInfo(MerInfoBean merInfo) {
            this.merInfo = merInfo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<ItemPhotoBean> getItemPhoto() {
            return itemPhoto;
        }

        public void setItemPhoto(List<ItemPhotoBean> itemPhoto) {
            this.itemPhoto = itemPhoto;
        }

        public List<ItemPrayerBean> getItemPrayer() {
            return itemPrayer;
        }

        public void setItemPrayer(List<ItemPrayerBean> itemPrayer) {
            this.itemPrayer = itemPrayer;
        }

        public List<ManagementBean> getManagement() {
            return management;
        }

        public void setManagement(List<ManagementBean> management) {
            this.management = management;
        }

        public List<QuotaListBean> getQuotaList() {
            return quotaList;
        }

        public void setQuotaList(List<QuotaListBean> quotaList) {
            this.quotaList = quotaList;
        }

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<RateListBean> rateList) {
            this.rateList = rateList;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The accessor names keep the field's spelling as written, so callers must use
         * getFialCause and setFialCause exactly.
         */
        public String getFialCause() {
            return fialCause;
        }

        public void setFialCause(String fialCause) {
            this.fialCause = fialCause;
        }

        /**
         * Mixes text and numbers: rate and rate_type are Strings and need parsing before
         * arithmetic, while service_id and single_num_amount are numeric.
         */
        public static class RateListBean implements Serializable {
            private String card_type;
            private String holidays_mark;
            private String rate;
            private String rate_type;
            /**
             * As an int it reads 0 when unset, so here a missing id cannot be told apart from an
             * id of 0.
             */
            private int service_id;
            private String service_name;
            /**
             * A double that reads 0.0 when unset; as binary floating point, a value such as 0.1 is
             * stored only approximately.
             */
            private double single_num_amount;

            public String getCard_type() {
                return card_type;
            }

            public void setCard_type(String card_type) {
                this.card_type = card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public void setHolidays_mark(String holidays_mark) {
                this.holidays_mark = holidays_mark;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getRate_type() {
                return rate_type;
            }

            public void setRate_type(String rate_type) {
                this.rate_type = rate_type;
            }

            public int getService_id() {
                return service_id;
            }

            public void setService_id(int service_id) {
                this.service_id = service_id;
            }

            public double getSingle_num_amount() {
                return single_num_amount;
            }

            public void setSingle_num_amount(double single_num_amount) {
                this.single_num_amount = single_num_amount;
            }

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }
        }

        /**
         * One limit entry; the amounts are doubles and the count is an int, so none of them can be
         * null, and all read as zero when the source gave no value.
         */
        public static class QuotaListBean implements Serializable {
            private String card_type;
            private String holidays_mark;
            private String merchant_no;
            private String service_name;
            /**
             * Defaults to 0.0, which reads the same as an explicit zero limit.
             */
            private double single_count_amount;
            private double single_day_amount;
            private double single_daycard_amount;
            /**
             * An int, so it holds whole counts only and defaults to 0.
             */
            private int single_daycard_count;

            public String getCard_type() {
                return card_type;
            }

            public void setCard_type(String card_type) {
                this.card_type = card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public void setHolidays_mark(String holidays_mark) {
                this.holidays_mark = holidays_mark;
            }

            public String getMerchant_no() {
                return merchant_no;
            }

            public void setMerchant_no(String merchant_no) {
                this.merchant_no = merchant_no;
            }

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }

            public double getSingle_count_amount() {
                return single_count_amount;
            }

            public void setSingle_count_amount(double single_count_amount) {
                this.single_count_amount = single_count_amount;
            }

            public double getSingle_day_amount() {
                return single_day_amount;
            }

            public void setSingle_day_amount(double single_day_amount) {
                this.single_day_amount = single_day_amount;
            }

            public double getSingle_daycard_amount() {
                return single_daycard_amount;
            }

            public void setSingle_daycard_amount(double single_daycard_amount) {
                this.single_daycard_amount = single_daycard_amount;
            }

            public int getSingle_daycard_count() {
                return single_daycard_count;
            }

            public void setSingle_daycard_count(int single_daycard_count) {
                this.single_daycard_count = single_daycard_count;
            }
        }

        /**
         * The server item fields are all Strings; isUpdate is the only field with an initial
         * value.
         */
        public static class ManagementBean implements Serializable {
            private String content;
            private String item_name;
            private String mri_id;
            private String status;
            private String sys_name;
            private String sys_value;
            /**
             * Only setIsUpdate changes this flag; no other field in the bean reads or sets it.
             */
            private boolean isUpdate = false;//本地状态是否已更新

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSys_name() {
                return sys_name;
            }

            public void setSys_name(String sys_name) {
                this.sys_name = sys_name;
            }

            public String getSys_value() {
                return sys_value;
            }

            public void setSys_value(String sys_value) {
                this.sys_value = sys_value;
            }

            /**
             * Reports the local flag: false on a new instance, true only after setIsUpdate(true).
             */
            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Every String field is initialised to an empty string, so getters return "" rather than
         * null unless a caller explicitly sets null; for example, getContent().length() on a fresh
         * instance gives 0.
         */
        public static class ItemPrayerBean implements Serializable {
            private String content = "";
            private String item_name = "";
            private String mri_id = "";
            private String status = "";
            private boolean isUpdate = false;
            /**
             * This field is present only in this item bean and starts as an empty string like the
             * others here.
             */
            private String subContent = "";

            /**
             * Returns "" on a fresh instance rather than null.
             */
            public String getSubContent() {
                return subContent;
            }

            public void setSubContent(String subContent) {
                this.subContent = subContent;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            /**
             * The only way to change the flag; it starts false.
             */
            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * The first four fields match those in the other item beans, and the rest are marked for
         * the client's own use. All start null except example_photo, which starts at 0.
         */
        public static class ItemPhotoBean implements Serializable {
            private String content;
            private String item_name;
            private String mri_id;
            private String status;
            /**
             * Stays null until setFilaPath runs, so a null value here means no path has been
             * recorded yet.
             */
            private String filaPath;// 自用字段 上传后的地址
            /**
             * An int that defaults to 0, so an unset value reads the same as an explicit 0.
             */
            private int example_photo;// 自用字段 样图
            private String photo;// 自用字段
            private String livenessResult;// 自用字段
            private String service_picName;// 自用字段
            private String remark;// 自用字段

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getService_picName() {
                return service_picName;
            }

            public void setService_picName(String service_picName) {
                this.service_picName = service_picName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * Returns the recorded path, or null before setFilaPath runs.
             */
            public String getFilaPath() {
                return filaPath;
            }

            public void setFilaPath(String filaPath) {
                this.filaPath = filaPath;
            }

            public int getExample_photo() {
                return example_photo;
            }

            public void setExample_photo(int example_photo) {
                this.example_photo = example_photo;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getLivenessResult() {
                return livenessResult;
            }

            public void setLivenessResult(String livenessResult) {
                this.livenessResult = livenessResult;
            }
        }

        /**
         * All fields are Strings, so identifiers such as merchant_no and id_card_no keep any
         * leading zeros exactly as received, and nothing here checks their format or length.
         */
        public static class MerInfoBean implements Serializable {
            private String agent_no;
            private String business_type;
            /**
             * Kept as text and never checked or masked here.
             */
            private String id_card_no;
            private String industry_type;
            private String lawyer;
            private String merchant_name;
            private String merchant_no;
            private String one_agent_no;
            private String sn;

            public String getAgent_no() {
                return agent_no;
            }

            public void setAgent_no(String agent_no) {
                this.agent_no = agent_no;
            }

            public String getBusiness_type() {
                return business_type;
            }

            public void setBusiness_type(String business_type) {
                this.business_type = business_type;
            }

            public String getId_card_no() {
                return id_card_no;
            }

            public void setId_card_no(String id_card_no) {
                this.id_card_no = id_card_no;
            }

            public String getIndustry_type() {
                return industry_type;
            }

            public void setIndustry_type(String industry_type) {
                this.industry_type = industry_type;
            }

            public String getLawyer() {
                return lawyer;
            }

            public void setLawyer(String lawyer) {
                this.lawyer = lawyer;
            }

            public String getMerchant_name() {
                return merchant_name;
            }

            public void setMerchant_name(String merchant_name) {
                this.merchant_name = merchant_name;
            }

            /**
             * Returns the stored text unchanged, or null when it was never set.
             */
            public String getMerchant_no() {
                return merchant_no;
            }

            public void setMerchant_no(String merchant_no) {
                this.merchant_no = merchant_no;
            }

            public String getOne_agent_no() {
                return one_agent_no;
            }

            public void setOne_agent_no(String one_agent_no) {
                this.one_agent_no = one_agent_no;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }
    }
}
