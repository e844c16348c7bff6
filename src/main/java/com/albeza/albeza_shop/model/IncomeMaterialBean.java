/*
 * Collects merchant onboarding input: document numbers, names, bank card and branch values, area
 * and address strings, merchant type, four lists of photo entries and a signature field. There is
 * no logic. Each getter returns the stored value and each setter replaces it, so lists are shared
 * by reference with whoever set them. Fields are declared in comma-grouped lines. One accessor
 * pair appears before its field's declaration, which Java allows because fields are visible
 * anywhere in the class.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class IncomeMaterialBean implements Serializable {

    /**
     *  各种证件编号
     */
    private String mBusinessentityLicenseno,mBusinessentityName,
            mBankCardNo,mBankCardName,idCardNo,mBankCard_cnaps_no,mBankCardChilderName;


    /**
     * 省，市
     */
    private String mMerchantAre, mBusinessentityArea,mBankCardArea;

    /**
     * The accessor names keep the field's leading m, so a bean-style mapping sees this property as
     * mPersonalName. Renaming the field means renaming both accessors.
     */
    public String getmPersonalName() {
        return mPersonalName;
    }

    public void setmPersonalName(String mPersonalName) {
        this.mPersonalName = mPersonalName;
    }

    /**
     * 个人和详细地址,商户名称，商家类型，业务简介
     */
    private String mMerchantType,mMerchantAddress, mBusinessentityAddress, mBusinessentityIndustry,mMerchantNameo,mPersonalName;


    /**
     *  存图片的集合
     */
    private List<PhotoInfo.Body> mBusinessentitys, idCards, mLiveAuthentications, bankCards;
    /**
     * 签名地址
     */
    private String merSignPic_server_name,cardAccountNo;

    /**
     * idCardNo is declared with the document numbers at the top of the class, not with the
     * personal name. Like every String field here, it is null until set.
     */
    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getmMerchantType() {
        return mMerchantType;

    }

    public void setmMerchantType(String mMerchantType) {
        this.mMerchantType = mMerchantType;
    }

    public String getmMerchantNameo() {
        return mMerchantNameo;
    }

    public void setmMerchantNameo(String mMerchantNameo) {
        this.mMerchantNameo = mMerchantNameo;
    }

    public String getmMerchantAre() {
        return mMerchantAre;
    }

    public void setmMerchantAre(String mMerchantAre) {
        this.mMerchantAre = mMerchantAre;
    }

    public String getmMerchantAddress() {
        return mMerchantAddress;
    }

    public void setmMerchantAddress(String mMerchantAddress) {
        this.mMerchantAddress = mMerchantAddress;
    }



    /**
     * This returns the stored list itself, not a copy. It is null until setIdCards is called, and
     * changes made through it are seen by anyone holding the same list.
     */
    public List<PhotoInfo.Body> getIdCards() {
        return idCards;
    }

    public void setIdCards(List<PhotoInfo.Body> idCards) {
        this.idCards = idCards;
    }



    public String getmBankCardNo() {
        return mBankCardNo;
    }

    public void setmBankCardNo(String mBankCardNo) {
        this.mBankCardNo = mBankCardNo;
    }

    public String getmBankCardName() {
        return mBankCardName;
    }

    public void setmBankCardName(String mBankCardName) {
        this.mBankCardName = mBankCardName;
    }

    public String getmBankCardArea() {
        return mBankCardArea;
    }

    public void setmBankCardArea(String mBankCardArea) {
        this.mBankCardArea = mBankCardArea;
    }

    /**
     * As with idCards, the list is shared rather than copied and is null until set. Iterate only
     * after a null check.
     */
    public List<PhotoInfo.Body> getBankCards() {
        return bankCards;
    }

    public void setBankCards(List<PhotoInfo.Body> bankCards) {
        this.bankCards = bankCards;
    }

    public String getmBusinessentityIndustry() {
        return mBusinessentityIndustry;
    }

    public void setmBusinessentityIndustry(String mBusinessentityIndustry) {
        this.mBusinessentityIndustry = mBusinessentityIndustry;
    }

    public String getmBusinessentityName() {
        return mBusinessentityName;
    }

    public void setmBusinessentityName(String mBusinessentityName) {
        this.mBusinessentityName = mBusinessentityName;
    }

    public String getmBusinessentityLicenseno() {
        return mBusinessentityLicenseno;
    }

    public void setmBusinessentityLicenseno(String mBusinessentityLicenseno) {
        this.mBusinessentityLicenseno = mBusinessentityLicenseno;
    }

    public String getmBusinessentityArea() {
        return mBusinessentityArea;
    }

    public void setmBusinessentityArea(String mBusinessentityArea) {
        this.mBusinessentityArea = mBusinessentityArea;
    }

    public String getmBusinessentityAddress() {
        return mBusinessentityAddress;
    }

    public void setmBusinessentityAddress(String mBusinessentityAddress) {
        this.mBusinessentityAddress = mBusinessentityAddress;
    }

    /**
     * This is one of the four photo lists. For an instance to serialize, the list and its
     * PhotoInfo.Body elements must themselves be serializable.
     */
    public List<PhotoInfo.Body> getmBusinessentitys() {
        return mBusinessentitys;
    }

    public void setmBusinessentitys(List<PhotoInfo.Body> mBusinessentitys) {
        this.mBusinessentitys = mBusinessentitys;
    }

    public List<PhotoInfo.Body> getmLiveAuthentications() {
        return mLiveAuthentications;
    }

    public void setmLiveAuthentications(List<PhotoInfo.Body> mLiveAuthentications) {
        this.mLiveAuthentications = mLiveAuthentications;
    }

    public String getmBankCardChilderName() {
        return mBankCardChilderName;
    }

    public void setmBankCardChilderName(String mBankCardChilderName) {
        this.mBankCardChilderName = mBankCardChilderName;
    }

    /**
     * The getter keeps the field name with its underscore, so any mapping that matches accessor
     * names to keys depends on that exact spelling.
     */
    public String getmBankCard_cnaps_no() {
        return mBankCard_cnaps_no;
    }

    public void setmBankCard_cnaps_no(String mBankCard_cnaps_no) {
        this.mBankCard_cnaps_no = mBankCard_cnaps_no;
    }

    /**
     * The signature field is a plain String that is stored and returned unchanged, and is null
     * until set.
     */
    public String getMerSignPic_server_name() {
        return merSignPic_server_name;
    }

    public void setMerSignPic_server_name(String merSignPic_server_name) {
        this.merSignPic_server_name = merSignPic_server_name;
    }

    /**
     * cardAccountNo is separate from mBankCardNo; setting one leaves the other unchanged.
     */
    public String getCardAccountNo() {
        return cardAccountNo;
    }

    public void setCardAccountNo(String cardAccountNo) {
        this.cardAccountNo = cardAccountNo;
    }
}
