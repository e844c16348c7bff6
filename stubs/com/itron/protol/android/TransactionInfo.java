// Stand-in for the itron reader SDK's TransactionInfo (com.itron.protol.android), which can't be
// had: the transaction's date, time, currency and type handed to statEmvSwiper.
package com.itron.protol.android;

public class TransactionInfo {

    private TransactionDateTime dateTime;
    private TransationTime time;
    private TransationCurrencyCode currencyCode;
    private TransationType type;

    public void setDateTime(TransactionDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setTime(TransationTime time) {
        this.time = time;
    }

    public void setCurrencyCode(TransationCurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setType(TransationType type) {
        this.type = type;
    }
}
