// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the ways a card may be presented.
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType { SWIPER, ICCARD, NCCARD }
