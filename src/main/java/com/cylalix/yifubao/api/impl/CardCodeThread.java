/*
 * Reads a card number from the device on a worker thread and hands it to YSonReceiveCardCode,
 * passing null on any failure. It swipes once, repeats the swipe with the same parameters and
 * timestamp when the first result reports an IC or contactless read, and then confirms the device
 * transaction whether or not a number was obtained.
 */
package com.cylalix.yifubao.api.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class CardCodeThread extends Thread {
    final RequestPos pos;
    final int timeout;

    CardCodeThread(RequestPos pos, int timeout) {
        this.pos = pos;
        this.timeout = timeout;
    }

    @Override
    public void run() {

        String time;
        String cardNo;
        try {
            // 获取当前系统时间 年月日时分秒
            time = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
            // 调用刷卡接口
            HashMap<String, String> cardMap = pos.device.swipeCard("0", time, (byte) 0x31, (byte) timeout, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, (byte) 0x07);
            // A null first result skips the repeat swipe and goes straight to the failure branch
            // below.
            if(cardMap != null){
                if ("9001".equals(cardMap.get("errorCode"))
                        || "9002".equals(cardMap.get("errorCode"))) {
                    // 读到 IC 卡或非接卡，需要再刷一次
                    cardMap = pos.device.swipeCard("0", time, (byte) 0x31, (byte) timeout, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, (byte) 0x07);
                }
            }

            // A repeat swipe that again returns 9001 or 9002, or returns null, also lands in the
            // else branch and reports null.
            if(cardMap != null && "9000".equals(cardMap.get("errorCode"))){
                //  取到卡号
                cardNo = cardMap.get("cardNumber");
                // 确认交易已完成
                pos.device.confirmTransaction(null);
                if (pos.listener != null) {
                    pos.listener.YSonReceiveCardCode(cardNo);
                }
            }else {
                // error 确认交易已完成
                pos.device.confirmTransaction(null);
                if (pos.listener != null) {
                    pos.listener.YSonReceiveCardCode(null);
                }
            }
        } catch (Exception e) {
            // An exception from swipeCard or confirmTransaction ends here, so the listener still
            // receives a null card number.
            e.printStackTrace();
            if (pos.listener != null) {
                pos.listener.YSonReceiveCardCode(null);
            }
        }
    }
}
