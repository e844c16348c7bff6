// Stand-in for the Newland mtype SDK (vendor library, not to be had here): a MAC and the KSN it was made with.
package com.newland.mtype.module.common.pin;

public class MacResult {

    private final byte[] mac;
    private final byte[] ksn;

    public MacResult(byte[] mac, byte[] ksn) {
        this.mac = mac;
        this.ksn = ksn;
    }

    public byte[] getMac() {
        return mac;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
