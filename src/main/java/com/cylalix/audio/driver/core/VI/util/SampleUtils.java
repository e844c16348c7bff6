package com.cylalix.audio.driver.core.VI.util;

/**
 * 16-bit PCM samples, little-endian as Android records them.
 */
public class SampleUtils {

    /**
     * length samples from offset, two bytes each, low byte first.
     */
    public static byte[] shortsToBytes(short[] samples, int offset, int length) {
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            short s = samples[offset + i];
            bytes[2 * i] = (byte) s;
            bytes[2 * i + 1] = (byte) (s >> 8);
        }
        return bytes;
    }

    public static short bytesToShort(byte low, byte high) {
        return (short) ((low & 0xff) | (high << 8));
    }
}
