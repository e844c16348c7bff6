// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the result of a PIN block made
// without the keypad.
package com.newland.mtype.module.common.pin;

public class PinInputResult {

    private final byte[] encrypPin;

    public PinInputResult(byte[] encrypPin) {
        this.encrypPin = encrypPin;
    }
}
