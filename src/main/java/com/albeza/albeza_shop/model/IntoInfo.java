/*
 * Gathers one merchant registration record: agent and merchant identifiers, identity and bank
 * values, licence data, two terminal numbers, and image names and paths. Most members are plain
 * accessors. The exceptions are setSnOrPasmNo and toString. setSnOrPasmNo stores one terminal
 * number in sn or pasmNo according to a type code and records that code in regType. toString
 * prints a fixed subset of the fields. setRegType, setSn and setPasmNo each change only their own
 * field, so only setSnOrPasmNo keeps the type and the chosen number in step.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class IntoInfo implements Serializable {

    /**
     * bpId : 10
     * agentNo : 12222356
     * parentNode : 12222
     * merchantNo : 22567
     * oneAgentNo : 1341352
     * merchantName : 测试
     * merchantType : 1
     * account_name : 姓名
     * business_type : 1
     * industryType : 2
     * teamId : 234
     * sn : 543
     */
    private String bpId;
    private String agentNo;
    private String parentNode;
    private String merchantNo;
    private String cardAccountNo;
    private String oneAgentNo;
    private String merchantName;
    private String merchantType;
    private String id_card_no;
    private String accoun_no;
    private String account_name;
    private String bank_name;
    private String mobilephone;
    private String business_type;
    private String industryType;
    private String industryStr;
    private String teamId;
    private String sn; //终端1 sn
    private String pasmNo; //终端2,机器序列号
    private String address;//详细地址
    private String zh_city;
    private String area;
    private String zh_name;
    private String cnaps_no;
    private String zh_address;
    private String licenseName;
    private String licenseNo;
    private String licenseArea;  //营业執照地址(省市)
    private String licenseAreaDetail;//营业執照详细地址
    /**
     * Like any int field, regType starts at 0, which setSnOrPasmNo treats as the sn case.
     */
    private int regType;         //1 pasm機  0 sn機
    private String allFileName;  //所有图片名称的集合
    /**
     * The list is stored and returned by reference, not copied, and is null until setFilePaths is
     * called.
     */
    private List<String> filePaths; //图片路径的集合
    /**
     * The explicit 0 matches the int default. In this class the field is read only by its getter.
     */
    private int checkIsBankNoEdit = 0;

    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOneAgentNo() {
        return oneAgentNo;
    }

    public void setOneAgentNo(String oneAgentNo) {
        this.oneAgentNo = oneAgentNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getAccoun_no() {
        return accoun_no;
    }

    public void setAccoun_no(String accoun_no) {
        this.accoun_no = accoun_no;
    }

    public String getCardAccountNo() {
        return cardAccountNo;
    }

    public void setCardAccountNo(String cardAccountNo) {
        this.cardAccountNo = cardAccountNo;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * This holds whatever setSn, or setSnOrPasmNo with type 0, last stored.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * This holds whatever setPasmNo, or setSnOrPasmNo with type 1, last stored.
     */
    public String getPasmNo() {
        return pasmNo;
    }

    public void setPasmNo(String pasmNo) {
        this.pasmNo = pasmNo;
    }

    /**
     * regType is set before the switch, so the type is recorded even when it matches no case. For
     * example, setSnOrPasmNo(1, "A7") leaves regType at 1 and pasmNo at "A7", with sn untouched.
     * setSnOrPasmNo(2, "A7") sets regType to 2 and stores the number nowhere. The field not chosen
     * keeps its earlier value, so after calls with type 0 and then type 1, sn and pasmNo can both
     * hold numbers.
     */
    public void setSnOrPasmNo(int type, String snPasmNo) {
        regType = type;
        switch (regType) {
            case 0:
                sn = snPasmNo;
                break;
            case 1:
                pasmNo = snPasmNo;
                break;
        }
    }

    /**
     * This reports the type from the last setSnOrPasmNo or setRegType call, or 0 if neither has
     * run.
     */
    public int getRegType() {
        return regType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getZh_city() {
        return zh_city;
    }

    public void setZh_city(String zh_city) {
        this.zh_city = zh_city;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getCnaps_no() {
        return cnaps_no;
    }

    public void setCnaps_no(String cnaps_no) {
        this.cnaps_no = cnaps_no;
    }

    public String getZh_address() {
        return zh_address;
    }

    public void setZh_address(String zh_address) {
        this.zh_address = zh_address;
    }

    public String getIndustryStr() {
        return industryStr;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }


    /**
     * This changes regType alone and does not move any number already stored in sn or pasmNo. Use
     * setSnOrPasmNo when the type and the number must agree.
     */
    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getLicenseArea() {
        return licenseArea;
    }

    public void setLicenseArea(String licenseArea) {
        this.licenseArea = licenseArea;
    }

    public String getLicenseAreaDetail() {
        return licenseAreaDetail;
    }

    public void setLicenseAreaDetail(String licenseAreaDetail) {
        this.licenseAreaDetail = licenseAreaDetail;
    }

    public String getAllFileName() {
        return allFileName;
    }

    public void setAllFileName(String allFileName) {
        this.allFileName = allFileName;
    }

    /**
     * This joins the fields from bpId through sn in a fixed order; an unset field prints as null.
     * It leaves out cardAccountNo, bank_name, industryStr, pasmNo, the address, area and branch
     * fields, the licence fields, regType, allFileName, filePaths and checkIsBankNoEdit, so a
     * field that must appear in the output has to be added here.
     */
    @Override
    public String toString() {
        return "IntoInfo [ bpId→"+bpId+" | agentNo→"+agentNo+" | " +
                "parentNode→"+parentNode+" | merchantNo→"+merchantNo+" " +
                "| oneAgentNo→"+oneAgentNo+" | merchantName→"+merchantName+" " +
                "| merchantType→"+merchantType+" | id_card_no→"+ id_card_no+" " +
                "| accoun_no→"+accoun_no+" | account_name→"+account_name+" " +
                "| mobilephone→"+mobilephone+" | business_type→"+business_type+" " +
                "| industryType→"+industryType+" | teamId→"+teamId+" | sn→"+sn+" ] ";
    }


    /**
     * This returns 0 unless setCheckIsBankNoEdit has stored another value.
     */
    public int getCheckIsBankNoEdit() {
        return checkIsBankNoEdit;
    }

    public void setCheckIsBankNoEdit(int checkIsBankNoEdit) {
        this.checkIsBankNoEdit = checkIsBankNoEdit;
    }
}
