// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the tracks read from a card
// (bytes of their text: encrypted hex, or plain), its expiry, service code and the read's KSN.
package com.newland.mtype.module.common.swiper;

public class SwipResult {

    private final SwipResultType rsltType;
    private Account account;
    private byte[] secondTrackData;
    private String validDate;
    private String serviceCode;
    private byte[] ksn;

    public SwipResult(SwipResultType rsltType) {
        this.rsltType = rsltType;
    }

    SwipResult(Account account, byte[] secondTrackData, String validDate, String serviceCode, byte[] ksn) {
        this(SwipResultType.SUCCESS);
        this.account = account;
        this.secondTrackData = secondTrackData;
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.ksn = ksn;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public Account getAccount() {
        return account;
    }

    /** The test card carries no track 1. */
    public byte[] getFirstTrackData() {
        return null;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    /** The test card carries no track 3. */
    public byte[] getThirdTrackData() {
        return null;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
