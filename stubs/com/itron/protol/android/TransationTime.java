// Stand-in for the itron reader SDK's transaction field TransationTime (com.itron.protol.android), which
// can't be had: a value of TransactionInfo.
package com.itron.protol.android;

public class TransationTime {

    private String time;

    /** HHmmss */
    public void setTime(String time) {
        this.time = time;
    }
}
