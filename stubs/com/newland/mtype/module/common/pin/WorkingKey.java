// Stand-in for the Newland mtype SDK (vendor library, not to be had here): a reference to a working key by
// its index on the reader, with optional key material (a random for the track/MAC models).
package com.newland.mtype.module.common.pin;

public class WorkingKey {

    private final int index;
    private final byte[] data;

    public WorkingKey(int index) {
        this(index, null);
    }

    public WorkingKey(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
