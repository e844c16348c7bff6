/*
 * Computes a MAC over caller-supplied bytes on a worker thread and passes the device's resultMac
 * string to YSonReceiveMacDataEnc; a null device reply or any exception is reported as a MAC error
 * instead.
 */
package com.cylalix.yifubao.api.impl;

import java.util.HashMap;

class MacThread extends Thread {
    final RequestPos pos;
    final byte[] macData;

    MacThread(RequestPos pos, byte[] macData) {
        this.pos = pos;
        this.macData = macData;
    }

    @Override
    public void run() {
        try {
            // 数据长度达到256字节时标识为0x80，否则为0x00
            byte desArithmetic = 0x00;
            // The flag depends only on length: 255 bytes sends 0x00, while 256 or 300 bytes send
            // 0x80.
            if (macData.length >= 256) {
                desArithmetic = (byte) 0x80;
            }
            HashMap<String, String> resultMap = pos.device.calculateMac(macData, desArithmetic);
            if(resultMap != null){
                // A reply without a resultMac entry still reaches the listener, with null as the
                // MAC.
                String resultMac =  resultMap.get("resultMac");
                if (pos.listener != null) {
                    pos.listener.YSonReceiveMacDataEnc(resultMac);
                }
            }else{
                if (pos.listener != null) {
                    pos.listener.YSonReceiveError("FE", 6, "计算mac失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pos.listener != null) {
                pos.listener.YSonReceiveError("FE", 6, "计算mac失败");
            }
        }
    }
}
