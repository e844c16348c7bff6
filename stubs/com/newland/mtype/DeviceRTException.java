// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the SDK's runtime exception.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {

    public DeviceRTException(int code, String message) {
        this(code, message, null);
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(code + ": " + message, cause);
    }
}
