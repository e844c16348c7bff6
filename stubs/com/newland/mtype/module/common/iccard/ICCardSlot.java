// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the IC card slots.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot { IC1 }
