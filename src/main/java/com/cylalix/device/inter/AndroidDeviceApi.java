package com.cylalix.device.inter;

/**
 * The link to a reader: sends one command and reads its reply.
 */
public interface AndroidDeviceApi {

    /**
     * Sends the first len bytes of command and writes the reply (data, then SW1 SW2) into
     * response; returns the reply length, or a negative value when no reply came (-3: timeout).
     */
    int transCommand(byte[] command, int len, byte[] response, long timeoutMillis);
}
