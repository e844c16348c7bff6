// Stand-in for the Newland mtype SDK (vendor library, not to be had here): how the app reaches a reader.
package com.newland.mtype.conn;

public abstract class DeviceConnParams {

    public abstract DeviceConnType getConnectType();
}
