/*
 * Holds a server response body as plain mutable properties. Each getter and setter only reads or
 * writes its own field. The inline notes split the fields into separate groups: coupon counts with
 * a paged record list, merchant address update data, merchant type and name update prompts, and
 * coupon activity details. No method checks, converts or fills in a value. So any String or List
 * field that was never set reads as null, and the two booleans read as false.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class BodyInfo {
    private String url; //商家详情 地址
    private String type;//页面类型	ANDROID
    private String notUsed;//即将过期的优惠券数量
    private String expire;//:作废优惠券数量,
    private String used; //:已使用优惠券数量,
    /**
     * Primitive boolean, so a body that never sets it reports false rather than null. A caller
     * cannot tell "not the first page" apart from "not provided"; the same holds for lastPage.
     */
    private boolean firstPage;//:是否第一页,
    private boolean lastPage;//:是否是最后一页,
    /**
     * Stays null until setContent is called. Nothing here ties its size or order to firstPage or
     * lastPage, so callers must keep the paging flags and the list consistent themselves.
     */
    private List<RecordInfo> content;
    /**
     * Amounts and counts in this class are kept as Strings. Any sum or comparison needs the caller
     * to parse them first and to handle a null or non-numeric value there.
     */
    private String balance;//:结余奖励,
    /**
     * Independent of cash_returned further down. Each has its own accessors, and setting one
     * leaves the other unchanged, so a caller must read the one the response actually filled.
     */
    private String cashReturned;//:"返现总额"

    private String address;//地址
    private String province;//省code
    /**
     * Kept apart from province. Neither setter touches the other, so a change to one is never
     * reflected in the other.
     */
    private String provinceFlag;//省判断code
    private String city;//市
    private String district;//区
    private String groupCode;//地址code
    private String detailAddress;//详细地址
    private String flag;//商家入件成功判断
    /**
     * tip, tips, tipName and tipType are four separate fields with their own accessors. Reading
     * one never falls back to another when it is null.
     */
    private String tip; //提示信息
    private String isUpdate; // 地址更新判断
    private String explainMsg; //关于更新地址提示
    private String merchantName; //商家名称更新提示
    /**
     * updateSwitch and nameUpdateSwitch are held independently. Code that gates name editing must
     * check the same one each time, because setting either leaves the other as it was.
     */
    private String updateSwitch;//商家名称更新开关

    private String tipType;// 联网手机 提示信息
    private String explainTypeMsg;//手机联网 说明
    private String acqMerchantTypeNo;//商家种类编号
    private String acqMerchantTypeName;//商家种类名称
    private String isUpdateType;//商家种类更新标识

    private String tipName;//提示信息
    private String explainNameMsg;//说明
    private String isUpdateName;
    private String nameUpdateSwitch;


    private String start_time;//活动开始时间
    private String end_time;//活动结束时间
    private String activity_name;//活动名称
    private String face_value;//优惠券面值
    private String cash_returned;//首次达标返现
    private String coupon_explain;//优惠券说明
    private String tips;//卡券争议
    private String hideTips;
    /**
     * Stored exactly as given. No method here maps it to a boolean, so callers compare the text
     * themselves, and a null or lowercase value will not match "Y".
     */
    private String spillOverNumEnable;//溢出卡券个数是否启用 （Y是N否）不启用：不展示总对账、折线图
    private String spillOverBalanceEnable;//溢出总额是否启用 （Y是N否）不启用：不展示总对账、折线图

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotUsed() {
        return notUsed;
    }

    public void setNotUsed(String notUsed) {
        this.notUsed = notUsed;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * Returns the camelCase cashReturned field, not cash_returned. A caller that switches getters
     * will read a different value.
     */
    public String getCashReturned() {
        return cashReturned;
    }

    public void setCashReturned(String cashReturned) {
        this.cashReturned = cashReturned;
    }

    public String getSpillOverBalanceEnable() {
        return spillOverBalanceEnable;
    }

    public void setSpillOverBalanceEnable(String spillOverBalanceEnable) {
        this.spillOverBalanceEnable = spillOverBalanceEnable;
    }

    public String getSpillOverNumEnable() {
        return spillOverNumEnable;
    }

    public void setSpillOverNumEnable(String spillOverNumEnable) {
        this.spillOverNumEnable = spillOverNumEnable;
    }

    /**
     * Returns the stored text as is; hideTips beside it is a separate field, and neither is
     * derived from the other.
     */
    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getHideTips() {
        return hideTips;
    }

    public void setHideTips(String hideTips) {
        this.hideTips = hideTips;
    }

    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Reads cash_returned, which has no link to cashReturned or its setter.
     */
    public String getCash_returned() {
        return cash_returned;
    }

    public void setCash_returned(String cash_returned) {
        this.cash_returned = cash_returned;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getIsUpdateName() {
        return isUpdateName;
    }

    public void setIsUpdateName(String isUpdateName) {
        this.isUpdateName = isUpdateName;
    }

    public String getNameUpdateSwitch() {
        return nameUpdateSwitch;
    }

    public void setNameUpdateSwitch(String nameUpdateSwitch) {
        this.nameUpdateSwitch = nameUpdateSwitch;
    }

    public String getTipName() {
        return tipName;
    }

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    public String getExplainNameMsg() {
        return explainNameMsg;
    }

    public void setExplainNameMsg(String explainNameMsg) {
        this.explainNameMsg = explainNameMsg;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getUpdateSwitch() {
        return updateSwitch;
    }

    public void setUpdateSwitch(String updateSwitch) {
        this.updateSwitch = updateSwitch;
    }

    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public String getExplainTypeMsg() {
        return explainTypeMsg;
    }

    public void setExplainTypeMsg(String explainTypeMsg) {
        this.explainTypeMsg = explainTypeMsg;
    }

    public String getAcqMerchantTypeNo() {
        return acqMerchantTypeNo;
    }

    public void setAcqMerchantTypeNo(String acqMerchantTypeNo) {
        this.acqMerchantTypeNo = acqMerchantTypeNo;
    }

    public String getAcqMerchantTypeName() {
        return acqMerchantTypeName;
    }

    public void setAcqMerchantTypeName(String acqMerchantTypeName) {
        this.acqMerchantTypeName = acqMerchantTypeName;
    }

    public String getIsUpdateType() {
        return isUpdateType;
    }

    public void setIsUpdateType(String isUpdateType) {
        this.isUpdateType = isUpdateType;
    }

    public String getProvinceFlag() {
        return provinceFlag;
    }

    public void setProvinceFlag(String provinceFlag) {
        this.provinceFlag = provinceFlag;
    }

    /**
     * Boolean getters use the is prefix, so JavaBeans-style tools see these properties as
     * firstPage and lastPage.
     */
    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it are visible through
     * this object and to anyone else holding it.
     */
    public List<RecordInfo> getContent() {
        return content;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here. Passing null
     * clears the page content.
     */
    public void setContent(List<RecordInfo> content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * groupCode is a separate String from province, city and district. Nothing here builds it from
     * them or checks that it matches them.
     */
    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Returns the address update marker as raw text; deciding what counts as "update" is left to
     * callers.
     */
    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getExplainMsg() {
        return explainMsg;
    }

    public void setExplainMsg(String explainMsg) {
        this.explainMsg = explainMsg;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Plain text with no interpretation here. Any check of merchant submission success happens in
     * the code that reads it.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }
}
