/*
 * Sends a QR code to the device as one framed command and reports failures to the listener. The
 * text is hex-encoded and checked, then placed after a fixed header together with its length and
 * the type byte. The frame is sent through transcommand with a 3000 timeout, and the two trailing
 * reply bytes decide whether an error is reported.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;

class QrCodeThread extends Thread {
    final RequestPos requestPos;
    final int type;
    final String data;

    QrCodeThread(RequestPos requestPos, String data, int type) {
        this.requestPos = requestPos;
        this.data = data;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            String recode;
            byte[] command_top = HexUtils.hexToBytes("F054000000");
            StringBuffer temp_buffer = new StringBuffer();
            if (data != null) {
                temp_buffer.append(HexUtils.textToHex(data));
            }
            // Length in bytes, taken before validation; the checks below reject empty input or
            // more than 600 hex characters, which is 300 bytes.
            int source_buf_len = temp_buffer.length() / 2;
            byte[] source_buf = new byte[source_buf_len];
            if (temp_buffer.length() == 0 || temp_buffer.length() % 2 != 0 || temp_buffer.length() > 600) {
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveError("YSTQR01", 7, "二维码数据错误");
                }
                return;
            } else {
                byte[] temp_buf = HexUtils.hexToBytes(temp_buffer.toString());
                System.arraycopy(temp_buf, 0, source_buf, 0, temp_buf.length);
            }
            // payload length: QR data plus the type byte
            int payload_len = source_buf_len + 1;
            // In the short form, the last of the 5 header bytes is overwritten by the length, then
            // come the type and the data, so 10 data bytes give payload 11 and 16 bytes in all.
            // The long form keeps header byte 4, adds a two-byte big-endian length and moves the
            // type to offset 7, so 300 data bytes give payload 301, length bytes 1 and 45, and 308
            // in all.
            int send_data_len = source_buf_len + 6;
            if (payload_len >= 256) {
                send_data_len += 2;
            }
            byte[] send_data = new byte[send_data_len];
            System.arraycopy(command_top, 0, send_data, 0, 5);
            int nOff = 6;
            if (payload_len < 256) {
                send_data[4] = (byte) payload_len;
                send_data[5] = (byte) type;
            } else {
                send_data[5] = (byte) ((payload_len / 256) & 255);
                send_data[6] = (byte) ((payload_len % 256) & 255);
                send_data[7] = (byte) type;
                nOff = 8;
            }
            System.arraycopy(source_buf, 0, send_data, nOff, source_buf_len);
            byte[] readRec = new byte[300];
            int nLenRet = this.requestPos.device.transcommand(send_data, send_data.length, readRec, 3000);
            if (nLenRet > 0) {
                byte[] recData = new byte[nLenRet];
                System.arraycopy(readRec, 0, recData, 0, nLenRet);
                // Only the reply pair -112, 0 ends quietly with a log line; any other reply
                // reports the command as unsupported, and no reply reports a timeout.
                if ((recData[nLenRet - 2] == -112 && recData[nLenRet - 1] == 0)) {
                    byte[] respondSw = new byte[]{recData[nLenRet - 2], recData[nLenRet - 1]};
                    recode = HexUtils.bytesToHex(respondSw);
                    Log.i(this.requestPos.logTag, "showQRcommand recode = " + recode);
                    return;
                }
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveError("YSTQR01", 7, "指令不支持");
                }
            } else {
                Log.i(this.requestPos.logTag, "command interaction timeout!");
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveError("YSTQR01", 7, "指令超时");
                }
            }
        } catch (Exception e) {
            Log.e(this.requestPos.logTag, "error occurs trying to read record");

            if (this.requestPos.listener != null) {
                this.requestPos.listener.YSonReceiveError("YSTQR01", 7, "异常错误");
            }
            e.printStackTrace();
        }
    }
}
