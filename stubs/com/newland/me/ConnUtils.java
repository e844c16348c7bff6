// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the one DeviceManager
// that every caller (the eptok and the YS controllers) shares.
package com.newland.me;

public class ConnUtils {

    private static final DeviceManager DEVICE_MANAGER = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return DEVICE_MANAGER;
    }
}
