// Stand-in for the Newland mtype SDK (vendor library, not to be had here): printer states.
package com.newland.mtype.module.common.printer;

public enum PrinterStatus { BUSY, OUTOF_PAPER, HEAT_LIMITED }
