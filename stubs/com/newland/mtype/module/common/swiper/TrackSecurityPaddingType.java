// Stand-in for the Newland mtype SDK (vendor library, not to be had here): track padding modes.
package com.newland.mtype.module.common.swiper;

public enum TrackSecurityPaddingType { STANDARD_MODEL }
