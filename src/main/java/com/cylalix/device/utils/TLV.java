package com.cylalix.device.utils;

/**
 * One tag-length-value item of a reader reply: a one-byte tag and its data.
 */
public class TLV {
    private final byte tag;
    private final byte[] data;

    public TLV(byte tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    public byte getTag() {
        return tag;
    }

    public byte[] getData() {
        return data;
    }
}
