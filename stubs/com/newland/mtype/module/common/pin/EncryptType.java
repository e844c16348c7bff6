// Stand-in for the Newland mtype SDK (vendor library, not to be had here): encryption modes.
package com.newland.mtype.module.common.pin;

public enum EncryptType { ECB }
