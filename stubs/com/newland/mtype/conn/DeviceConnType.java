// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the kinds of link to a reader.
package com.newland.mtype.conn;

public enum DeviceConnType { BLUETOOTH_V100, AUDIOPORT_V100, IM81CONNECTOR_V100 }
