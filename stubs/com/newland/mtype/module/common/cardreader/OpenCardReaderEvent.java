// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the outcome of waiting for a
// card: the module that read it, a cancel, or a failure (timeout).
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {

    private final ModuleType[] openedCardReaders;

    OpenCardReaderEvent(ModuleType[] opened, boolean userCanceled, Throwable exception) {
        super(opened != null, userCanceled, exception);
        this.openedCardReaders = opened;
    }

    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }
}
