/*
 * Drives a Bluetooth card-swipe terminal through the RequestPos library and turns its asynchronous
 * results into the inherited callback(code, payload) events. Callers get a per-device-name
 * singleton from getInstance, whose constructor runs init to create the library object and
 * register the inner CallBackPos listener. Requests such as getSKN, connectionDevice,
 * autoConnectionDevice, swiperCard, stopConnectionDevice and cancelswiperCard are sent to
 * posInstance, most of them on a new background thread. Replies come back on CallBackPos, which
 * fills the shared cardInfo map and reports SwipeConfig codes. destroy clears the library object,
 * the listener and the singleton, so the next getInstance builds a fresh object.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.cylalix.yifubao.api.ICallBackPosInteface;
import com.cylalix.yifubao.api.IRequestPosInteface;
import com.cylalix.yifubao.api.impl.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 天翼刷卡设备管理
 */
public class CJS3_TY_PayManger extends PayManger {
    /**
     * Name given to getInstance; it is also written into cardInfo as "diviDevice" for every card
     * read.
     */
    private String deviceName;
    /**
     * Timeout passed to requestDeviceInfo, requestOpenDevice and checkCard. requestPosSignUp and
     * requestMacDataEnc use their own parameter, which hides this field.
     */
    private int intTimeOut = 3000;
    private ICallBackPosInteface callBackPos;
    private IRequestPosInteface posInstance;
    /**
     * Built fresh for each card read by onReceiveCardInfo or onReceiveEMVStartResult, then sent as
     * the swiper_ok payload. onReceiveMacDataEnc adds to whatever map the last read left here.
     */
    Map<String, String> cardInfo;

    //单例
    private static volatile CJS3_TY_PayManger instance;
    /**
     * Device name of the current singleton; getInstance compares against it to decide whether to
     * build a new instance.
     */
    static String tempRecordDeviceName = "";

