// Stand-in for the Newland mtype SDK (vendor library, not to be had here): a BER-TLV list (tags as ints,
// e.g. 0x9F26; a String value is hex). Null values are left out.
package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds one value per tag in a LinkedHashMap, so appending or unpacking a tag already held
 * replaces its value but keeps its first position; pack writes the tags in that order, and unpack
 * adds parsed tags to the ones already held.
 */
public class TLVPackage {

    private final Map<Integer, byte[]> values = new LinkedHashMap<>();

    public void append(int tag, byte[] value) {
        if (value != null) {
            values.put(tag, value);
        }
    }

    public void append(int tag, String hexValue) {
        if (hexValue != null) {
            append(tag, ISOUtils.hex2byte(hexValue));
        }
    }

    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    /** The tags held, in the order they were added. */
    public Set<Integer> getTags() {
        return values.keySet();
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            int tag = e.getKey();
            for (int shift = tag > 0xFFFF ? 16 : tag > 0xFF ? 8 : 0; shift >= 0; shift -= 8) {
                out.write(tag >> shift);
            }
            int len = e.getValue().length;
            if (len > 0xFF) {
                out.write(0x82);
                out.write(len >> 8);
            } else if (len > 0x7F) {
                out.write(0x81);
            }
            out.write(len);
            out.write(e.getValue(), 0, len);
        }
        return out.toByteArray();
    }

    public void unpack(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    b = data[i++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            byte[] v = new byte[len];
            System.arraycopy(data, i, v, 0, len);
            i += len;
            values.put(tag, v);
        }
    }
}
