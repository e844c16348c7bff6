// Stand-in for the itron reader SDK's transaction field TransationType (com.itron.protol.android), which
// can't be had: a value of TransactionInfo.
package com.itron.protol.android;

public class TransationType {

    private String type;

    /** 00 purchase, 31 balance enquiry */
    public void setType(String type) {
        this.type = type;
    }
}
