// Stand-in for the driver of the M188 / M198 / M368 Bluetooth readers (tags 3, 7, 16: one instance
// renamed by setDeviceName), whose vendor SDK can't be had: a SimulatedPayManger over the simulated
// reader.
package com.albeza.box.alipay;

public class CJS3_PayManger extends SimulatedPayManger {

    private static volatile CJS3_PayManger instance;

    private CJS3_PayManger() {
        super(SwipeConfig.Device_M188);
    }

    public static synchronized CJS3_PayManger getInstance() {
        if (instance == null) {
            instance = new CJS3_PayManger();
        }
        return instance;
    }

    @Override
    public void setDeviceName(String names) {
        deviceName = names;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }
}
