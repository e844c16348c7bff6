// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the outcome of a PIN entry on the
// reader's keypad: the encrypted PIN block, or a cancel.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {

    private final byte[] encrypPin;

    public PinInputEvent(byte[] encrypPin) {
        super(encrypPin != null, encrypPin == null, null);
        this.encrypPin = encrypPin;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }
}
