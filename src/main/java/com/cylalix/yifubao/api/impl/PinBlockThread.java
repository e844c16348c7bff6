/*
 * Computes the PIN block off the calling thread and stores it in requestPos.pinInput; a null PIN
 * leaves the field unchanged and an empty one stores sixteen F characters.
 */
package com.cylalix.yifubao.api.impl;

class PinBlockThread extends Thread {
    final RequestPos requestPos;
    final String sUserPin;

    PinBlockThread(RequestPos requestPos, String sUserPin) {
        this.requestPos = requestPos;
        this.sUserPin = sUserPin;
    }

    @Override
    public void run() {
        if (this.sUserPin != null) {
            if (this.sUserPin.length() == 0) {
                this.requestPos.pinInput = "FFFFFFFFFFFFFFFF";
                return;
            }
            this.requestPos.pinInput = this.requestPos.getEncPinblock(this.sUserPin);
        }
    }
}