    /**
     * Starts with no deviceName, so getDeviceNames and the "diviDevice" entry would be null for an
     * object built this way.
     */
    private CJS3_TY_PayManger() {
        this.mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * The context must already be set by CustomApplcation.onCreate, because init hands it to
     * RequestPos.
     */
    private CJS3_TY_PayManger(String deviceName) {
        this.deviceName = deviceName;
        this.mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * 获取天翼刷卡对象
     *
     * @param tempDeviceName 刷卡设备名字
     * @return 刷卡管理对象
     */
    public static CJS3_TY_PayManger getInstance(String tempDeviceName) {
        //单例模式，调用者必须创建一次对象就将其释放，避免多个对象存在，回调的对象不是同一个，避免回调失误
        //否则会有多个对象实例调用回调方法失败
        if (instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
            // Runs when there is no instance yet or the requested name differs from the recorded
            // one. The old instance is only replaced, not destroyed, so its listener stays
            // registered with its own RequestPos object.
            synchronized (CJS3_TY_PayManger.class) {
                tempRecordDeviceName = tempDeviceName;
                instance = new CJS3_TY_PayManger(tempDeviceName);
            }
        }
        return instance;
    }


    /**
     * 初始化
     */
    @Override
    public void init() {
        // The guard makes init create the library object and listener only once per instance.
        if (posInstance == null) {
            posInstance = new RequestPos(mContext);
            callBackPos = new CallBackPos();
            // Every device reply for this instance is delivered to this one CallBackPos.
            posInstance.setCallBack(callBackPos);
            printLog("初始天翼设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    @Override
    public void getSKN() {
        // The request runs off the calling thread. The answer arrives in onReceiveDeviceInfo, and
        // only an exception thrown while sending is reported here as device_error.
        new Thread() {
            public void run() {
                printLog("获取SKN");
                try {
                    posInstance.requestDeviceInfo(1, intTimeOut);
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "获取设备信息异常");
                }
            }
        }.start();
    }

    //请求签到
    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
        printLog("请求签到");
        // Sent on the caller's thread; success or failure comes back through onReceiveSignUp as
        // connect_ok or device_sign_fail.
        posInstance.requestPosSignUp(intPosType, intKeyIndex, strChipCode, strEncData, intTimeOut);
    }


    public void requestMacDataEnc(String random, String macData, int intTimeOut) {
        printLog("md之前数据：" + macData);
        // The MAC data is first hashed with Md5.encode, then the hex digest is converted to bytes
        // for the device. random must also be a hex string.
        macData = Md5.encode(macData);
        printLog("md之后数据：" + macData);
        byte[] byteRandomNum = HexAscByteUtil.hexStr2ByteArr(random);//随机数
        byte[] byteContent = HexAscByteUtil.hexStr2ByteArr(macData);//MAC数据摘要
        // The encrypted MAC comes back in onReceiveMacDataEnc, which adds it to cardInfo as
        // "transMac".
        posInstance.requestMacDataEnc(byteRandomNum, byteContent, intTimeOut);
    }

    @Override
    public void connectionDevice(Object tempSelectDevice) {
        final BluetoothDevice bluetooth = (BluetoothDevice) tempSelectDevice;
        // Records the selected device's name in the inherited tempBlueName. An empty name stops
        // the connection attempt before any thread is started.
        tempBlueName = bluetooth.getName();
        if (TextUtils.isEmpty(tempBlueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {
            new Thread() {
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        // Opens the device by its Bluetooth MAC address; the outcome is reported
                        // by onReceiveOpenDevice as open_device_ok or device_error.
                        posInstance.requestOpenDevice(1, bluetooth.getAddress(), intTimeOut);
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();//连接蓝牙设备线程
        }

    }

    @Override
    public void autoConnectionDevice(String blueName, final String blueAddress) {
        // Same as connectionDevice, but it takes a stored name and address instead of a
        // BluetoothDevice, so it works without a fresh scan.
        if (TextUtils.isEmpty(blueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {
            new Thread() {
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        posInstance.requestOpenDevice(1, blueAddress, intTimeOut);
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();//连接蓝牙设备线程
        }
    }

    @Override
    public void getMacPin(Map<String, String> data) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> data) {

    }

    @Override
    public void stopConnectionDevice() {
        // Closing runs on its own thread and is skipped when destroy has already cleared
        // posInstance.
        new Thread() {
            public void run() {
                if (posInstance != null) {
                    printLog("请求断开蓝牙设备连接");
                    posInstance.requestCloseDevice();
                }
            }
        }.start();//断开蓝牙设备连接线程
    }

    @Override
    public void cancelswiperCard() {
        new Thread() {
            @Override
            public void run() {
                if (posInstance != null) {
                    printLog("取消刷卡");
                    // Cancels the pending library operation, such as a checkCard waiting for a
                    // card.
                    posInstance.cancel();
                }
            }
        }.start();
    }

    @Override
    public void destroy() {
        // Only drops references: the device is not closed here, so callers who want to disconnect
        // call stopConnectionDevice first.
        callBackPos = null;
        posInstance = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    String strMd5;
    String tradeTime;

    /**
     * 实现 刷卡
     */
    @Override
    public void swiperCard(final HashMap<String, String> data) {
        // Kept on the instance so the callbacks can read it after the asynchronous card read.
        strMd5 = data.get("md5");
        // Uses the inherited deviceConnected flag. When it is false, no thread starts and
        // no_device is reported at once with the app's string resource.
        if (deviceConnected)
            new Thread() {
                public void run() {
                    printLog("启动刷卡");
                    try {
                        // The current time as yyMMddHHmmss (for example 240315093012) is sent with
                        // the card request.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                        String currentTime = sdf.format(new Date());
                        // The amount is changed from yuan to fen by changeY2F before it is sent. A
                        // missing "money" entry fails inside the thread and is reported as
                        // device_error.
                        posInstance.checkCard(1, new byte[]{1, 2, 3}, changeY2F(data.get("money")), currentTime, (byte) 0, true);//单位为分
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "刷卡异常");
                    }

                }
            }.start();
        else //设备未连接
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));

    }

    /**
     * Turns a yuan string into a whole number of fen. Digits after the second decimal place are
     * cut off, not rounded.
     */
    public static String changeY2F(String amount) {
        // Removes "$", "￥" and thousands commas first, so "￥1,234.5" becomes "1234.5".
        String currency = amount.replaceAll("\\$|\\￥|\\,", ""); //处理包含, ￥ 或者$的金额
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        // No decimal point: "12" becomes "1200".
        if (index == -1) {
            amLong = Long.valueOf(currency + "00");
        } else if (length - index >= 3) {
            amLong = Long.valueOf((currency.substring(0, index + 3)).replace(".", ""));
        } else if (length - index == 2) {
            amLong = Long.valueOf((currency.substring(0, index + 2)).replace(".", "") + 0);
        } else {
            amLong = Long.valueOf((currency.substring(0, index + 1)).replace(".", "") + "00");
        }
        return amLong.toString();
    }

    @Override
    public void showQRCode(String type, String data) {

    }


    //ICallBackPosInteface 天翼IC 刷卡回调
    class CallBackPos implements ICallBackPosInteface {
        @Override // 获取设备信息
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            // An empty chip code counts as a failed device-info request.
            if (TextUtils.isEmpty(strChipCode)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {
                // Stores the chip code in the inherited ksn field and also sends it as the getksn
                // payload.
                ksn = strChipCode;
                callback(SwipeConfig.getksn, strChipCode);
            }
        }

        @Override //签到结果
        public void onReceiveSignUp(boolean blnIsSignUpSuc) {
            if (blnIsSignUpSuc) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok, null);
            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, null);
            }

        }

        @Override
        public void onReceiveEncPin(String strEncPin) {

        }

        @Override
        public void onReceiveTwentyOneInfo(HashMap hashMap) {

        }

        @Override
        public void onResetCard(boolean blnIsResetOK, String strCardResetInfo) {

        }

        @Override
        public void onSendAPDU(String strCmdResult) {

        }

        @Override
        public void onCloseCard(boolean blnIsCloseOK) {

        }


        @Override
        public void onOpenCard(boolean blnOpenOK) {

        }


        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                                      String strEncTracks1, String strEncTracks2, String strEncTracks3,
                                      String strEncPin, String strRandomNum, String strPAN,
                                      String strValidDate, String strCardHolderName, String strCardType) {
            printLog("onReceiveCardInfo=" + strFormatID);

            // Handles a card read through this callback: it fills a new map with the encrypted
            // tracks, PAN, device random number and expiry date, and marks the card as non-IC.
            cardInfo = new HashMap<>();//用来存储交易中用到的数据
            // Sets the shared tradeTime field to the read time as yyMMddHHmmss and stores it as
            // "transTime".
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

            //封装交易需要的参数
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            cardInfo.put("Div_random", strRandomNum);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            cardInfo.put("isICcard", "No");

            // Maps the device card-type code to readCardType. Any code other than "01", "02" or
            // "03" leaves readCardType unset.
            if ("01".equals(strCardType)) {
                cardInfo.put("readCardType", "track");//磁条卡
            } else if ("02".equals(strCardType)) {
                cardInfo.put("readCardType", "ic");//接触卡
            } else if ("03".equals(strCardType)) {
                cardInfo.put("readCardType", "quickPass");//闪付
            }

            cardInfo.put("diviDevice", deviceName);
            String transTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
            String strMd5 = CJS3_TY_PayManger.this.strMd5;
            String tradeTime = CJS3_TY_PayManger.this.tradeTime;
            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");

            printLog("seimma 设备随机数：" + strRandomNum);
            cardInfo.put("newTransMacFlag", "yes");
            // Stops the EMV flow on the device before the card data is passed up as swiper_ok.
            posInstance.emvStop();
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }


        @Override
        public void onReceiveCardCode(String strCardCode) {
            printLog("onReceiveCardCode");
        }


        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            // Adds the encrypted MAC to the map from the last card read and sends the same map
            // again as swiper_ok.
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            posInstance.emvStop();
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onReceiveCloseDevice(boolean blnCloseOK) {

        }


        @Override
        public void onReceivePrintOver(boolean blnIsPrintOk) {
            printLog("blnIsPrintOk:" + blnIsPrintOk);
        }

        @Override
        public void onReceiveOpenDevice(boolean blnIsOpenSuc) {
            if (blnIsOpenSuc) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }
        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("状态码:" + strStatusCode + "\n");
            stringBuffer.append("交易类型:" + intTradeType + "\n");
            stringBuffer.append("交易信息：" + strMsgInfo);
            // Only the message text goes to the callback. The status code and trade type appear
            // only in the log.
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + stringBuffer.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }

        @Override
        public void onReceiveUpdateParam(boolean blnIsUpdateOK) {
            printLog("更新AID/公钥参数");
            StringBuffer buffer = new StringBuffer();
            // The update result is only put in a local buffer and is not reported through
            // callback.
            if (blnIsUpdateOK) {
                buffer.append("更新AID/公钥参数成功");
            } else {
                buffer.append("更新AID/公钥参数失败");
            }
        }

        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String strRandomNum, String strPAN, String strCardSequence, String strData55, String strServiceCode) {
            printLog("onReceiveEMVStartResult");

            // Handles a chip-card read: it stores track 2, the PAN, the random number, the card
            // sequence and the field-55 ICC data, and marks the card as IC.
            cardInfo = new HashMap();//用来存储交易中用到的数据
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

            //封装交易需要的参数
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("Div_random", strRandomNum);
            // A two-character card sequence number is padded to three, so "01" becomes "001".
            // Other lengths are kept as they are, and a null sequence would throw here.
            if (strCardSequence.length() == 2) {
                strCardSequence = "0" + strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);
            cardInfo.put("icMsg", strData55);

            //卡类型	strServiceCode	"01"-磁条卡 "02"-接触式 "03"-闪付
            cardInfo.put("isICcard", "Yes");

            // Same card-type mapping as in onReceiveCardInfo, but it reads strServiceCode.
            if ("01".equals(strServiceCode)) {
                cardInfo.put("readCardType", "track");//磁条卡
            } else if ("02".equals(strServiceCode)) {
                cardInfo.put("readCardType", "ic");//接触卡
            } else if ("03".equals(strServiceCode)) {
                cardInfo.put("readCardType", "quickPass");//闪付
            }

            cardInfo.put("diviDevice", deviceName);
            String transTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
            String strMd5 = CJS3_TY_PayManger.this.strMd5;
            String tradeTime = CJS3_TY_PayManger.this.tradeTime;
            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");

            printLog("seimma 设备随机数：" + strRandomNum);
            cardInfo.put("newTransMacFlag", "yes");
            // Stops the EMV flow before reporting, just as the magnetic-stripe path does.
            posInstance.emvStop();
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }


        @Override
        public void onReceiveEMVOnlineDataProcessResult(String strEMVResult, String strReversalData) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("预留接口，暂未实现");
        }

