/*
 * Pairs a recognised bank card's number with its issuing bank name. Both are set once in the
 * constructor and only read afterwards.
 */
package com.albeza.albeza_shop.activity.income.LF.viewmodel;

/**
 * 银行卡识别结果：卡号、开户行名称
 */
public class LFBankCardViewData {
    private String number;
    private String bankName;

    public LFBankCardViewData(String number, String bankName) {
        this.number = number;
        this.bankName = bankName;
    }

    public String getNumber() {
        return number;
    }

    public String getBankName() {
        return bankName;
    }
}
