// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the outcome of a track read.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType { SUCCESS }
