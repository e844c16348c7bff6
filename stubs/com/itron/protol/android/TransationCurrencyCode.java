// Stand-in for the itron reader SDK's transaction field TransationCurrencyCode (com.itron.protol.android), which
// can't be had: a value of TransactionInfo.
package com.itron.protol.android;

public class TransationCurrencyCode {

    private String code;

    /** ISO 4217 numeric, e.g. 0156 */
    public void setCode(String code) {
        this.code = code;
    }
}
