// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the SDK's logger factory.
package com.newland.mtype.log;

public class DeviceLoggerFactory {

    public static DeviceLogger getLogger(Class<?> cls) {
        return new DeviceLogger(cls.getSimpleName());
    }
}
