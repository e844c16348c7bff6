// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the listener of reader events;
// onEvent is called on the SDK's own thread (handler is null here).
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {

    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
