// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader models (DeviceInfo.getPID).
package com.newland.mtype;

public enum DeviceType { ME15, ME30, ME31, ME32 }
