// Stand-in for the driver of the ANF_01 / G30 Bluetooth readers (tags 19, 20), whose vendor SDK can't be had:
// a SimulatedPayManger over the simulated reader.
package com.albeza.box.alipay;

public class ANFPOS_PayManger extends SimulatedPayManger {

    private static volatile ANFPOS_PayManger instance;

    private ANFPOS_PayManger(String deviceName) {
        super(deviceName);
    }

    /**
     * A new manager replaces the old one when another device name is asked for.
     */
    public static synchronized ANFPOS_PayManger getInstance(String deviceName) {
        if (instance == null || !deviceName.equals(instance.getDeviceNames())) {
            instance = new ANFPOS_PayManger(deviceName);
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }
}
