/*
 * Serializable credit-card record holding account, bank, phone, expiry, repayment and reminder
 * settings. It orders cards by repayment_date, so a list of them can be sorted directly with
 * Collections.sort.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CreditCardInfo implements Serializable, Comparable<CreditCardInfo> {
    private String account_no;
    private String effective_date;
    private String mobile;
    private String bank_code;
    private String bank_name;
    private String warn_switch;
    private String repayment_date;
    private String warn_day;
    private boolean warn_status;

    public String getAccount_no() {
        return account_no;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getWarn_switch() {
        return warn_switch;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public String getWarn_day() {
        return warn_day;
    }

    public boolean isWarn_status() {
        return warn_status;
    }

    /**
     * 按还款日排序，没有还款日的排在最后
     */
    @Override
    public int compareTo(CreditCardInfo o) {
        // A null date ranks after any non-null date, and two nulls are equal; o must not itself be
        // null, or reading o.repayment_date throws.
        if (repayment_date == null) {
            return o.repayment_date == null ? 0 : 1;
        }
        if (o.repayment_date == null) {
            return -1;
        }
        // This is plain string order, compared character by character: '05' comes before '15', but
        // '15' comes before '5'.
        return repayment_date.compareTo(o.repayment_date);
    }
}
