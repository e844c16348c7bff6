// Stand-in for the driver of the K205 Bluetooth readers (tags 21), whose vendor SDK can't be had:
// a SimulatedPayManger over the simulated reader.
package com.albeza.box.alipay;

public class XGDPOS_PayManger extends SimulatedPayManger {

    private static volatile XGDPOS_PayManger instance;

    private XGDPOS_PayManger(String deviceName) {
        super(deviceName);
    }

    /**
     * A new manager replaces the old one when another device name is asked for.
     */
    public static synchronized XGDPOS_PayManger getInstance(String deviceName) {
        if (instance == null || !deviceName.equals(instance.getDeviceNames())) {
            instance = new XGDPOS_PayManger(deviceName);
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }
}
