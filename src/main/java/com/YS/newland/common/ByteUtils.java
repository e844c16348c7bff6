package com.YS.newland.common;

/**
 * The YS copy of the Newland PIN-block helpers: the same rules as com.newland.common.ByteUtils.
 */
public class ByteUtils extends com.newland.common.ByteUtils {
}
