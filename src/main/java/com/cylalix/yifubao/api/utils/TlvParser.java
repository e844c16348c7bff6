package com.cylalix.yifubao.api.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads ICC data as BER-TLV (two-byte tags where the first byte ends in 1F, lengths of one byte
 * or 81/82 and more) and keeps the items whose tag is listed; a constructed item (71, 72) is kept
 * whole.
 */
public class TlvParser {
    private final String[] tags;

    public TlvParser(String[] tags) {
        this.tags = tags;
    }

    /**
     * Items in data order; parsing stops at an item that runs past the end.
     */
    public TlvItem[] parse(byte[] data) {
        List<TlvItem> items = new ArrayList<TlvItem>();
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i++] & 0x1f) == 0x1f) {
                while (i < data.length && (data[i++] & 0x80) != 0) {
                }
            }
            String tag = HexUtils.bytesToHex(Arrays.copyOfRange(data, start, i)).toLowerCase();
            if (i >= data.length) {
                break;
            }
            int len = data[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n && i < data.length; k++) {
                    len = (len << 8) | (data[i++] & 0xff);
                }
            }
            if (i + len > data.length) {
                break;
            }
            if (isListed(tag)) {
                items.add(new TlvItem(tag, Arrays.copyOfRange(data, i, i + len)));
            }
            i += len;
        }
        return items.toArray(new TlvItem[0]);
    }

    private boolean isListed(String tag) {
        for (String t : tags) {
            if (t.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
