// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the event sent when the link to
// the reader is closed (here: always by the app, so it succeeds).
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

    public ConnectionCloseEvent() {
        super(true, false, null);
    }
}
