/*
 * Drives a Bluetooth card reader through the RequestPos library. Public methods send requests to
 * posInstance, most of them on a new background thread, and the inner CallBackPos receives the
 * device's asynchronous replies and passes them on through the inherited callback with SwipeConfig
 * codes. A swipe takes one of two paths, chosen by the "device_type" entry given to swiperCard.
 * One path uses checkCard and the onReceiveCardInfo or onReceiveEMVStartResult replies; the other
 * uses YSrequestCardSwiper and the YS-prefixed replies. On either path, the reply carrying card
 * data rebuilds cardInfo, assembles a MAC input and asks the device to encrypt it. The matching
 * MAC reply then adds the result, calls emvStop and reports cardInfo as swiper_ok. amount,
 * merchantNo, tradeTime and cardInfo carry state from swiperCard into these replies, so a swipe
 * must begin through swiperCard.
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
import java.util.Locale;
import java.util.Map;

/**
 * One shared reader manager: getInstance creates it on first use, and destroy clears the static
 * reference so the next getInstance builds a fresh object with a new RequestPos.
 */
public class YLST_TY_PayManger extends PayManger {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile YLST_TY_PayManger instance;

    /**
     * Created together with posInstance in init and set to null together in destroy; every device
     * reply reaches this object.
     */
    private ICallBackPosInteface callBackPos;
    /**
     * All requests go through this object; it is null only after destroy.
     */
    private IRequestPosInteface posInstance;
    /**
     * Concatenated into the MAC input built by onReceiveCardInfo and onReceiveEMVStartResult;
     * string concatenation writes "null" if it is unset.
     */
    String strMd5;
    /**
     * The raw "money" value from swiperCard, stored before the swipe starts because the YS replies
     * need it later for the MAC input, YSemvStart and YSNOContactStart.
     */
    String amount;
    /**
     * A yyMMddHHmmss stamp taken when card data arrives; it goes into cardInfo as transTime and,
     * on the non-YS paths, into the MAC input.
     */
    String tradeTime;
    /**
     * Rebuilt as a new map by each reply that carries card data, then completed by the MAC reply
     * and handed to the caller with swiper_ok.
     */
    Map<String, String> cardInfo;
    /**
     * Set only on the YS branch of swiperCard and appended to every YS MAC input; it keeps its old
     * value between swipes.
     */
    String merchantNo;
    /**
     * Timeout passed to the MAC encryption requests and to requestQRcodePayResult; other requests
     * pass their own literals.
     */
    private int intTimeOut = 3000;

    /**
     * The application context is set before init because init hands mContext to RequestPos, so the
     * device object exists before getInstance returns.
     */
    private YLST_TY_PayManger() {
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static YLST_TY_PayManger getInstance() {
        if (instance == null) {
            synchronized (YLST_TY_PayManger.class) {
                if (instance == null) {
                    instance = new YLST_TY_PayManger();
                }
            }
        }
        return instance;
    }


    /**
     * Idempotent: a second call keeps the existing objects. Otherwise it creates RequestPos and
     * registers CallBackPos, which routes every device reply to the inner class.
     */
    @Override
    public void init() {
        if (null != posInstance) {
            return;
        }
        posInstance = new RequestPos(mContext);
        callBackPos = new CallBackPos();
        posInstance.setCallBack(callBackPos);
        printLog("初始天翼设备对象");
    }

    /**
     * Only the request is made here. The answer arrives in onReceiveDeviceInfo, which stores ksn
     * and reports getksn; a thrown exception becomes device_error.
     */
    @Override
    public void getSKN() {
        new Thread() {
            @Override
            public void run() {
                printLog("获取SKN");
                try {
                    posInstance.requestDeviceInfo(1, 3000);
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "获取设备信息异常");
                }
            }
        }.start();
    }

