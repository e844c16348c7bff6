// Stand-in for the Newland mtype SDK (vendor library, not to be had here): a CA public key of the EMV kernel.
package com.newland.mtype.module.common.emv;

public class CAPublicKey {

    private final int index;
    private final byte[] modulus;
    private final byte[] exponentOrHash;
    private final byte[] checkValue;
    private final String expiry;

    public CAPublicKey(int index, int hashAlgorithm, int keyAlgorithm, byte[] modulus, byte[] exponentOrHash,
                       byte[] checkValue, String expiry) {
        this.index = index;
        this.modulus = modulus;
        this.exponentOrHash = exponentOrHash;
        this.checkValue = checkValue;
        this.expiry = expiry;
    }
}
