// Stand-in for the driver of the SaiFu P27 / P84 / WM31 Bluetooth readers (tags 6, 17, 23), whose vendor SDK can't be had:
// a SimulatedPayManger over the simulated reader.
package com.albeza.box.alipay;

public class CJS3_SaiFu_PayManger extends SimulatedPayManger {

    private static volatile CJS3_SaiFu_PayManger instance;

    private CJS3_SaiFu_PayManger(String deviceName) {
        super(deviceName);
    }

    /**
     * A new manager replaces the old one when another device name is asked for.
     */
    public static synchronized CJS3_SaiFu_PayManger getInstance(String deviceName) {
        if (instance == null || !deviceName.equals(instance.getDeviceNames())) {
            instance = new CJS3_SaiFu_PayManger(deviceName);
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }
}
