package com.cylalix.device.facade;

/**
 * Command format of the TY readers: lengths of the optional fields the swipe and PIN commands
 * carry, reply tags, and the swipe P2 kept between swipes.
 */
public class TYDeviceParams {

    /**
     * 0x80 for a fresh swipe (sent as 0x87: swipe, insert or tap); 0x42/0x44 for the one read of
     * a chip/contactless card that follows a 9001/9002 reply.
     */
    private static volatile byte swipeCardP2 = (byte) 0x80;

    public static byte getSwipeCardP2() {
        return swipeCardP2;
    }

    public static void setSwipeCardP2(byte p2) {
        swipeCardP2 = p2;
    }

    /** The swipe carries the host's 8-byte random. */
    public static int getSwipeCardRandomLen() {
        return 8;
    }

    /** The swipe carries no fallback (downgrade) flag. */
    public static int getSwipeCardDownGradeTransactionLen() {
        return 0;
    }

    /** The PIN command carries a one-byte timeout in seconds. */
    public static int getInputPinTimeoutLen() {
        return 1;
    }

    /** The PIN command carries no random. */
    public static int getInputPinRandomLen() {
        return 0;
    }

    /** Reply tag of the batch and flow number. */
    public static int getBatchflowTag() {
        return 7;
    }

    /** 0: encrypted tracks come whole, without a trailing pad digit to drop. */
    public static int getEncTrackType() {
        return 0;
    }
}
