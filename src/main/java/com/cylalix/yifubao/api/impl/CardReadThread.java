/*
 * Performs a contactless card transaction through requestPos.device and passes the collected card
 * fields to requestPos.listener. The steps run in a fixed order. First it resolves the amount,
 * time and terminal PN, calls swipeCard with requestPos.randomBytes, and maps any failure code to
 * a cancel or error callback. Then, for card type 02 only, it asks for an optional PIN within the
 * time left, reads the terminal number, advances the stored batch flow number, computes a MAC over
 * the gathered fields and reports the result. It reads and then clears requestPos.randomBytes, and
 * it writes a new batch flow number back to the device, so it changes state outside this thread.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Runs one contactless card read on its own thread. Every path ends with at most one callback on
 * requestPos.listener.
 */
class CardReadThread extends Thread {
    /**
     * Every step goes through this owner's device, listener and helper methods.
     */
    final RequestPos requestPos;
    /**
     * Seconds allowed for the whole read: swipeCard gets all of it and the PIN prompt gets
     * whatever is left.
     */
    final int timeout;
    final String amount;
    /**
     * May be null, in which case run formats the current local time as yyMMddHHmmss.
     */
    final String dateTime;

    CardReadThread(RequestPos requestPos, String amount, String dateTime, int timeout) {
        this.requestPos = requestPos;
        this.amount = amount;
        this.dateTime = dateTime;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        long lEndTime;
        int pinTimeout;
        String sCardNumer;
        String sCardSequenceFlag;
        String sTrackData;
        String sIcData;
        String sExpDate;
        String sRandomData;
        HashMap<String, String> map;
        String pinOrg;
        String pinMer;
        String sTerminalNum;
        String batchBillNo;
        String sFlowNum;
        String sMac;

        long lStartTime = System.currentTimeMillis();
        // Converted once here; the same string goes to swipeCard and, after left padding, into the
        // MAC data.
        String sAmount = this.requestPos.conversionAmount(amount);
        String sDateTime = dateTime;
        if (sDateTime == null) {
            sDateTime = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
        }
        // The PN is read before the card wait, so a missing PN ends the read with the generic
        // contactless error. It comes back hex-encoded and is decoded for the suffix checks
        // further down.
        String sTerPN = this.requestPos.device.getDevicePN();
        if (sTerPN == null) {
            if (this.requestPos.listener != null) {
                this.requestPos.listener.YSonReceiveError("21", 9, "非接卡交易失败");
                return;
            }
            return;
        }
        sTerPN = HexUtils.hexToString(sTerPN);
        // The random bytes sent here are used again when building sRandomData, so they must stay
        // unchanged until then.
        HashMap<String, String> result = this.requestPos.device.swipeCard(sAmount, sDateTime, (byte) 0, (byte) timeout, this.requestPos.randomBytes, (byte) 7);

        if (result == null || !"9000".equals(result.get("errorCode"))) {
            if (result == null) {
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveError("21", 9, "非接卡交易失败");
                }
                return;
            }
            // 8005 or 0011 reports a cancel, 8510 reports the device limit taken from limitAmt,
            // 8004 reports a wait timeout, and any other code reports the generic contactless
            // error.
            if ("8005".equals(result.get("errorCode")) || "0011".equals(result.get("errorCode"))) {
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveTransCancel(true);

                    return;
                }
                return;
            } else if ("8510".equals(result.get("errorCode"))) {
                if (this.requestPos.listener != null) {
                    this.requestPos.listener.YSonReceiveError("EE", 9, "交易失败，机器非接交易限额为" + this.requestPos.conversionLimitAmount(result.get("limitAmt")) + "元，请您进行插卡交易");
                    return;
                }
                return;
            } else if ("8004".equals(result.get("errorCode"))) {
                if (this.requestPos.listener != null) {
                    System.out.println("刷卡接口errorCode为：" + result.get("errorCode"));
                    this.requestPos.listener.YSonReceiveError("FFFFFF", 4, "等待刷卡超时");
                    return;
                }
                return;
            } else if (this.requestPos.listener != null) {
                this.requestPos.listener.YSonReceiveError("21", 9, "非接卡交易失败");
                return;
            } else {
                return;
            }
        }
        Log.d(this.requestPos.logTag, "cardType is " + result.get("cardType"));
        String cardType = result.get("cardType");
        // Only card type 02 goes on to the PIN and MAC steps; any other type gets the card type
        // error.
        if ("02".equals(cardType)) {
            sCardNumer = result.get("cardNumber");
            sCardSequenceFlag = result.get("cardSeqNum");
            // One zero is prefixed, so 01 becomes 001.
            sCardSequenceFlag = "0" + sCardSequenceFlag;
            sTrackData = result.get("encTrack2Ex");
            if (sTrackData != null) {
                sTrackData = sTrackData.toUpperCase();
            }
            sIcData = result.get("icData");
            if (sIcData != null) {
                sIcData = sIcData.toUpperCase();
            }
            // Only the first four characters are kept, so expiryDate must be present with at least
            // that length.
            sExpDate = result.get("expiryDate").substring(0, 4);
            sRandomData = result.get("randomNum");
            // The device's randomNum is followed by the hex of the bytes this thread sent.
            sRandomData = sRandomData + HexUtils.bytesToHex(this.requestPos.randomBytes);
            if (sRandomData != null) {
                sRandomData = sRandomData.toUpperCase();
            }
            lEndTime = System.currentTimeMillis();
            // Example: timeout 60 and a card read that took 12.7 s gives 12700 / 1000 = 12, so the
            // PIN prompt gets 48 s.
            pinTimeout = timeout - ((int) ((lEndTime - lStartTime) / 1000));
            System.out.println("NOContactStart输密的超时时间： " + pinTimeout);
            map = this.requestPos.getDeviceInfo();
            // This default is kept when the device returns an empty encPinblock; a null pinOrg
            // means no PIN was taken.
            pinOrg = "FFFFFFFFFFFFFFFF";

            // Without device info, the PIN prompt depends on the PN suffix; with it, the prompt
            // depends on isKeyboard being 1. Both prompts handle the reply the same way.
            if (map == null) {

                if (sTerPN.endsWith("71249") || sTerPN.endsWith("12481")) {
                    map = this.requestPos.device.getEncPinblock(null, (byte) 0, (byte) pinTimeout);

                    if (map == null) {
                        if (this.requestPos.listener != null) {
                            this.requestPos.listener.YSonReceiveTransCancel(true);
                            return;
                        }
                        return;
                    } else if ("9000".equals(map.get("pinErrorCode"))) {
                        pinMer = map.get("encPinblock");
                        if (!"".equals(pinMer)) {
                            pinOrg = pinMer;
                        }
                        if (pinOrg != null) {
                            pinOrg = pinOrg.toUpperCase();
                        }
                    } else if ("8005".equals(map.get("pinErrorCode")) || "0021".equals(map.get("pinErrorCode"))) {
                        this.requestPos.listener.YSonReceiveError("FF", 14, "取消输入密码");
                        return;
                    } else {
                        this.requestPos.listener.YSonReceiveError("FF", 4, "获取密码失败");
                        return;
                    }
                } else {
                    pinOrg = null;
                }
            } else if ("1".equals(map.get("isKeyboard"))) {
                HashMap<String, String> pinMap = this.requestPos.device.getEncPinblock(null, (byte) 0, (byte) pinTimeout);

                if (pinMap == null) {
                    if (this.requestPos.listener != null) {
                        this.requestPos.listener.YSonReceiveTransCancel(true);
                        return;
                    }
                    return;
                } else if ("9000".equals(pinMap.get("pinErrorCode"))) {
                    pinMer = pinMap.get("encPinblock");
                    if (!"".equals(pinMer)) {
                        pinOrg = pinMer;
                    }
                    if (pinOrg != null) {
                        pinOrg = pinOrg.toUpperCase();
                    }
                } else if ("8005".equals(pinMap.get("pinErrorCode")) || "0021".equals(pinMap.get("pinErrorCode"))) {
                    this.requestPos.listener.YSonReceiveError("FF", 14, "取消输入密码");
                    return;
                } else {
                    this.requestPos.listener.YSonReceiveError("FF", 4, "获取密码失败");
                    return;
                }
            } else {
                pinOrg = null;

            }
            sAmount = this.requestPos.paddingLeft(sAmount);
            HashMap<String, String> deviceNum = this.requestPos.device.getMerTerNum();
            if (deviceNum != null) {
                // sTerminalNum holds the terminal number from getMerTerNum. The callback receives it
                // in that position.
                sTerminalNum = deviceNum.get("terminalNum");
                if (sTerminalNum != null) {
                    sTerminalNum = sTerminalNum.toUpperCase();
                }
            } else {
                sTerminalNum = null;
            }
            batchBillNo = this.requestPos.device.getBatchFlowNum();
            if (batchBillNo != null) {
                // The first six characters are kept and the rest is the flow number. It is
                // incremented and written back before the MAC. sFlowNum keeps the value from before
                // the update. The string needs at least six characters.
                sFlowNum = batchBillNo.substring(6);
                String newFlowNum = this.requestPos.updateFlowNum(sFlowNum);
                // Example: batchBillNo 000001000123 gives sFlowNum 000123, and the stored value
                // becomes 000001 followed by updateFlowNum of 000123.
                this.requestPos.device.updateBatchFlowNum(batchBillNo.substring(0, 6) + newFlowNum);
            } else {
                sFlowNum = null;
            }
            // The fields go into getMacData in a fixed order, with the seventh slot null. The text
            // is hex-encoded and then turned back into bytes for the device.
            byte[] sendMac = HexUtils.hexToBytes(HexUtils.textToHex(this.requestPos.getMacData(new String[]{sRandomData, sTerminalNum, sCardNumer, sAmount, sFlowNum, sTrackData, null, pinOrg})));
            byte bLen = (byte) 0;
            // A message of 256 bytes or more, for example 300, sets bLen to -128; shorter ones
            // send 0.
            if (sendMac.length >= 256) {
                bLen = (byte) -128;
            }
            HashMap<String, String> encryMess = this.requestPos.device.calculateMac(sendMac, bLen);
            if (encryMess != null) {
                // sMac carries the computed MAC, not a device serial.
                sMac = encryMess.get("resultMac");
                if (sMac != null) {
                    sMac = sMac.toUpperCase();
                }
            } else {
                sMac = null;
            }
            // Cleared after its hex has gone into sRandomData, so the next read starts with no
            // random bytes unless they are set again.
            this.requestPos.randomBytes = null;
            if (this.requestPos.listener != null) {
                // The first argument is always null here. A missing MAC or terminal number is
                // passed on as null rather than failing the read.
                this.requestPos.listener.YSonReceiveRFCardResult(null, sTerminalNum, sTrackData, pinOrg, sRandomData, sCardNumer, sExpDate, sCardSequenceFlag, sIcData, sFlowNum, sMac);
            }
        } else {
            this.requestPos.listener.YSonReceiveError("21", 9, "非接卡刷卡类型错误");
        }
    }
}
