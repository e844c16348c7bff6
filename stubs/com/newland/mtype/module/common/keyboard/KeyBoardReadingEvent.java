// Stand-in for the Newland mtype SDK (vendor library, not to be had here): what the user typed or confirmed
// on the reader's keypad.
package com.newland.mtype.module.common.keyboard;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class KeyBoardReadingEvent<T> extends AbstractProcessDeviceEvent {

    private final T rslt;

    public KeyBoardReadingEvent(T rslt) {
        super(true, false, null);
        this.rslt = rslt;
    }

    public T getRslt() {
        return rslt;
    }
}
