package com.cylalix.device.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a reader reply into one-byte-tag, one-byte-length items and keeps those whose tag is
 * listed.
 */
public class TLVParser {
    private final byte[] tags;

    public TLVParser(byte[] tags) {
        this.tags = tags;
    }

    /**
     * Items in reply order; parsing stops at a length that runs past the end.
     */
    public TLV[] getTLVs(byte[] data) {
        List<TLV> items = new ArrayList<TLV>();
        int i = 0;
        while (i + 2 <= data.length) {
            byte tag = data[i];
            int len = data[i + 1] & 0xff;
            if (i + 2 + len > data.length) {
                break;
            }
            if (isListed(tag)) {
                items.add(new TLV(tag, Arrays.copyOfRange(data, i + 2, i + 2 + len)));
            }
            i += 2 + len;
        }
        return items.toArray(new TLV[0]);
    }

    private boolean isListed(byte tag) {
        for (byte t : tags) {
            if (t == tag) {
                return true;
            }
        }
        return false;
    }
}
