// Stand-in for the Newland mtype SDK (vendor library, not to be had here): card-reading rules.
package com.newland.mtype.module.common.cardreader;

public enum CardRule { UN_ALLOW_LOWER }
