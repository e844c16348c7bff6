// Stand-in for the Newland mtype SDK (vendor library, not to be had here): working key types.
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType { PININPUT, DATAENCRYPT, MAC }
