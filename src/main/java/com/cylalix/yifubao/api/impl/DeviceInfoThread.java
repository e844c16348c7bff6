/*
 * Collects the device serial, PN, key-update state, version and a terminal flag, and reports them
 * all in one YSonReceiveDeviceSN call. Any exception is printed and no callback is made.
 */
package com.cylalix.yifubao.api.impl;

import com.cylalix.yifubao.api.utils.HexUtils;

import java.util.HashMap;

class DeviceInfoThread extends Thread {
    final RequestPos requestPos;

    DeviceInfoThread(RequestPos requestPos) {
        this.requestPos = requestPos;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map;
            boolean bkeyUpdate;
            String terminalFlag1;
            String terminalVesion;
            String sSerialNumber = this.requestPos.device.getDeviceSN();
            if (sSerialNumber != null) {
                sSerialNumber = sSerialNumber.toUpperCase();
            }
            String deviceVersion = null;
            String sTerPN = null;
            String terminalFlag = null;
            // With device info, the flag follows isKeyboard; without it, the PN is hex-decoded and
            // matched by suffix. In the info branch the PN is passed on as read, without decoding,
            // and an unmatched case leaves terminalFlag null.
            map = this.requestPos.getDeviceInfo();
            if (map == null) {
                sTerPN = this.requestPos.device.getDevicePN();
                if (sTerPN != null) {
                    sTerPN = HexUtils.hexToString(sTerPN);

                    if (sTerPN.endsWith("71249") || sTerPN.endsWith("12481")) {
                        terminalFlag = "TY711";
                    } else if (sTerPN.endsWith("63250")) {
                        terminalFlag = "TY633";
                    }
                }
            } else {
                sTerPN = this.requestPos.device.getDevicePN();
                if ("1".equals(map.get("isKeyboard"))) {
                    terminalFlag = "TY711";
                } else if ("0".equals(map.get("isKeyboard"))) {
                    terminalFlag = "TY633";
                }
            }
            boolean[] bAllKeyUpdated = this.requestPos.device.queryWorkKeysUpdated();

            // Only entries 1 and 2 are checked, and both must be true for bkeyUpdate, so the array
            // needs at least three entries.
            if (bAllKeyUpdated[1] && bAllKeyUpdated[2]) {
                bkeyUpdate = true;
            } else {
                bkeyUpdate = false;
            }
            deviceVersion = this.requestPos.device.getDeviceVersion();
            if (deviceVersion != null) {
                deviceVersion = HexUtils.hexToString(deviceVersion);
                // Keeps the last four characters of the decoded version, so ABCD1234 reports 1234;
                // a shorter string throws and ends in the catch.
                terminalVesion = deviceVersion.substring(deviceVersion.length() - 4);
            } else {
                terminalVesion = deviceVersion;
            }
            terminalFlag1 = "TianYu";
            if (this.requestPos.listener != null) {
                this.requestPos.listener.YSonReceiveDeviceSN(sSerialNumber, sTerPN, bkeyUpdate, terminalVesion, terminalFlag1, terminalFlag);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