        //******************************************** 以下是预留接口，YS 表示银盛接口，未实现 **************
        @Override
        public void YSonReceiveSignUp(boolean blnIsSignUpSuc) {

        }

        @Override
        public void YSonReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {

        }

        @Override
        public void deviceDisconn() {

        }

        @Override
        public void YSonReceiveMacDataEnc(String strEncMacData) {

        }

        @Override
        public void YSonGetICCardISExist(boolean exist) {

        }

        @Override
        public void YSonReceiveTransCancel(boolean cancelled) {

        }

        @Override
        public void YSonGetPassword(boolean success, String password) {

        }

        @Override
        public void YSonReceiveRFCardResult(String info1, String info2, String info3, String info4, String info5, String info6, String info7, String info8, String info9, String info10, String info11) {


        }

        @Override
        public void YSonRequestShowCashResult() {

        }

        @Override
        public void YSonReceiveCardCode(String cardCode) {

        }

        @Override
        public void YSonReceiveDeviceTrace(String trace) {

        }

        @Override
        public void YSonReceiveEMVStartResult(String info1, String info2,
                                              String info3, String info4, String info5,
                                              String info6, String info7, String info8,
                                              String info9, String info10,
                                              String info11) {

        }

        @Override
        public void YSonReceiveCardInfo(String strChipCode, String strTerminalNum,
                                        String cardInfo1, String cardInfo2, String cardInfo3,
                                        String cardInfo4, String cardInfo5,
                                        String cardInfo6, String cardInfo7, String cardInfo8, String cardInfo9,
                                        String cardInfo10, String cardInfo11) {
        }

        @Override
        public void YSonReceiveDeviceInfo(String chipCode, String terminalNum) {

        }

        @Override
        public void YSonReceiveEMVOnlineDataProcessResult(String result, String scriptResult) {

        }

        @Override
        public void YSonReceiveEmvUpdateParam(boolean updateOk) {

        }

        @Override
        public void YSonReceiveFileOperSucc(int operType) {

        }

        @Override
        public void YSonReceiveDeviceSN(String info1, String info2, boolean flag, String info3, String info4, String info5) {

        }

        @Override
        public void YSonReceiveReadRecord(byte[] record) {

        }
    }
}
