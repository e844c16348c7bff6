/*
 * Adapts a card-reader SDK controller (RequestPos) to the PayManger contract: the public methods
 * start device operations, mostly on new background threads, and the nested CallBackPos receives
 * the device's asynchronous replies and reports them through callback with SwipeConfig codes. A
 * typical flow is connect (connectionDevice or autoConnectionDevice), read the chip id (getSKN),
 * sign up, then swiperCard, after which the card data arrives in onReceiveCardInfo and is
 * collected into the shared cardInfo map. In the overload that takes the extra Ys values, the map
 * is not delivered at once: that callback asks the device for a MAC through requestYSMacDataEnc,
 * and onReceiveMacDataEnc adds the MAC and delivers the map. Values such as amount, merchantNo and
 * cardInfo live in fields between a request and its callbacks, so swiperCard must run before the
 * card callbacks read them. One instance is kept per device name.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.itron.android.lib.Logger;
import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.jaltevo.pos.ICallBackPosInteface;
import com.jaltevo.pos.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ITRON_M7_PayManager extends PayManger {

    /**
     * Shared instance handed out by getInstance; it is replaced whenever a different device name
     * is asked for, and cleared by destroy.
     */
    private static volatile ITRON_M7_PayManager instance = null;

    /**
     * Obtained in init and set to null by destroy; the thread bodies below read this field when
     * they run, not when they are started.
     */
    private RequestPos requestPos = null;

    private ICallBackPosInteface posInterface = null;

    /**
     * Rebuilt by each onReceiveCardInfo call and later given the MAC by onReceiveMacDataEnc; it
     * stays null until the first card read, which the one-argument onReceiveMacDataEnc checks for.
     */
    private Map<String, String> cardInfo;

    /**
     * strMd5 is taken from the "md5" entry in swiperCard; tradeTime is stamped when card data
     * arrives, as a 12-digit two-digit-year timestamp.
     */
    private String strMd5, tradeTime;
    private boolean isIC = false;
    private String strMoney = "100";
    private String tempKsn;
    private boolean isSign = false;
    private int intTimeOut = 3000;

    /**
     * Set by swiperCard and read later by the Ys card callback to build the MAC input; merchantNo
     * is only assigned when the request's device_type is "YS".
     */
    String amount, merchantNo;
    private String deviceName;
    protected static long startTime;
    /**
     * Name of the device the current instance was built for, compared against by getInstance.
     */
    static String tempRecordDeviceName = "";

    private ITRON_M7_PayManager(String deviceName) {
        this.deviceName = deviceName;
        mContext = CustomApplcation.getInstance();
        init();

    }

    /**
     * Returns the cached instance unless none exists or the name differs from the recorded one:
     * asking for "A" twice gives the same object, then asking for "B" builds a new one and records
     * "B". Once an instance exists, a null name throws NullPointerException from equals.
     */
    public static ITRON_M7_PayManager getInstance(String tempDeviceName) {
        if (instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
            synchronized (ITRON_M7_PayManager.class) {
                tempRecordDeviceName = tempDeviceName;
                instance = new ITRON_M7_PayManager(tempDeviceName);
            }

        }
        return instance;
    }

    @Override
    public void init() {
        printLog("初始艾创M7都设备");
        // Wiring happens only while requestPos is unset, which is always true for a new object
        // since the constructor calls init.
        if (requestPos == null) {
            requestPos = RequestPos.getControllerInstance(mContext);
            // 回调参数
            if (posInterface == null) {
                posInterface = new CallBackPos();
            }

            // The callback has to be set before any request, because every reply from the device
            // comes back only through it.
            requestPos.setCallBack(posInterface);
            Logger.getInstance(mContext.getClass()).setDebug(true);

        }

    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    /**
     * Receives the controller's replies and turns them into callback codes; the card and MAC
     * callbacks share the cardInfo field of the outer object.
     */
    class CallBackPos implements ICallBackPosInteface {
        @Override
        public void onReceiveOpenDevice(boolean blnIsOpenSuc) {
            if (blnIsOpenSuc) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
                printLog("SwipeConfig.open_device_ok, 打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }
        }

        @Override
        public void onReceiveCloseDevice(boolean binIsCloseDevice) {
        }

        @Override
        public void onReceiveSignUp(boolean blnIsSignUpSuc) {
            // On success reports connect_ok; on failure it first closes an open connection, then
            // reports device_sign_fail.
            if (blnIsSignUpSuc) {
                printLog("签到成功");
                isSign = false;
                callback(SwipeConfig.connect_ok, null);
            } else {
                printLog("签到失败");
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(SwipeConfig.device_sign_fail, null);
            }
        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType,
                                   String strMsgInfo) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("状态码:" + strStatusCode + "\n");
            buffer.append("交易类型:" + intTradeType + "\n");
            buffer.append("交易信息：" + strMsgInfo);
            // Only the message text is reported to the listener; the status code and trade type go
            // to the log alone.
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + buffer.toString() + "--strMsgInfo-->" + strMsgInfo);
        }

        @Override
        public void onReceiveUpdateParam(boolean blnIsUpdateOK) {
            printLog("onReceiveUpdateParam-->" + (blnIsUpdateOK ? "更新成功" : "更新失败"));
        }

        @Override
        public void onReceiveTwentyOneInfo(
                DeviceTwentyOneEntity deviceTwentyOneEntity) {
            if (deviceTwentyOneEntity != null) {
                try {
                    printLog("TwentyOneInfo-->"
                            + "设备信息："
                            + "\n设备序列号：" + deviceTwentyOneEntity.getDeviceSerialNum()
                            + "\n设备类型:" + deviceTwentyOneEntity.getDeviceType()
                            + "\n设备模型：" + deviceTwentyOneEntity.getDeviceModel()
                            + "\n加密密文：" + deviceTwentyOneEntity.getDeviceEncryptNum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceiveDeviceInfo(String strChipCode,
                                        String strTerminalNum) {

            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            // The chip code is also stored in the inherited ksn field; a null or empty code is
            // reported as device_error rather than getksn.
            tempKsn = strChipCode;
            ksn = strChipCode;
            if (TextUtils.isEmpty(tempKsn)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {
                callback(SwipeConfig.getksn, strChipCode);
            }
        }

        @Override
        public void onReceiveCardCode(String strCardCode) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("卡号：" + maskCardNo(strCardCode));
            printLog("卡号：" + maskCardNo(strCardCode));
        }

        /**
         * Plain card read: the map is built and delivered straight away with swiper_ok, without
         * asking the device for a MAC.
         */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode,
                                      String strTerminalNum, String strEncTracks1,
                                      String strEncTracks2, String strEncTracks3,
                                      String strEncPin, String strRandomNum, String strPAN,
                                      String strValidDate, String strCardHolderName,
                                      String strCardSequence, String resultBytes) {

            StringBuffer buffer = new StringBuffer();
            buffer.append("strFormatID:" + strFormatID + "\n");
            buffer.append("安全芯片号：" + strChipCode + "\n");
            buffer.append("终端号：" + strTerminalNum + "\n");
            buffer.append("生成的随机数:" + strRandomNum + "\n");
            buffer.append("卡号：" + maskCardNo(strPAN) + "\n");
            buffer.append("刷卡类型:" + strFormatID);
            printLog("onReceiveCardInfo=" + buffer.toString());
            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss")
                    .format(Calendar.getInstance().getTime()).toString();
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);

            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            // trackMsg carries the same encrypted track 2 data as trackMsgTwo.
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("Div_random", strRandomNum);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);

            // A two-character sequence is left-padded to three, so "01" becomes "001"; other
            // lengths pass through unchanged, and a null sequence throws NullPointerException.
            if (strCardSequence.length() == 2) {
                strCardSequence = "0" + strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);
            cardInfo.put("icMsg", resultBytes);
            // Format "01" is a magnetic-stripe read, "02" a chip read and "03" a quickPass read;
            // any other ID leaves readCardType and isICcard out of the map.
            if ("01".equals(strFormatID)) {
                cardInfo.put("readCardType", "track");
                cardInfo.put("isICcard", "No");
            } else if ("02".equals(strFormatID)) {
                cardInfo.put("readCardType", "ic");
                cardInfo.put("isICcard", "Yes");
            } else if ("03".equals(strFormatID)) {
                cardInfo.put("readCardType", "quickPass");
                cardInfo.put("isICcard", "Yes");
            }
            cardInfo.put("diviDevice", deviceName);

            String strSerial = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();

            String strMd5Copy = strMd5;
            String strTradeTime = tradeTime;
            printLog("SAM_LEE 获取磁道信息 onReceiveCardInfo");
            printLog("robin 设备随机数：" + strRandomNum);

            // Marks the map the same way as the MAC-completed maps built in onReceiveMacDataEnc.
            cardInfo.put("newTransMacFlag", "yes");

            callback(SwipeConfig.swiper_ok, cardInfo);

            printLog("刷卡成功");
        }

        /**
         * Ys card read: same map as the plain overload, but the terminal number logged is strYsSn,
         * Div_random comes from strYsDesKey and the map is delivered only after the device returns
         * a MAC.
         */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                                      String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin,
                                      String strRandomNum, String strPAN, String strValidDate, String strCardHolderName,
                                      String strCardSequence, String resultBytes, String strYsSn, String strYsDesKey,
                                      String strYsPz) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("strFormatID:" + strFormatID + "\n");
            buffer.append("安全芯片号：" + strChipCode + "\n");
            buffer.append("终端号：" + strYsSn + "\n");
            buffer.append("生成的随机数:" + strRandomNum + "\n");
            buffer.append("卡号：" + maskCardNo(strPAN) + "\n");
            buffer.append("刷卡类型:" + strFormatID);
            buffer.append("凭证号：\n" + strYsPz + "\n");

            printLog("onReceiveCardInfo=" + buffer.toString());
            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss")
                    .format(Calendar.getInstance().getTime()).toString();
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);

            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            // A 40-character key keeps only its first 32 characters (indexes 0 to 31); any other
            // length is stored whole, and a null key throws NullPointerException.
            if (strYsDesKey.length() == 40) {
                cardInfo.put("Div_random", strYsDesKey.substring(0, 32));
            } else {
                cardInfo.put("Div_random", strYsDesKey);
            }

            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            // The Ys voucher number is stored here and is also part of the MAC input built below.
            cardInfo.put("ysSerialNo", strYsPz);

            if (strCardSequence.length() == 2) {
                strCardSequence = "0" + strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);
            cardInfo.put("icMsg", resultBytes);
            if ("01".equals(strFormatID)) {
                cardInfo.put("readCardType", "track");
                cardInfo.put("isICcard", "No");
            } else if ("02".equals(strFormatID)) {
                cardInfo.put("readCardType", "ic");
                cardInfo.put("isICcard", "Yes");
            } else if ("03".equals(strFormatID)) {
                cardInfo.put("readCardType", "quickPass");
                cardInfo.put("isICcard", "Yes");
            }
            // Completes the map before the MAC request, because the reply handler only adds the
            // MAC and delivers this same map.
            cardInfo.put("diviDevice", deviceName);
            // The card info is delivered once the device has computed the MAC
            requestYSMacDataEnc(DeviceUtil.forYsMacString(strPAN, amount, strYsPz, strCardSequence,
                    strEncTracks2, strEncTracks3, strYsSn, merchantNo, strEncPin, resultBytes, strFormatID));
        }

        @Override
        public void onReceiveEMVOnlineDataProcessResult(String strResult1,
                                                        String strResult2) {

        }

        @Override
        public void onReceivePrintOver(boolean blnIsPrintOver) {
        }

        @Override
        public void onReceiveEMVStartResult(String strResult1, String strResult2,
                                            String strResult3, String strResult4, String strResult5,
                                            String strResult6, String strResult7, String strResult8) {
        }

        @Override
        public void onResetCard(boolean binIsCard) {

        }

        @Override
        public void onSendAPDU(String apdu) {

        }

        /**
         * Adds the device MAC as transMac to the map from the last card read and delivers the
         * completed map with swiper_ok.
         */
        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onShowQrcodeSuccess() {
            printLog("二维码显示成功");
            // Success is reported with the literal code 13, while the failure path uses
            // SwipeConfig.device_error.
            callback(13, "二维码显示成功");
        }

        @Override
        public void onShowQrcodeError(int errorCode, String errorDes) {
            printLog("二维码显示失败");
            callback(SwipeConfig.device_error, "二维码显示失败");
        }

        /**
         * Ys MAC reply: the MAC is upper-cased and stored as ysMac; if no card has been read yet,
         * device_error is reported instead of the map.
         */
        @Override
        public void onReceiveMacDataEnc(String strEncMacData) {

            if (cardInfo != null) {
                cardInfo.put("ysMac", strEncMacData.toUpperCase());
                cardInfo.put("newTransMacFlag", "yes");
                callback(SwipeConfig.swiper_ok, cardInfo);
                printLog("刷卡成功");
            } else {
                callback(SwipeConfig.device_error, "计算MAC错误");
            }
        }
    }

    /**
     * The chip code comes back later through onReceiveDeviceInfo; only an exception thrown by the
     * request itself is reported here.
     */
    @Override
    public void getSKN() {
        printLog("获取SKN");
        new Thread() {

            @Override
            public void run() {

                try {
                    requestPos.requestDeviceInfo(10);

                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "获取设备信息异常");
                }

            }
        }.start();
    }

    /**
     * Runs on the caller's thread and is skipped once destroy has cleared posInterface; the
     * closing result arrives through onReceiveCloseDevice, which does nothing.
     */
    @Override
    public void stopConnectionDevice() {
        if (posInterface != null) {
            printLog("请求断开蓝牙设备连接");
            requestPos.requestCloseDevice();
        }
    }

    /**
     * Only blueName is checked for emptiness; blueAdress is passed to the device unchecked, and
     * the outcome arrives through onReceiveOpenDevice.
     */
    @Override
    public void autoConnectionDevice(String blueName, final String blueAdress) {
        if (blueName != null && blueName.length() > 0) {

            new Thread() {
                public void run() {
                    printLog("蓝牙设备连接--> " + String.valueOf(requestPos));
                    try {
                        requestPos.requestOpenDevice(1, blueAdress, 10);
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();
        } else {
            printLog("没有蓝牙设备，连接失败");
        }

    }

    /**
     * The argument must be a BluetoothDevice or the cast throws ClassCastException; tempBlueName
     * is recorded even when the name turns out to be empty.
     */
    @Override
    public void connectionDevice(Object devices) {

        final BluetoothDevice bluetooth = (BluetoothDevice) devices;
        String name = bluetooth.getName();
        tempBlueName = name;
        if (name != null && name.length() > 0) {

            new Thread() {
                public void run() {
                    printLog("蓝牙设备连接--> " + String.valueOf(requestPos));
                    try {
                        requestPos.requestOpenDevice(1, bluetooth.getAddress(), 10);
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();
        } else {
            printLog("没有蓝牙设备，连接失败");

        }

    }

    /**
     * Only chipCode, encData and timeOut reach the device; the result arrives through
     * onReceiveSignUp.
     */
    @Override
    public void requestPosSignUp(int posType, int keyIndex, final String chipCode,
                                 final String encData, final int timeOut) {
        printLog("请求签到");
        new Thread() {
            @Override
            public void run() {
                try {
                    requestPos.requestPosSignUp(chipCode, encData, timeOut);

                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "签到失败");

                }
            }
        }.start();
    }


    @Override
    public void requestPosSignUpYinSheng(final Map<String, String> data) {
        printLog("requestPosSignUpYinSheng 请求签到");
        new Thread() {
            @Override
            public void run() {
                try {

                    printLog("requestPosSignUpYinSheng 更新工作密钥---进行签到!");

                    // A missing, empty or non-76-character key string fails sign-up at once,
                    // without contacting the device.
                    if (TextUtils.isEmpty(data.get("strEncData")) || data.get("strEncData").length() != 76) {
                        printLog("------------------------写入密钥----no--------------------");
                        callback(SwipeConfig.device_sign_fail, "签到失败");
                    } else {
                        printLog("------------------------写入密钥----yes--------------------");
                        // The 76-character key data is passed to the device as two halves
                        String strEncData = data.get("strEncData").substring(0, 38);
                        String strEncData2 = data.get("strEncData").substring(38);
                        // Each half is 38 characters: indexes 0 to 37 go first and 38 to 75
                        // second.
                        requestPos.ysRequestPosSignUp(strEncData, strEncData2);
                    }
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "签到失败");
                }
            }
        }.start();
    }

    @Override
    public void getMacPin(Map<String, String> params) {
    }

    /**
     * requestPos is copied into a local first so the background close still has the controller
     * after the fields are cleared on the calling thread.
     */
    @Override
    public void destroy() {
        final RequestPos closingPos = requestPos;
        new Thread() {
            @Override
            public void run() {
                try {
                    closingPos.requestCloseDevice();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        posInterface = null;
        requestPos = null;
        // Clearing the shared instance makes the next getInstance build a fresh object, even for
        // the same device name.
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void cancelswiperCard() {
        // The thread reads requestPos again when it runs, so if destroy clears it first the
        // resulting exception is caught and only printed.
        if (requestPos != null) {
            printLog("取消刷卡");
            new Thread() {

                @Override
                public void run() {
                    try {
                        requestPos.emvStop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void showQRCode(String qrcode, final String generateString) {


        new Thread() {

            @Override
            public void run() {
                try {
                    if (requestPos != null) {
                        // The first argument evaluates to 3600; the qrcode parameter is not used,
                        // only generateString is sent to the device.
                        requestPos.generateQRCode(0x0f * 240, generateString);
                    }

                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "显示二维码异常");
                }
            }
        }.start();
    }

    @Override
    public void swiperCard(final HashMap<String, String> data) {
        // The md5 value is stored before the connection check, so it is updated even when no
        // device is connected.
        strMd5 = data.get("md5");
        if (deviceConnected) {
            amount = data.get("money");
            new SimpleDateFormat("yyMMddHHmmss").format(new Date());
            printLog("启动刷卡");
            new Thread() {
                public void run() {
                    try {
                        // The "YS" device type selects ysCheckCard and records the Ys merchant
                        // number; every other type uses checkCard. Both receive the money value
                        // converted by MoneyTools.changeY2F.
                        if (TextUtils.equals("YS", data.get("device_type"))) {
                            merchantNo = data.get("YSmerchantNo");
                            requestPos.ysCheckCard(1, ("123").getBytes(), MoneyTools.changeY2F(data.get("money")), "30", (byte) 0x00);

                        } else {
                            requestPos.checkCard(1, ("123").getBytes(), MoneyTools.changeY2F(data.get("money")), "30", (byte) 0x00);
                        }
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();
        } else {
            // Without a connected device no thread is started and no_device is reported with the
            // app's string resource.
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
        }
    }

    /**
     * The MAC input is hashed with Md5.encode and the digest, like the random value, is turned
     * from a hex string into bytes before the request; the reply comes back through the callback.
     */
    public void requestMacDataEnc(String random, String strMacData, final int timeOut) {
        printLog("md之前数据长度：" + (strMacData == null ? 0 : strMacData.length()));
        String temp = Md5.encode(strMacData);
        printLog("md之后数据：" + temp);
        final byte[] strRandom = HexAscByteUtil.hexStr2ByteArr(random);
        final byte[] strMacEncData = HexAscByteUtil.hexStr2ByteArr(temp);
        new Thread() {
            @Override
            public void run() {
                try {
                    requestPos.requestMacDataEnc(strRandom, strMacEncData, timeOut);
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "打开设备异常");
                }
            }
        }.start();
    }

    /**
     * Runs on the calling thread, which is the card callback's thread when called from
     * onReceiveCardInfo; the trimmed text is converted to hex and then to bytes, and a null
     * argument throws NullPointerException.
     */
    public void requestYSMacDataEnc(String strMacData) {
        printLog("requestYSMacDataEnc 数据长度：" + strMacData.trim().length());
        String temp = DeviceUtil.convertStringToHex(strMacData.trim());
        printLog("requestYSMacDataEnc convertStringToHex 完成");
        byte[] strMacEncData = HexAscByteUtil.hexStr2ByteArr(temp);
        requestPos.ysRequestMacDataEnc(strMacEncData);

    }

    /**
     * Keeps the first six and last four digits: "1234567890123456" becomes "123456******3456", and
     * an 11-digit "12345678901" becomes "123456******8901". Ten or fewer characters give "****",
     * and null stays null.
     */
    private static String maskCardNo(String cardNo) {
        if (cardNo == null) {
            return null;
        }
        if (cardNo.length() <= 10) {
            return "****";
        }
        return cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
    }
}
