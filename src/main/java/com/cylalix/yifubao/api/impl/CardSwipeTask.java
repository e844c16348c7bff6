/*
 * Runs one card transaction on its own thread. It reads the device PN, sends the swipe command and
 * branches on the returned errorCode. For a "9000" result it collects card and track fields and
 * gets an encrypted PIN, either from the device keypad or by polling fields on the shared
 * RequestPos. It then reads the terminal and batch flow numbers, advances the flow number on the
 * device and asks the device for a MAC over the collected fields before reporting card info. IC
 * and contactless results return early after storing the session key; any other code or exception
 * ends in an error or cancel callback.
 */
package com.cylalix.yifubao.api.impl;

import com.cylalix.yifubao.api.utils.HexUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 刷卡任务线程类
 * 封装了刷卡、输密码、计算 MAC 值的完整刷卡流程
 */
class CardSwipeTask extends Thread {
    private final RequestPos requestPos;
    private final String amount;
    private final int timeoutSeconds;
    /**
     * Passed to swipeCard as the single element of its Object[] argument.
     */
    private final byte[] swipeData;
    /**
     * Its hex form is appended to the device random number; for IC and contactless results it is
     * stored on requestPos.randomBytes instead.
     */
    private final byte[] sessionKey;

    CardSwipeTask(RequestPos requestPos, String amount, int timeoutSeconds, byte[] swipeData, byte[] sessionKey) {
        this.requestPos = requestPos;
        this.amount = amount;
        this.timeoutSeconds = timeoutSeconds;
        this.swipeData = swipeData;
        this.sessionKey = sessionKey;
    }

