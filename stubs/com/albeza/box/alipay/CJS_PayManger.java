// Stand-in for the driver of the first-generation audio-jack reader (tag 1, SPOS), whose vendor
// SDK can't be had: a SimulatedPayManger over the simulated reader.
package com.albeza.box.alipay;

public class CJS_PayManger extends SimulatedPayManger {

    private static volatile CJS_PayManger instance;

    private CJS_PayManger() {
        super(SwipeConfig.Device_SPOS);
    }

    public static synchronized CJS_PayManger getInstance() {
        if (instance == null) {
            instance = new CJS_PayManger();
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }
}