    /**
     * The argument must be a BluetoothDevice or the cast throws. A device with no name stops the
     * method after a log line, with no callback. The open result arrives later in
     * onReceiveOpenDevice.
     */
    @Override
    public void connectionDevice(Object t) {
        final BluetoothDevice bluetooth = (BluetoothDevice) t;
        tempBlueName = bluetooth.getName();
        if (TextUtils.isEmpty(tempBlueName)) {
            printLog("没有蓝牙设备，连接失败");
            return;
        }
        new Thread() {
            public void run() {
                printLog("蓝牙设备连接");
                try {
                    posInstance.requestOpenDevice(
                            1, bluetooth.getAddress(), 3000
                    );
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "打开设备异常");
                }
            }

        }.start();
    }

    /**
     * Same as connectionDevice, but the name and address are supplied directly. Only the name is
     * checked; an empty address is still sent to requestOpenDevice.
     */
    @Override
    public void autoConnectionDevice(final String blueName, final String blueAddress) {
        if (TextUtils.isEmpty(blueName)) {
            printLog("没有蓝牙设备，连接失败");
            return;
        }
        new Thread() {
            public void run() {
                printLog("蓝牙设备连接");
                try {
                    posInstance.requestOpenDevice(
                            1, blueAddress, 3000
                    );
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "打开设备异常");
                }
            }

        }.start();
    }

    /**
     * The null check covers a call after destroy. onReceiveCloseDevice is empty, so the caller
     * gets no callback for the close.
     */
    @Override
    public void stopConnectionDevice() {
        new Thread() {
            public void run() {
                if (null != posInstance) {
                    printLog("请求断开蓝牙设备连接");
                    posInstance.requestCloseDevice();
                }
            }
        }.start();
    }

    /**
     * On the YS path the device answers in YSonReceiveTransCancel, which reports device_error to
     * the caller.
     */
    @Override
    public void cancelswiperCard() {
        new Thread() {
            public void run() {
                if (null != posInstance) {
                    printLog("取消刷卡");
                    posInstance.cancel();
                }
            }
        }.start();
    }

    /**
     * Only references are dropped here; the device connection is closed by stopConnectionDevice,
     * not by this method.
     */
    @Override
    public void destroy() {
        callBackPos = null;
        posInstance = null;
        instance = null;
        printLog("销毁刷卡对象");
    }


    /**
     * Unlike most requests, this one runs on the caller's thread and uses the shared intTimeOut.
     */
    public void requestQRcodePayResult(String showContent) {
        posInstance.requestQRcodePayResult(showContent, intTimeOut);
    }

    /**
     * With no connected device it reports no_device at once, before any thread starts.
     */
    @Override
    public void swiperCard(final HashMap<String, String> data) {
        if (!deviceConnected) {
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
            return;
        }
        new Thread() {
            public void run() {
                amount = data.get("money");
                // This stamp is local and feeds only checkCard; the tradeTime field is set later
                // by the replies carrying card data.
                SimpleDateFormat sft = new SimpleDateFormat("yyMMddHHmmss");
                String tradeTime = sft.format(new Date());
                printLog("启动刷卡");
                try {
                    // Only the exact value "YS" takes this branch; TextUtils.equals returns false
                    // for a missing key, so that case goes to checkCard.
                    if (TextUtils.equals("YS", data.get("device_type"))) {
                        merchantNo = data.get("YSmerchantNo");
                        posInstance.YSrequestCardSwiper(
                                1, new byte[]{1, 2, 3, 4, 1, 2, 3, 4},
                                amount,
                                60,
                                null
                        );
                    } else {
                        // The amount is converted with MoneyTools.changeY2F before it is sent,
                        // while the YS branch sends the raw string.
                        posInstance.checkCard(
                                1,
                                new byte[]{1, 2, 3},
                                MoneyTools.changeY2F(amount), tradeTime,
                                (byte) 0x00,
                                true
                        );
                    }
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "刷卡异常");
                }
            }
        }.start();
    }

    /**
     * Stored in every cardInfo under "diviDevice".
     */
    @Override
    public String getDeviceNames() {
        return "TY";
    }

    @Override
    public void getMacPin(Map<String, String> data) {

    }

    /**
     * Runs on the caller's thread with a fixed 60 passed as the last argument.
     */
    @Override
    public void showQRCode(String type, String content) {
        posInstance.showQRcode(type, content, 60);
    }

    /**
     * The input string is hashed with Md5.encode, and the result is fed to hexStr2ByteArr together
     * with the device random, so both must be hex text. The encrypted MAC returns in
     * onReceiveMacDataEnc.
     */
    public void requestMacDataEnc(String strRandom, String strMacData, int intTimeOut) {
        printLog("md之前数据：" + strMacData);
        String macData = Md5.encode(strMacData);
        printLog("md之后数据：" + macData);
        byte[] bytMMKSendDataRandom = HexAscByteUtil.hexStr2ByteArr(strRandom);
        byte[] bytArrMacData = HexAscByteUtil.hexStr2ByteArr(macData);
        posInstance.requestMacDataEnc(bytMMKSendDataRandom, bytArrMacData, intTimeOut);
    }

    /**
     * A straight pass-through; the outcome arrives in onReceiveSignUp.
     */
    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
        printLog("请求签到");
        posInstance.requestPosSignUp(intPosType, intKeyIndex, strChipCode, strEncData, intTimeOut);
    }


    /**
     * Each numeric entry is parsed with Integer.parseInt, which throws on a missing or non-numeric
     * value before any request is sent. The outcome arrives in YSonReceiveSignUp.
     */
    @Override
    public void requestPosSignUpYinSheng(java.util.Map<String, String> data) {
        int intPosType = Integer.parseInt(data.get("intPosType"));
        int intKeyIndex = Integer.parseInt(data.get("intKeyIndex"));
        int intTimeOut = Integer.parseInt(data.get("intTimeOut"));
        posInstance.YSrequestPosSignUp(intPosType, intKeyIndex, data.get("strChipCode"), data.get("strEncData"), intTimeOut);
    }

    /**
     * The trimmed text is turned into hex by DeviceUtil and then into bytes, so surrounding spaces
     * never reach the device. The answer comes back in YSonReceiveMacDataEnc.
     */
    public void requestYSMacDataEnc(String strMacData, int intTimeOut) {
        printLog("requestYSMacDataEnc 数据：" + strMacData.trim());
        String macData = DeviceUtil.convertStringToHex(strMacData.trim());
        printLog("requestYSMacDataEnc convertStringToHex 后数据：" + macData);
        byte[] bytArrMacData = HexAscByteUtil.hexStr2ByteArr(macData);
        posInstance.YSrequestMacDataEnc(bytArrMacData, intTimeOut);
    }


    /**
     * Receives every device reply and works on the outer fields, so these methods depend on the
     * state that swiperCard and earlier replies left behind.
     */
    class CallBackPos implements ICallBackPosInteface {

        /**
         * The status code and trade type go only to the log; the caller receives just the message
         * under device_error.
         */
        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer info = new StringBuffer();
            info.append("状态码:" + strStatusCode + "\n")
                    .append("交易类型:" + intTradeType + "\n")
                    .append("交易信息：" + strMsgInfo);
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + info.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }

        /**
         * Success is reported as open_device_ok, which does not mean signed in; connect_ok comes
         * only from a sign-up reply.
         */
        @Override
        public void onReceiveOpenDevice(boolean blnIsOpenSuc) {
            if (blnIsOpenSuc) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
                printLog("SwipeConfig.open_device_ok, " + "打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }
        }

        @Override
        public void onReceiveCloseDevice(boolean blnIsCloseSuc) {
        }

        /**
         * An empty chip code counts as failure. Otherwise it becomes ksn, which the YS card
         * replies later read through getKsn.
         */
        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            if (TextUtils.isEmpty(strChipCode)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {
                ksn = strChipCode;
                callback(SwipeConfig.getksn, strChipCode);
            }
        }

        /**
         * Success reports connect_ok with a null message, while YSonReceiveSignUp passes a text.
         */
        @Override
        public void onReceiveSignUp(boolean blnIsSignUpSuc) {
            if (blnIsSignUpSuc) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok, null);
            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, "签到失败");
            }
        }

        /**
         * Handles card data on the checkCard path. The card type code "01", "02" or "03" maps to
         * track, ic or quickPass, and any other code leaves readCardType absent. mbsSeqNo is a
         * yyyyMMddHHmmss stamp followed by get4Random's text, and it is also the last part of the
         * MAC input.
         */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1,
                                String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum,
                                String strPAN, String strValidDate, String strCardHolderName, String strCardType) {


            printLog("onReceiveCardInfo strFormatID=" + strFormatID);


            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("Div_random", strRandomNum);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            cardInfo.put("isICcard", "No");
            if ("01".equals(strCardType)) {
                cardInfo.put("readCardType", "track");
            } else if ("02".equals(strCardType)) {
                cardInfo.put("readCardType", "ic");
            } else if ("03".equals(strCardType)) {
                cardInfo.put("readCardType", "quickPass");
            }
            cardInfo.put("diviDevice", getDeviceNames());

            String random = TimeUtil.getCurrentTime("yyyyMMddHHmmss") +
                    StringChange.get4Random();
            // The order of concatenation defines the MAC input, so reordering these parts changes
            // the MAC; any null part appears as the text "null".
            String paramData = strChipCode + strEncTracks1 + strEncTracks2 +
                    strEncTracks3 + strEncPin + strMd5 +
                    tradeTime + random;
            cardInfo.put("mbsSeqNo", random);
            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
            printLog("seimma 设备随机数：" + strRandomNum);
            requestMacDataEnc(strRandomNum, paramData, intTimeOut);
        }

        @Override
        public void onReceiveCardCode(String strCardCode) {
            printLog("onReceiveCardCode");

        }

        /**
         * Assumes an earlier card-data reply has already built cardInfo. It adds the MAC, stops
         * EMV processing and hands the finished map to the caller.
         */
        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            posInstance.emvStop();
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }


        @Override
        public void onReceiveEncPin(String encPin) {

        }

        @Override
        public void onReceivePrintOver(boolean blnIsPrintOk) {
            printLog("blnIsPrintOk:" + blnIsPrintOk);
        }

        /**
         * Only the log line has an effect; the built text is not passed on.
         */
        @Override
        public void onReceiveUpdateParam(boolean blnIsUpdateOK) {
            printLog("更新AID/公钥参数");
            StringBuffer result = new StringBuffer();
            if (blnIsUpdateOK) {
                result.append("更新AID/公钥参数成功");
            } else {
                result.append("更新AID/公钥参数失败");
            }
        }

        @Override
        public void onOpenCard(boolean openFlag) {
        }

        @Override
        public void onCloseCard(boolean closeFlag) {
        }

        @Override
        public void onResetCard(boolean resetFlag, String resetInfo) {
        }

        @Override
        public void onSendAPDU(String APDUOut) {
        }

        /**
         * EMV result on the checkCard path. A two-character card sequence gets a leading zero, so
         * "01" becomes "001", and other lengths are kept; a null sequence throws. The MAC input
         * omits tracks 1 and 3.
         */
        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String strRandomNum, String strPAN, String strCardSequence, String resultBytes, String strCardType) {
            printLog("onReceiveEMVStartResult strCardType=" + strCardType);


            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("Div_random", strRandomNum);
            String seq = strCardSequence.length() == 2 ? "0" + strCardSequence : strCardSequence;
            cardInfo.put("seq", seq);
            cardInfo.put("icMsg", resultBytes);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("isICcard", "Yes");
            if ("01".equals(strCardType)) {
                cardInfo.put("readCardType", "track");
            } else if ("02".equals(strCardType)) {
                cardInfo.put("readCardType", "ic");
            } else if ("03".equals(strCardType)) {
                cardInfo.put("readCardType", "quickPass");
            }
            cardInfo.put("diviDevice", getDeviceNames());

            String random = TimeUtil.getCurrentTime("yyyyMMddHHmmss") +
                    StringChange.get4Random();
            String paramData = strChipCode + strEncTracks2 + strEncPin +
                    strMd5 + tradeTime + random;
            cardInfo.put("mbsSeqNo", random);
            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
            printLog("seimma 设备随机数：" + strRandomNum);
            requestMacDataEnc(strRandomNum, paramData, intTimeOut);
        }


        @Override
        public void onReceiveEMVOnlineDataProcessResult(String resultBytes, String strScriptResult) {
            StringBuffer info = new StringBuffer();
            info.append("预留接口，暂未实现");
        }

        /**
         * Only logs the returned entries; the try block keeps a failure while building the log
         * text from breaking the reply.
         */
        @Override
        public void onReceiveTwentyOneInfo(HashMap hashMap) {
            if (hashMap != null) {
                try {
                    printLog(
                            "getDeviceKSNInfo-->设备信息：" + "\n" +
                                    "硬件序列号：" + hashMap.get("ksn") + "\n" +
                                    "加密随机因子明文:" + hashMap.get("factor") + "\n" +
                                    "8字节密文数据：" + hashMap.get("cipher") + "\n" +
                                    "117域的数据：" + hashMap.get("feild117") + "\n" +
                                    "59域的数据：" + hashMap.get("feild59")
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void YSonGetPassword(boolean isNeed, String strPAN) {

        }

        @Override
        public void YSonReceiveDeviceTrace(String strTrace) {

        }

        /**
         * For an "ICCard" or "RFCard" format this reply carries no card data. It starts an EMV or
         * contactless read with the stored amount and returns; the data then arrives in
         * YSonReceiveEMVStartResult or YSonReceiveRFCardResult. Any other format, including null,
         * is handled as track data.
         */
        @Override
        public void YSonReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strTDKCiphertext, String strPAN, String strValidDate, String strCardHolderName, String strTrace, String strMAC) {
            if (strFormatID != null) {
                if ("ICCard".equals(strFormatID)) {
                    SimpleDateFormat sft = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
                    String tradeTime = sft.format(new Date());
                    // The yyMMddHHmmss stamp is split into its first six characters (yyMMdd) and
                    // the remaining six (HHmmss).
                    posInstance.YSemvStart(
                            1, 0, amount, "0",
                            tradeTime.substring(0, 6),
                            tradeTime.substring(6),
                            true,
                            60
                    );
                    return;
                } else if ("RFCard".equals(strFormatID)) {
                    posInstance.YSNOContactStart(1, "123456", "123", "", amount, 60);
                    return;
                }
            }

            printLog("onReceiveCardInfo");

            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            // The chip code comes from the stored ksn rather than from the strChipCode argument,
            // so getSKN must have succeeded earlier.
            cardInfo.put("divNo", getKsn());
            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            cardInfo.put("cardPwd", strEncPin);

            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            cardInfo.put("Div_random", strTDKCiphertext);
            cardInfo.put("ysSerialNo", strTrace);
            cardInfo.put("isICcard", "No");
            cardInfo.put("readCardType", "track");
            cardInfo.put("diviDevice", getDeviceNames());

            String random = TimeUtil.getCurrentTime("yyyyMMddHHmmss") +
                    StringChange.get4Random();
            // Each part goes through DeviceUtil.formateString in a fixed order: PAN, amount,
            // trace, track 2, terminal number, merchantNo. The PIN block is appended only when it
            // is not sixteen F characters; toUpperCase makes lowercase match too, and a null PIN
            // throws.
            StringBuffer paramData = new StringBuffer();
            paramData.append(DeviceUtil.formateString(strPAN));
            paramData.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(
                    MoneyTools.changeY2F(amount))));
            paramData.append(DeviceUtil.formateString(strTrace));
            paramData.append(DeviceUtil.formateString(strEncTracks2));
            paramData.append(DeviceUtil.formateString(strTerminalNum));
            paramData.append(DeviceUtil.formateString(merchantNo));
            if (!TextUtils.equals(strEncPin.toUpperCase(), "FFFFFFFFFFFFFFFF"))
                paramData.append(DeviceUtil.formateString(strEncPin));
            LogUtils.d("组装MAC数据 data=" + paramData.toString());

            requestYSMacDataEnc(paramData.toString(), intTimeOut);

        }

        /**
         * A MAC reply with no cardInfo is reported as device_error instead of an empty success.
         */
        @Override
        public void YSonReceiveMacDataEnc(String strEncMacData) {
            if (cardInfo != null) {
                cardInfo.put("ysMac", strEncMacData.toUpperCase());
                cardInfo.put("newTransMacFlag", "yes");
                posInstance.emvStop();
                callback(SwipeConfig.swiper_ok, cardInfo);
                printLog("刷卡成功");
            } else {
                callback(SwipeConfig.device_error, "计算MAC错误");
            }
        }

        @Override
        public void YSonReceiveDeviceSN(String strSNCode, String strPNCode, boolean isWorkLoad, String strAppVersion, String strCompanyId, String strProductId) {

        }

        @Override
        public void YSonReceiveDeviceInfo(String strChipCode, String strTerminalNum) {

        }

        /**
         * Same reporting as onReceiveError: only the message reaches the caller.
         */
        @Override
        public void YSonReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer info = new StringBuffer();
            info.append("状态码:" + strStatusCode + "\n")
                    .append("交易类型:" + intTradeType + "\n")
                    .append("交易信息：" + strMsgInfo);
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + info.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }

        /**
         * EMV result on the YS path, always marked "ic". The MAC input adds the padded sequence
         * after the trace and always ends with resultBytes. The PIN block goes before resultBytes
         * only when it is not sixteen F characters.
         */
        @Override
        public void YSonReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2,
                                        String strEncPin, String strTDKCiphertext, String strPAN,
                                        String strValidDate, String strCardSequence, String resultBytes, String strTrace,
                                        String strMAC) {
            printLog("onReceiveCardInfo");

            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", getKsn());
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            String seq = strCardSequence.length() == 2 ? "0" + strCardSequence : strCardSequence;
            cardInfo.put("seq", seq);
            cardInfo.put("icMsg", resultBytes);
            cardInfo.put("Div_random", strTDKCiphertext);
            cardInfo.put("ysSerialNo", strTrace);
            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "ic");
            cardInfo.put("diviDevice", getDeviceNames());

            StringBuffer paramData = new StringBuffer();
            paramData.append(DeviceUtil.formateString(strPAN));
            paramData.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(
                    MoneyTools.changeY2F(amount))));
            paramData.append(DeviceUtil.formateString(strTrace));
            paramData.append(DeviceUtil.formateString(seq));
            paramData.append(DeviceUtil.formateString(strEncTracks2));
            paramData.append(DeviceUtil.formateString(strTerminalNum));
            paramData.append(DeviceUtil.formateString(merchantNo));
            if (TextUtils.equals(strEncPin.toUpperCase(), "FFFFFFFFFFFFFFFF"))
                paramData.append(DeviceUtil.formateString(resultBytes));
            else {
                paramData.append(DeviceUtil.formateString(strEncPin));
                paramData.append(DeviceUtil.formateString(resultBytes));
            }
            LogUtils.d("组装MAC数据 data=" + paramData.toString());

            requestYSMacDataEnc(paramData.toString(), intTimeOut);
        }

        @Override
        public void YSonGetICCardISExist(boolean isExist) {

        }

        @Override
        public void YSonReceiveCardCode(String strCardCode) {

        }

        /**
         * Every cancel reply, successful or not, ends the flow for the caller as device_error.
         */
        @Override
        public void YSonReceiveTransCancel(boolean blnIsCancelSuc) {
            printLog("YSonReceiveTransCancel："+blnIsCancelSuc);
            callback(SwipeConfig.device_error, "取消操作");
        }

        @Override
        public void deviceDisconn() {

        }

        /**
         * Same as onReceiveSignUp, except that success carries a message text.
         */
        @Override
        public void YSonReceiveSignUp(boolean blnIsSignUpSuc) {
            if (blnIsSignUpSuc) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok, "签到成功");
            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, "签到失败");
            }
        }

        /**
         * Contactless result on the YS path. It builds the same map and MAC input as
         * YSonReceiveEMVStartResult but marks readCardType as quickPass and writes no log line.
         */
        @Override
        public void YSonReceiveRFCardResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String strTDKCiphertext, String strPAN, String strValidDate, String strCardSequence, String resultBytes, String strTrace, String strMAC) {
            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", getKsn());
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            String seq = strCardSequence.length() == 2 ? "0" + strCardSequence : strCardSequence;
            cardInfo.put("seq", seq);
            cardInfo.put("icMsg", resultBytes);
            cardInfo.put("Div_random", strTDKCiphertext);
            cardInfo.put("ysSerialNo", strTrace);
            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "quickPass");
            cardInfo.put("diviDevice", getDeviceNames());

            StringBuffer paramData = new StringBuffer();
            paramData.append(DeviceUtil.formateString(strPAN));
            paramData.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(
                    MoneyTools.changeY2F(amount))));
            paramData.append(DeviceUtil.formateString(strTrace));
            paramData.append(DeviceUtil.formateString(seq));
            paramData.append(DeviceUtil.formateString(strEncTracks2));
            paramData.append(DeviceUtil.formateString(strTerminalNum));
            paramData.append(DeviceUtil.formateString(merchantNo));
            if (TextUtils.equals(strEncPin.toUpperCase(), "FFFFFFFFFFFFFFFF"))
                paramData.append(DeviceUtil.formateString(resultBytes));
            else {
                paramData.append(DeviceUtil.formateString(strEncPin));
                paramData.append(DeviceUtil.formateString(resultBytes));
            }

            requestYSMacDataEnc(paramData.toString(), intTimeOut);
        }

        @Override
        public void YSonReceiveEMVOnlineDataProcessResult(String resultBytes, String strScriptResult) {

        }

        @Override
        public void YSonRequestShowCashResult() {

        }

        @Override
        public void YSonReceiveEmvUpdateParam(boolean blnIsUpdateSucc) {

        }

        @Override
        public void YSonReceiveFileOperSucc(int nOperType) {

        }


        @Override
        public void YSonReceiveReadRecord(byte[] record) {

        }

    }


}
