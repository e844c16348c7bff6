// Stand-in for the Newland mtype SDK (vendor library, not to be had here): what is in an IC slot.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlotState { NO_CARD, CARD_INSERTED, CARD_POWERED }
