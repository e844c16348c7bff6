package com.cylalix.yifubao.api.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The hex commands' conversion: odd lengths get their leading zero, commands fill whole six-byte heads. */
public class DeviceApduUtilsTest {

    @Test
    public void hexOfAnyLengthTurnsIntoWholeBytes() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xbc}, DeviceApduUtils.hexToBytes("abc"));
        assertArrayEquals(new byte[]{0x00, 0x12, 0x34, 0x56, 0x78, (byte) 0x90}, DeviceApduUtils.toPaddedBytes("1234567890"));
        assertArrayEquals(new byte[]{0x00, 0x00, 0x01, 0x23, 0x45, 0x67}, DeviceApduUtils.toPaddedBytes("1234567"));
    }
}
