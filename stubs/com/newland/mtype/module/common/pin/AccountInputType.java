// Stand-in for the Newland mtype SDK (vendor library, not to be had here): how the PIN pad gets the account:
// the hash id of the card just read, or the account number itself.
package com.newland.mtype.module.common.pin;

public enum AccountInputType { USE_ACCT_HASH, USE_ACCOUNT }
