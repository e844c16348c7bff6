// Stand-in for the Newland mtype SDK (vendor library, not to be had here): which tracks to read.
package com.newland.mtype.module.common.swiper;

public enum SwiperReadModel { READ_SECOND_TRACK, READ_THIRD_TRACK, READ_IC_SECOND_TRACK }
