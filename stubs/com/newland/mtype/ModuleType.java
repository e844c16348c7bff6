// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's modules.
package com.newland.mtype;

public enum ModuleType {
    COMMON_PININPUT, COMMON_LCD, COMMON_CARDREADER, COMMON_SWIPER, COMMON_ICCARD, COMMON_NCCARD,
    COMMON_RFCARD, COMMON_EMV, COMMON_QPBOC, COMMON_KEYBOARD, COMMON_PRINTER, COMMON_FILEIO
}
