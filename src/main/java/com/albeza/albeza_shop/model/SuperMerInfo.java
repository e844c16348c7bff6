/*
 * Holds one merchant row for display: registration time, merchant number, status, phone, name,
 * title, subsidy figures, a data string and an "all" string, plus an expanded flag. All text
 * fields start null, and only the flag has a start value, false.
 */
package com.albeza.albeza_shop.model;

public class SuperMerInfo {
    /**
     * 注册时间
     */
    private String createTime;
    /**
     * 商户号
     */
    private String merNo;
    /**
     * 状态
     */
    private String merStatus;
    /**
     * 手机号
     */
    private String phone;

    /**
     * 标题
     */
    private String title;
    /**
     * 补贴
     */
    private String subsidy;
    /**
     * The accessor names follow this field's spelling, so callers must use getNotSubSidy and
     * setNotSubSidy as written; like subsidy, it holds text, so any arithmetic needs parsing
     * first.
     */
    private String notSubSidy;
    /**
     * 数据
     */
    private String data;
    /**
     * 商户名称
     */
    private String merchantName;
    /***
     * 全部
     */
    private String all;
    /***
     * 是否是展开状态
     */
    private boolean state = false;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMerNo() {
        return merNo;
    }

    public void setMerNo(String merNo) {
        this.merNo = merNo;
    }

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public String getNotSubSidy() {
        return notSubSidy;
    }

    public void setNotSubSidy(String notSubSidy) {
        this.notSubSidy = notSubSidy;
    }

    /**
     * Uses a get prefix rather than is and returns false until setState(true) runs;
     * setState(!getState()) flips it, for example from false to true on the first call.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
