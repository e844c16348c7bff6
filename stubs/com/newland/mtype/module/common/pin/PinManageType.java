// Stand-in for the Newland mtype SDK (vendor library, not to be had here): key management modes.
package com.newland.mtype.module.common.pin;

public enum PinManageType { MKSK, FIXED }
