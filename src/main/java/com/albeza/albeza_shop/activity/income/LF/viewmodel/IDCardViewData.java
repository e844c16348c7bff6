/*
 * Pairs the name and ID number read from an ID card. Both are fixed in the constructor and only
 * read through getters afterwards.
 */
package com.albeza.albeza_shop.activity.income.LF.viewmodel;

/**
 * 身份证识别结果：姓名、身份证号
 */
public class IDCardViewData {
    private String strName;
    private String strID;

    public IDCardViewData(String strName, String strID) {
        this.strName = strName;
        this.strID = strID;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrID() {
        return strID;
    }
}
