package com.cylalix.yifubao.api.utils;

/**
 * One BER-TLV item of ICC data: tag as lower-case hex ("9f26"), its value and value length.
 */
public class TlvItem {
    private final String tag;
    private final byte[] value;

    public TlvItem(String tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public int getLength() {
        return value.length;
    }
}
