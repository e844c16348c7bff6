// Stand-in for the driver of the second-generation (itron) audio-jack reader (tag 2, SPOS2), whose
// vendor SDK can't be had: a SimulatedPayManger over the simulated reader.
package com.albeza.box.alipay;

public class CJS2_Itron_PayManger extends SimulatedPayManger {

    private static volatile CJS2_Itron_PayManger instance;

    private CJS2_Itron_PayManger() {
        super(SwipeConfig.Device_SPOS2);
    }

    public static synchronized CJS2_Itron_PayManger getInstance() {
        if (instance == null) {
            instance = new CJS2_Itron_PayManger();
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }
}