    /**
     * Runs the whole swipe flow on this thread. Each normal exit either notifies the listener or
     * returns after a callback; an exception is reported as a failed transaction.
     */
    @Override public void run() {
            try {
                // shortAmount goes to the swipe command as is, and left-padded into the MAC data.
                String shortAmount = requestPos.conversionAmount(amount);
                // Local time as 12 digits, e.g. 2024-03-05 14:07:09 gives "240305140709".
                final String time = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
                // Swipe time is later subtracted from the PIN-entry timeout, so that both steps
                // together stay within timeoutSeconds.
                long startTime = System.currentTimeMillis();
                /* 刷卡 */
                final String pn = requestPos.device.getDevicePN();
                // Without a PN no swipe command is sent and the generic failure callback is used.
                if (pn == null) {
                    System.out.println("没有获取到pn号");
                    if (requestPos.listener != null) {
                        requestPos.listener.YSonReceiveError("01", 4, "交易失败");
                    }
                    return ;
                }
                // decodedPn is only read when getDeviceInfo returns null, to pick how the PIN is
                // entered.
                final String decodedPn = HexUtils.hexToString(pn);
                HashMap swiperData = requestPos.device.swipeCard(shortAmount, time, (byte) 0x00, (byte) timeoutSeconds, new Object[]{
                        swipeData});
                System.out.println("刷卡指令已发送");
                // Reset for this transaction; only the service-code check below sets it again.
                requestPos.icCardRequired = false;
                if (swiperData == null) {
                    if (requestPos.listener != null) {
                        requestPos.listener.YSonReceiveError("01", 4, "交易失败");
                    }
                    return ;
                }
                //刷卡结果："9000" 代表刷卡（磁条卡），"9001" 代表插卡（IC 卡），"9002" 代表非接刷卡操作
                else if (swiperData != null && "9000".equals(swiperData.get("errorCode"))) {
                    System.out.println("刷卡/插卡操作完成，得到卡片数据");
                    /* 输密码并取加密密码 */
                    String cardType = null,encPinblock = null,cardCode = null,randomNumber = null
                            ,secondTrack = null,thirdTrack = null,expDateCard = null;
                    // Only "00" takes the PIN branch. Any other cardType under "9000" skips it and
                    // reaches the MAC step with cardType, cardCode, tracks, random number and PIN
                    // block all null.
                    String cardTypeFlag = (String) swiperData.get("cardType");
                        //cardType 为 00 时是磁条卡
                    if ("00".equals(cardTypeFlag)) {
                        cardType = "MaCard";
                        String serviceCode = (String) swiperData.get("serviceCode");
                        // A service code starting with "2" or "6" aborts the magstripe flow and
                        // asks for the card to be inserted. The flag is set only when a listener
                        // exists, and no PIN, MAC or flow-number update happens.
                        if (serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
                            if (requestPos.listener != null) {
                                requestPos.icCardRequired = true;
                                requestPos.listener.YSonReceiveError("FFF", 4, "此卡为IC卡请插卡使用");
                            }
                            return ;
                        }
                        //卡号
                        cardCode = (String) swiperData.get("cardNumber");
                        //二磁道数据
                        secondTrack = (String) swiperData.get("encTrack2Ex");
                        if (secondTrack != null) {
                            secondTrack = secondTrack.toUpperCase();
                        }
                        //三磁道数据
                        thirdTrack = (String) swiperData.get("encTrack3Ex");
                        if (thirdTrack != null) {
                            thirdTrack = thirdTrack.toUpperCase();
                        }
                        //过期时间
                        expDateCard = (String) swiperData.get("expiryDate");
                        //随机数
                        randomNumber = (String) swiperData.get("randomNum");
                        if (randomNumber != null) {
                            // Example: randomNum "1a2b" and sessionKey {0x0C, 0xD0} give
                            // "1A2B0CD0". This combined value is both reported and put into the
                            // MAC data.
                            randomNumber = (randomNumber + HexUtils.bytesToHex(sessionKey)).toUpperCase();
                        }
                        long endTime = System.currentTimeMillis();
                        // Remaining seconds, truncated. With a 60 s timeout and 12.7 s spent
                        // swiping, (12700 / 1000) is 12, so pinTimeout is 48.
                        int pinTimeout = timeoutSeconds - (int) ((endTime - startTime) / 1000);
                        System.out.println("requestCardSwiper输密的超时时间： "+pinTimeout);
                        // A non-null map decides PIN entry by its "isKeyboard" value; null falls
                        // back to the PN suffix check below.
                        HashMap deviceInfo = requestPos.getDeviceInfo();
                        //带键盘的设备由设备输密码，同步阻塞获取加密密码；否则等待外部传入密码
                        if (deviceInfo == null) {
                            //没有设备信息时，按 PN 后缀判断是否由设备输密码
                            if (decodedPn.endsWith("71249") || decodedPn.endsWith("12481")) {

                                // Blocks until the device returns; a null map is reported as a
                                // cancel, not an error.
                                HashMap<String, String> encPPin = requestPos.device.getEncPinblock(null, (byte) 0x00, (byte) pinTimeout);
                                if (encPPin == null) {
                                    if (requestPos.listener != null) {
                                         requestPos.listener.YSonReceiveTransCancel(true);
                                    }
                                    return ;
                                }
                                // Only "9000" yields a PIN block. An empty encPinblock is replaced
                                // with the fixed all-F block, so the MAC data always has a value
                                // in that slot.
                                if ("9000".equals(encPPin.get("pinErrorCode"))) {
                                    //加密密码
                                    String tempEncPinblock = encPPin.get("encPinblock");
                                    if (!"".equals(tempEncPinblock)) {
                                        encPinblock = tempEncPinblock;
                                    } else {
                                        encPinblock = "FFFFFFFFFFFFFFFF";
                                    }
                                    if (encPinblock != null) {
                                        encPinblock = encPinblock.toUpperCase();
                                    }
                                } else if ("8005".equals(encPPin.get("pinErrorCode")) || "0021".equals(encPPin.get("pinErrorCode"))) {
                                    //取消输入密码
                                    requestPos.device.confirmTransaction(null);
                                    // Codes "8005" and "0021" end the transaction as a user cancel
                                    // with code 14. Each failing PIN path calls confirmTransaction
                                    // first.
                                    if (requestPos.listener != null) {
                                        requestPos.listener.YSonReceiveError("FF", 14, "取消输入密码");
                                    }
                                    return ;
                                } else {
                                    // Any other pinErrorCode ends the transaction as a PIN failure
                                    // with code 4.
                                    requestPos.device.confirmTransaction(null);
                                    if (requestPos.listener != null) {
                                        requestPos.listener.YSonReceiveError("FF", 4, "获取密码失败");
                                    }
                                    return ;
                                }
                            } else {
                                // The PIN timeout is counted from here, so the listener callback
                                // and the polling both fall within pinTimeout.
                                long pinTime_start = System.currentTimeMillis();
                                // Clears a cancel left from earlier, so it cannot abort this PIN
                                // wait.
                                if (requestPos.cancelRequested) {
                                    requestPos.cancelRequested = false;
                                }
                                if (requestPos.listener != null) {
                                    // The caller receives the card number and is expected to put
                                    // the PIN block into requestPos.pinInput or set
                                    // cancelRequested.
                                    requestPos.listener.YSonGetPassword(true,cardCode);
                                }
                                while (true) {
                                    // 每 50 毫秒轮询一次外部传入的密码或取消请求
                                    try {
                                        // pinInput is read first and then cleared, so one supplied
                                        // value is used by one transaction only. If a PIN and a
                                        // cancel are both pending, the PIN wins.
                                        if (requestPos.pinInput != null) {
                                            encPinblock = requestPos.pinInput.toUpperCase();
                                            requestPos.pinInput = null;
                                            break;
                                        }
                                        if(requestPos.cancelRequested) {
                                            requestPos.cancelRequested = false;
                                            requestPos.device.confirmTransaction(null);
                                            if (requestPos.listener != null) {
                                                requestPos.listener.YSonReceiveTransCancel(true);
                                            }
                                            return ;
                                        }
                                        Thread.sleep(50);
                                        //输密超时
                                        long pinTime_end = System.currentTimeMillis();
                                        // pinTimeout is in seconds and the comparison is in
                                        // milliseconds.
                                        if (pinTime_end - pinTime_start > 1000 * pinTimeout) {
                                            // With pinTimeout 48 this fires on the first check
                                            // after 48000 ms from the prompt.
                                            requestPos.device.confirmTransaction(null);
                                            if (requestPos.listener != null) {
                                                requestPos.listener.YSonReceiveError("FF", 9, "输入pin超时");
                                            }

                                            return ;
                                        }
                                    } catch (InterruptedException e) {
                                        // An interrupt does not end the wait; the loop goes on
                                        // until a PIN, a cancel or the timeout.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Same two PIN routes as the null-info case, chosen by "isKeyboard"
                            // equal to "1" instead of the PN suffix.
                            if ("1".equals(deviceInfo.get("isKeyboard"))) {
                                HashMap<String, String> encPPin = requestPos.device.getEncPinblock(null, (byte) 0x00, (byte) pinTimeout);
                                if (encPPin == null) {
                                    if (requestPos.listener != null) {
                                         requestPos.listener.YSonReceiveTransCancel(true);
                                    }
                                    return ;
                                }
                                if ("9000".equals(encPPin.get("pinErrorCode"))) {
                                    //加密密码
                                    String tempEncPinblock = encPPin.get("encPinblock");
                                    if (!"".equals(tempEncPinblock)) {
                                        encPinblock = tempEncPinblock;
                                    } else {
                                        encPinblock = "FFFFFFFFFFFFFFFF";
                                    }
                                    if (encPinblock != null) {
                                        encPinblock = encPinblock.toUpperCase();
                                    }
                                } else if ("8005".equals(encPPin.get("pinErrorCode")) || "0021".equals(encPPin.get("pinErrorCode"))) {
                                    //取消输入密码
                                    requestPos.device.confirmTransaction(null);
                                    if (requestPos.listener != null) {
                                        requestPos.listener.YSonReceiveError("FF", 14, "取消输入密码");
                                    }
                                    return ;
                                } else {
                                    requestPos.device.confirmTransaction(null);
                                    if (requestPos.listener != null) {
                                        requestPos.listener.YSonReceiveError("FF", 4, "获取密码失败");
                                    }
                                    return ;
                                }
                            } else {
                                // Same polling wait as the branch without device info, timed from
                                // this point.
                                long pinTime_start = System.currentTimeMillis();
                                if (requestPos.cancelRequested) {
                                    requestPos.cancelRequested = false;
                                }
                                if (requestPos.listener != null) {
                                    requestPos.listener.YSonGetPassword(true,cardCode);
                                }
                                while (true) {
                                    // 每 50 毫秒轮询一次外部传入的密码或取消请求
                                    try {
                                        if (requestPos.pinInput != null) {
                                            encPinblock = requestPos.pinInput.toUpperCase();
                                            requestPos.pinInput = null;
                                            break;
                                        }
                                        if(requestPos.cancelRequested) {
                                            requestPos.cancelRequested = false;
                                            requestPos.device.confirmTransaction(null);
                                            if (requestPos.listener != null) {
                                                requestPos.listener.YSonReceiveTransCancel(true);
                                            }
                                            return ;
                                        }
                                        Thread.sleep(50);
                                        //输密超时
                                        long pinTime_end = System.currentTimeMillis();
                                        if (pinTime_end - pinTime_start > 1000 * pinTimeout) {
                                            requestPos.device.confirmTransaction(null);
                                            if (requestPos.listener != null) {
                                                 requestPos.listener.YSonReceiveError("FF", 9, "输入pin超时");
                                            }
                                            return ;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    //获取终端号
                        String terminalNumber = null;
                        // The terminal number stays null when the device returns no map or no
                        // "terminalNum" entry.
                        HashMap<String, String> merTerNum = requestPos.device.getMerTerNum();
                        if (merTerNum != null) {
                            terminalNumber =  merTerNum.get("terminalNum");
                            if (terminalNumber != null) {
                                terminalNumber = terminalNumber.toUpperCase();
                            }
                        }
                    String comeFlowNumber = null, transFlowNumber;
                    // The first 6 characters are kept as a prefix and the rest is this
                    // transaction's flow number. Example: "000001000123" gives comeFlowNumber
                    // "000123", and the device is then updated to "000001" followed by the value
                    // from updateFlowNum.
                    String batchFlowNum = requestPos.device.getBatchFlowNum();
                    if (batchFlowNum != null) {
                        // A batchFlowNum shorter than 6 characters throws here and is reported by
                        // the catch as a failed transaction. If it is null, no flow number is
                        // reported and the device is not updated.
                        comeFlowNumber = batchFlowNum.substring(6);
                        transFlowNumber = requestPos.updateFlowNum(comeFlowNumber);
                        requestPos.device.updateBatchFlowNum(batchFlowNum.substring(0, 6) + transFlowNumber);
                    }
                        // The array order fixes the MAC input order. Fields that were never set in
                        // this flow are passed as null.
                        String macData = requestPos.getMacData(new String[]{randomNumber, terminalNumber, cardCode, requestPos.paddingLeft(shortAmount), comeFlowNumber, secondTrack, thirdTrack, encPinblock});
                        byte[] macBytes = HexUtils.hexToBytes(HexUtils.textToHex(macData));
                        // Example: 300 bytes of MAC data give flag 0x80, 200 bytes give 0x00.
                        byte msgFlag = (macBytes.length >= 256) ? (byte) 0x80 : (byte) 0x00;
                            /* 计算MAC */
                        HashMap<String, String> macResult = requestPos.device.calculateMac(macBytes, msgFlag);
                        String mac = null;
                        // With no result map or no "resultMac", card info is still reported, with
                        // a null mac.
                        if (macResult != null) {
                            mac = macResult.get("resultMac");
                            if (mac != null) {
                                mac = mac.toUpperCase();
                            }
                        }

                        if (requestPos.listener != null) {
                            // The flow number reported is the one read before the device was
                            // updated, the same one that went into the MAC.
                            requestPos.listener.YSonReceiveCardInfo(cardType, null, terminalNumber, null, secondTrack, thirdTrack, encPinblock, randomNumber, cardCode, expDateCard, "", comeFlowNumber, mac);
                        }
                    }
                    else if ("9001".equals(swiperData.get("errorCode"))) {
                        System.out.println("当前为IC卡交易");
                        // For chip and contactless cards only the card kind is reported. The
                        // session key is kept on requestPos for the later steps of those flows.
                        requestPos.randomBytes = sessionKey;
                        if (requestPos.listener != null) {
                            requestPos.listener.YSonReceiveCardInfo("ICCard", null, null, null, null, null, null, null, null, null, null, null, null);
                        }
                        return ;
                    }
                    else if ("9002".equals(swiperData.get("errorCode"))) {
                        System.out.println("当前为非接卡交易");
                        requestPos.randomBytes = sessionKey;
                        if (requestPos.listener != null) {
                            requestPos.listener.YSonReceiveCardInfo("RFCard", null, null, null, null, null, null, null, null, null, null, null, null);
                        }
                        return ;
                    } else if ("8005".equals(swiperData.get("errorCode")) || "0011".equals(swiperData.get("errorCode"))) {
                        //交易取消
                        if (!requestPos.cancelDone) {
                            if (requestPos.listener != null) {
                                System.out.println("调用onReceiveTransCancel，errorCode为：" + swiperData.get("errorCode"));
                                requestPos.listener.YSonReceiveTransCancel(true);
                            }
                        }
                        return ;
                    } else if ("8004".equals(swiperData.get("errorCode"))) {
                        //等待刷卡超时
                        if (requestPos.listener != null) {
                            System.out.println("刷卡接口errorCode为：" + swiperData.get("errorCode"));
                            // Swipe timeout: the error is reported only when a listener exists,
                            // and the task then ends.
                            requestPos.listener.YSonReceiveError("FFFFFF", 4, "等待刷卡超时");
                        }
                    } else {
                        //交易失败
                        if (requestPos.listener != null) {
                            System.out.println("刷卡接口errorCode为：" + swiperData.get("errorCode"));
                            requestPos.listener.YSonReceiveError("01", 4, "交易失败");
                        }
                    }
            }catch (Exception e) {
                 // Any exception at any step, including casts of the swipe map values and
                 // substring calls, is reported as a generic failed transaction.
                 e.printStackTrace();
                 if (requestPos.listener != null) {
                     requestPos.listener.YSonReceiveError("01", 4, "交易失败");
                 }
             }
       }
    }
