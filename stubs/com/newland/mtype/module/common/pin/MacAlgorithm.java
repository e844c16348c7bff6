// Stand-in for the Newland mtype SDK (vendor library, not to be had here): MAC algorithms (the simulated
// reader computes its one MAC, ANSI X9.19, for all of them).
package com.newland.mtype.module.common.pin;

public enum MacAlgorithm { MAC_ECB }
