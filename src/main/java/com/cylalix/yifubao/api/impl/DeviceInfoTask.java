package com.cylalix.yifubao.api.impl;

import java.util.HashMap;

/**
 * 获取设备 CSN 和终端号线程类
 */
class DeviceInfoTask extends Thread {
    private final RequestPos requestPos;

    DeviceInfoTask(RequestPos requestPos) {
        this.requestPos = requestPos;
    }

    /**
     * Reports CSN and upper-cased terminal number. terminalNum is null when the device returns no
     * map; a map without "terminalNum" throws, and no callback is made.
     */
    @Override
    public void run() {
        try {
            String deviceCSN = requestPos.device.getDeviceCSN();
            String terminalNum = null;
            HashMap<String, String> merTerNum = requestPos.device.getMerTerNum();
            if (merTerNum != null) {
                terminalNum = merTerNum.get("terminalNum").toUpperCase();
            }
            if (requestPos.listener != null) {
                requestPos.listener.YSonReceiveDeviceInfo(deviceCSN, terminalNum);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
