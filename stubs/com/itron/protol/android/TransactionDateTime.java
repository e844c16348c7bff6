// Stand-in for the itron reader SDK's transaction field TransactionDateTime (com.itron.protol.android), which
// can't be had: a value of TransactionInfo.
package com.itron.protol.android;

public class TransactionDateTime {

    private String dateTime;

    /** yyMMdd */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
