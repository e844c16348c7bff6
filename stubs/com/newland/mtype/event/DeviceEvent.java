// Stand-in for the Newland mtype SDK (vendor library, not to be had here): an event from the reader.
package com.newland.mtype.event;

public interface DeviceEvent {
}
