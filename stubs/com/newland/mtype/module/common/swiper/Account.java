// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the account of the card read:
// its number and the hash id the PIN pad takes instead of it.
package com.newland.mtype.module.common.swiper;

public class Account {

    private final String acctNo;

    public Account(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public String getAcctHashId() {
        return Integer.toHexString(acctNo.hashCode());
    }
}
