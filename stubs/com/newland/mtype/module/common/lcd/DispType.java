// Stand-in for the Newland mtype SDK (vendor library, not to be had here): display modes.
package com.newland.mtype.module.common.lcd;

public enum DispType { NORMAL }
