/*
 * Stops the device's current operation, then shows a QR payment result. Empty content sends code 0
 * or 1 depending on result; other content is sent as GBK hex with code 3 if it is 1 to 21 bytes
 * long.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;

class QrPayResultThread extends Thread {
    final RequestPos requestPos;
    final int flag;
    final String content;
    final boolean result;

    QrPayResultThread(RequestPos requestPos, String content, boolean result, int flag) {
        this.requestPos = requestPos;
        this.content = content;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            this.requestPos.device.cancel();
            if (content == null || content.length() == 0) {
                if (result) {
                    this.requestPos.showQRcodePayResult((byte) 0, null, flag);
                    return;
                } else {
                    this.requestPos.showQRcodePayResult((byte) 1, null, flag);
                    return;
                }
            }
            // GBK uses two bytes per Chinese character, so ten such characters fit but eleven, at
            // 22 bytes, are rejected.
            byte[] datas = content.getBytes("GBK");
            String data = HexUtils.bytesToHex(datas);
            Log.e(this.requestPos.logTag, data);
            if (data.length() / 2 < 1 || data.length() / 2 > 21) {
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveError("YSTQR01", 7, "数据长度错误");
                    return;
                }
                return;
            }
            this.requestPos.showQRcodePayResult((byte) 3, data, flag);

        } catch (Exception e) {
            // Catches an unsupported GBK charset as well as device failures; either way the
            // listener gets a generic error.
            Log.e(this.requestPos.logTag, "error occurs trying to read record");

            if (this.requestPos.listener != null) {
                this.requestPos.listener.YSonReceiveError("YSTQR01", 7, "异常错误");
            }
            e.printStackTrace();
        }
    }
}
