/*
 * Runs one card-swipe transaction on a worker thread and reports the outcome through the
 * RequestPos listener. A magnetic-stripe result yields encrypted tracks, card number and expiry,
 * then a PIN taken either from the device keypad or by polling pos.pinInput, then terminal and
 * batch/flow numbers, an advanced stored flow number and a device MAC over the collected fields.
 * IC and contactless detections only store cardData in pos.randomBytes and announce the card type;
 * other outcomes end in an error or cancel callback. State shared with RequestPos: icCardRequired,
 * pinInput, cancelRequested and randomBytes.
 */
package com.cylalix.yifubao.api.impl;

import com.cylalix.yifubao.api.utils.HexUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class CardSwipeThread extends Thread {
    final RequestPos pos;
    /**
     * Converted by pos.conversionAmount before the swipe, and left-padded by pos.paddingLeft when
     * it goes into the MAC input.
     */
    final String amount;
    /**
     * Seconds shared between waiting for the card and the PIN entry that follows; the PIN wait
     * gets whatever remains.
     */
    final int timeout;
    /**
     * Sent with the swipe request; its hex form is appended to randomNum, and for IC or
     * contactless cards it is kept in pos.randomBytes.
     */
    final byte[] cardData;

    CardSwipeThread(RequestPos pos, String amount, int timeout, byte[] cardData) {
        this.pos = pos;
        this.amount = amount;
        this.timeout = timeout;
        this.cardData = cardData;
    }

    @Override
    public void run() {

        String track2 = null;
        String track3 = null;
        String encPinBlock = null;
        String randomNum = null;
        String cardNo = null;
        String expire = null;
        String cardType = null;
        String serviceCode;
        try {
            // 交易金额
            String transAmt = pos.conversionAmount(amount);
            // 交易时间 YYMMDDHHMMSS
            String transTime = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
            // 记录当前刷卡交易的时刻
            long beginTime = System.currentTimeMillis();

            //获取pn号
            String pn = pos.device.getDevicePN();
            // A missing PN ends the transaction before any swipe is sent, and no
            // confirmTransaction call is made.
            if(pn == null){
                System.out.println("没有获取到pn号");
                if (pos.listener != null) {
                    pos.listener.YSonReceiveError("01", 4, "交易失败");
                }
                return;
            }
            // The endsWith checks further down run on this converted string, not on the hex form
            // returned by the device.
            pn = HexUtils.hexToString(pn);
            HashMap<String, String> map = pos.device.swipeCard(transAmt, transTime, (byte) 0x00, (byte) timeout, cardData);
            System.out.println("刷卡指令已发送");
            // Reset on every swipe so a flag from an earlier rejection does not carry over; it
            // turns true only when a stripe read belongs to an IC card.
            pos.icCardRequired = false;
            // Results are matched in order: 9000 with card data, a null map, 9001, 9002, 8005 or
            // 0011 as a cancel, 8004 as a swipe timeout, and anything else as a general failure.
            if (map != null && "9000".equals(map.get("errorCode"))) {
                System.out.println("刷卡/插卡操作完成，得到卡片数据");
                // Only cardType "00" goes through the stripe handling; a 9000 result with another
                // cardType skips it and reports terminal number, flow number and MAC with the card
                // fields left null.
                if ("00".equals(map.get("cardType"))) {
                    serviceCode = map.get("serviceCode"); // serviceCode 以2/6开头的为IC卡
                    // For example a serviceCode of "201" or "620" rejects the swipe and asks for
                    // the card to be inserted, while "101" carries on to the PIN step.
                    if (serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
                        if (pos.listener != null) {
                            pos.icCardRequired = true;
                            pos.listener.YSonReceiveError("FFF", 4, "此卡为IC卡请插卡使用");
                        }
                        //确认交易已完成
                        pos.device.confirmTransaction(null);
                        return;
                    }
                    // 卡号
                    cardNo = map.get("cardNumber");
                    // 磁道2信息密文；type=String
                    track2 = map.get("encTrack2Ex");
                    if(track2!=null){
                        track2 = track2.toUpperCase();
                    }
                    // 磁道3信息密文；type=String
                    track3 = map.get("encTrack3Ex");
                    if(track3!=null){
                        track3 = track3.toUpperCase();
                    }
                    // 卡片有效期
                    expire = map.get("expiryDate");
                    // 随机数，后接卡片数据的十六进制串
                    randomNum = map.get("randomNum");
                    // The device random number and the hex of cardData are joined and uppercased
                    // as one string, and that combined value is what both the MAC input and the
                    // listener receive.
                    if(randomNum != null){
                        randomNum = (randomNum + HexUtils.bytesToHex(cardData)).toUpperCase();
                    }
                    //设置一个密码键盘函数的超时时间，刷卡操作完成时记录时间end，用（total - (end - begin)）来计算密码键盘的超时时间
                    long endTime = System.currentTimeMillis();
                    // Integer division drops the fraction, and beginTime was taken before the PN
                    // read: with timeout 60 and 12.7 s elapsed, used is 12 and timeout2 is 48.
                    long used = (endTime - beginTime) / 1000; //经过多少秒
                    int timeout2 = timeout - ((int) used);
                    System.out.println("requestCardSwiper输密的超时时间： "+timeout2);

                    // isKeyboard "1" selects the device keypad; any other value or a missing key
                    // uses the app-side PIN callback, and a null deviceInfo falls back to the PN
                    // suffix test below.
                    HashMap<String, String> deviceInfo = pos.getDeviceInfo();
                    if(deviceInfo != null){
                        String isKeyboard =  deviceInfo.get("isKeyboard");
                        if("1".equals(isKeyboard)) {
                            //当前设备有密码键盘，使用get pinblock获取密码
                            HashMap<String, String> map2 = pos.device.getEncPinblock(null, (byte) 0x00, (byte) timeout2);
                            // A null reply is reported as a cancel and, unlike the other PIN
                            // exits, returns without calling confirmTransaction.
                            if (map2 == null) {
                                if (pos.listener != null) {
                                    pos.listener.YSonReceiveTransCancel(true);
                                }
                                return;
                            }
                            if ("9000".equals(map2.get("pinErrorCode"))) {
                                String pinBlock = map2.get("encPinblock");
                                // An empty pin block is replaced by sixteen F characters; a null
                                // pin block passes this check unchanged and stays null through the
                                // uppercase step.
                                if (!"".equals(pinBlock)) {
                                    encPinBlock = pinBlock;
                                } else {
                                    encPinBlock = "FFFFFFFFFFFFFFFF";
                                }
                                //转换大小写
                                if (encPinBlock != null) {
                                    encPinBlock = encPinBlock.toUpperCase();
                                }
                            } else if ("8005".equals(map2.get("pinErrorCode")) || "0021".equals(map2.get("pinErrorCode"))) {
                                // Codes 8005 and 0021 are reported as a PIN-entry cancel with code
                                // 14; every other code falls to the next branch as a PIN failure
                                // with code 4.
                                pos.device.confirmTransaction(null);
                                if (pos.listener != null) {
                                    pos.listener.YSonReceiveError("FF", 14, "取消输入密码");
                                }
                                return;
                            } else {
                                pos.device.confirmTransaction(null);
                                if (pos.listener != null) {
                                    pos.listener.YSonReceiveError("FF", 4, "获取密码失败");
                                }
                                return;
                            }

                        }else{
                            //当前设备没有密码键盘，调用YSonGetPassword回调密码
                            long beginTime2 = System.currentTimeMillis();
                            long used2;
                            // A cancel flag left over from before the prompt is cleared so it
                            // cannot end the wait as soon as the loop starts.
                            if (pos.cancelRequested) {
                                pos.cancelRequested = false;
                            }
                            if (pos.listener != null) {
                                pos.listener.YSonGetPassword(true, cardNo);
                            }
                            // 输入密码循环
                            while (true) {
                                // Polls every 50 ms: a submitted pinInput wins over a cancel
                                // request, which is checked before the timeout; with timeout2 of
                                // 48 the loop gives up once more than 48000 ms have passed since
                                // beginTime2.
                                try {
                                    // 输密码 提交了密码
                                    if (pos.pinInput != null) {
                                        encPinBlock = pos.pinInput.toUpperCase();
                                        pos.pinInput = null; // 清空，防止下次误用
                                        break;
                                    }
                                    // 输密码取消
                                    if (pos.cancelRequested) {
                                        pos.cancelRequested = false;
                                        pos.device.confirmTransaction(null);
                                        if (pos.listener != null) {
                                            pos.listener.YSonReceiveTransCancel(true);
                                        }
                                        return;
                                    }
                                    //等待输入密码
                                    Thread.sleep(50);
                                    used2 = System.currentTimeMillis() - beginTime2;
                                    if (used2 > timeout2 * 1000) {
                                        pos.device.confirmTransaction(null);
                                        if (pos.listener != null) {
                                            pos.listener.YSonReceiveError("FF", 9, "输入pin超时");
                                        }
                                        return;
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt is only printed, and the loop goes back to
                                    // polling, so interrupting the thread does not end the wait.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else {
                        //获取设备信息失败，按pn号判断取密码方式
                        if(pn.endsWith("71249") || pn.endsWith("12481")){
                            //使用get pinblock获取密码
                            HashMap<String, String> map2 = pos.device.getEncPinblock(null, (byte) 0x00, (byte) timeout2);
                            // Without device info, a PN ending in 71249 or 12481 is handled
                            // exactly as the keypad branch above, including the null reply
                            // reported as a cancel.
                            if (map2 == null) {
                                if (pos.listener != null) {
                                    pos.listener.YSonReceiveTransCancel(true);
                                }
                                return;
                            }
                            if ("9000".equals(map2.get("pinErrorCode"))) {
                                String pinBlock = map2.get("encPinblock");
                                if (!"".equals(pinBlock)) {
                                    encPinBlock = pinBlock;
                                } else {
                                    encPinBlock = "FFFFFFFFFFFFFFFF";
                                }
                                //转换大小写
                                if (encPinBlock != null) {
                                    encPinBlock = encPinBlock.toUpperCase();
                                }
                            } else if ("8005".equals(map2.get("pinErrorCode")) || "0021".equals(map2.get("pinErrorCode"))) {
                                pos.device.confirmTransaction(null);
                                if (pos.listener != null) {
                                    pos.listener.YSonReceiveError("FF", 14, "取消输入密码");
                                }
                                return;
                            } else {
                                pos.device.confirmTransaction(null);
                                if (pos.listener != null) {
                                    pos.listener.YSonReceiveError("FF", 4, "获取密码失败");
                                }
                                return;
                            }
                        }else {
                            //调用YSonGetPassword回调密码
                            long beginTime2 = System.currentTimeMillis();
                            long used2;
                            if (pos.cancelRequested) {
                                pos.cancelRequested = false;
                            }
                            if (pos.listener != null) {
                                pos.listener.YSonGetPassword(true, cardNo);
                            }
                            // 输入密码循环
                            while (true) {
                                try {
                                    // 输密码 提交了密码
                                    if (pos.pinInput != null) {
                                        encPinBlock = pos.pinInput.toUpperCase();
                                        pos.pinInput = null; // 清空，防止下次误用
                                        break;
                                    }
                                    // 输密码取消
                                    if (pos.cancelRequested) {
                                        pos.cancelRequested = false;
                                        pos.device.confirmTransaction(null);
                                        if (pos.listener != null) {
                                            pos.listener.YSonReceiveTransCancel(true);
                                        }
                                        return;
                                    }
                                    //等待输入密码
                                    Thread.sleep(50);
                                    used2 = System.currentTimeMillis() - beginTime2;
                                    if (used2 > timeout2 * 1000) {
                                        pos.device.confirmTransaction(null);
                                        if (pos.listener != null) {
                                            pos.listener.YSonReceiveError("FF", 9, "输入pin超时");
                                        }
                                        return;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // 卡片类型MagCard/ICCard/RFCard
                    cardType = "MaCard";
                }

                // 获取终端号
                HashMap<String, String> map2 = pos.device.getMerTerNum();
                String terminalNum = null;
                // Reached for every 9000 result, including non-"00" card types; a null reply
                // leaves terminalNum null in both the MAC input and the callback.
                if(map2 != null){
                    terminalNum = map2.get("terminalNum");
                    if(terminalNum != null){
                        terminalNum = terminalNum.toUpperCase();
                    }
                }
                String flowNum = null;
                //  获取批次号  六位
                String batchNum = pos.device.getBatchFlowNum();
                // Example: "000001000123" splits into batch "000001" and flow "000123"; this
                // transaction uses "000123", and the stored value becomes "000001" followed by the
                // number pos.updateFlowNum returns. A string shorter than six characters throws
                // here and is reported by the outer catch as a failed transaction.
                if(batchNum != null){
                    //取交易流水号
                    flowNum = batchNum.substring(6);
                    // The stored flow number is advanced before the MAC is computed, so it moves
                    // on even if the MAC step later returns nothing.
                    String nextFlow = pos.updateFlowNum(flowNum); //更新一下流水号，为下一次交易做准备
                    pos.device.updateBatchFlowNum(batchNum.substring(0, 6) + nextFlow); //更新流水号
                }

                // 计算mac ,注意拼接顺序
                String  macStr = pos.getMacData(new String[]{randomNum, terminalNum, cardNo, pos.paddingLeft(transAmt), flowNum, track2, track3, encPinBlock});
                // The field order in the array above fixes the MAC input, so reordering it changes
                // the MAC; the resulting text is turned to hex and back to the bytes that
                // calculateMac takes.
                byte[] macData = HexUtils.hexToBytes(HexUtils.textToHex(macStr));
                // 数据长度达到256字节时标识为0x80，否则为0x00
                byte desArithmetic = 0x00;
                // Same length rule as the standalone MAC thread: 256 bytes or more sends 0x80, 255
                // or fewer sends 0x00.
                if (macData.length >= 256) {
                    desArithmetic = (byte) 0x80;
                }
                HashMap<String, String> macMap = pos.device.calculateMac(macData, desArithmetic);
                String macEnc = null;
                // A null reply or a missing resultMac passes null as the MAC, while the card data
                // is still sent to the listener.
                if(macMap != null){
                    macEnc = macMap.get("resultMac");// 计算结果的密文
                    if(macEnc != null){
                        macEnc = macEnc.toUpperCase();
                    }
                }
                if (pos.listener != null) {
                    // The slot after expire always receives an empty string, and cardType is null
                    // unless the stripe branch ran.
                    pos.listener.YSonReceiveCardInfo(cardType, null, terminalNum, null, track2, track3, encPinBlock, randomNum, cardNo, expire, "", flowNum, macEnc);
                }
            } else if (map == null) {
                if (pos.listener != null) {
                    pos.listener.YSonReceiveError("01", 4, "交易失败");
                }
            } else if ("9001".equals(map.get("errorCode"))) {
                System.out.println("当前为IC卡交易");
                // Only the card type name is reported here; every other callback argument is null,
                // and the swipe bytes stay on pos.
                pos.randomBytes = cardData;
                if (pos.listener != null) {
                    pos.listener.YSonReceiveCardInfo("ICCard",null, null,null, null,null, null,null, null,null, null,null, null);
                }
            } else if ("9002".equals(map.get("errorCode"))) {
                System.out.println("当前为非接卡交易");
                pos.randomBytes = cardData;
                if (pos.listener != null) {
                    pos.listener.YSonReceiveCardInfo("RFCard",null, null,null, null,null, null,null, null,null, null,null, null);
                }
            } else if ("8005".equals(map.get("errorCode")) || "0011".equals(map.get("errorCode"))) {
                // Both 8005 and 0011 count as a cancel, and nothing is logged or reported when no
                // listener is set.
                if (pos.listener != null) {
                    System.out.println("调用onReceiveTransCancel，errorCode为："+map.get("errorCode"));
                    pos.listener.YSonReceiveTransCancel(true);
                }
            } else if ("8004".equals(map.get("errorCode"))) {
                if (pos.listener != null){
                    System.out.println("刷卡接口errorCode为："+map.get("errorCode"));
                    pos.listener.YSonReceiveError("FFFFFF", 4, "等待刷卡超时");
                }
            } else {
                if (pos.listener != null) {
                    System.out.println("刷卡接口errorCode为："+map.get("errorCode"));
                    pos.listener.YSonReceiveError("01", 4, "交易失败");
                }
            }

        } catch (Exception e) {
            // Any exception, including ones from the device calls after the swipe, is reported as
            // a general failure without calling confirmTransaction.
            e.printStackTrace();
            if (pos.listener != null) {
                pos.listener.YSonReceiveError("01", 4, "交易失败");
            }
        }
    }
}
