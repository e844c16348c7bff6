/*
 * Drives a Bluetooth card reader through two SDK request objects, a plain one and a YS-suffixed
 * one, and turns their callbacks into card-data maps passed to the inherited callback(). A connect
 * call opens the device, then swiperCard stores the md5 and money values and starts a read on the
 * SDK picked by the "device_type" key. The SDK answers in CallBackPos or CallBackPosYS, which fill
 * the shared cardInfo map, ask the device for a MAC over selected fields, and report swiper_ok
 * only once the MAC reply arrives. Because cardInfo, tradeTime, tempFormatID, strMd5, amount and
 * merchantNo are fields shared along this chain, a new read begun before the MAC reply replaces
 * the data of the earlier one.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.YS.ysepay.mpos.ICallBackPosIntefaceYS;
import com.YS.ysepay.mpos.IRequestPosFunctionYS;
import com.YS.ysepay.mpos.IRequestPosIntefaceYS;
import com.newland.eptok.ICallBackPosInteface;
import com.newland.eptok.IRequestPosFunction;
import com.newland.eptok.IRequestPosInteface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;


/**
 * mContext, tempBlueName and ksn are used here without being declared in this class, so they come
 * from PayManger along with printLog and callback.
 */
public class YLST_Newland_PayManger extends PayManger {

    /**
     * Holds one instance at a time; getInstance replaces it whenever it is asked for a device name
     * other than the last one.
     */
    private static volatile YLST_Newland_PayManger instance;
    /**
     * Last name given to getInstance; it starts empty, so the first call always builds an
     * instance.
     */
    private static String tempRecordDeviceName = "";
    /**
     * getDeviceNames reports "ME32" unchanged and any other value as "NEW_LAND_ME30"; the plain
     * callbacks also copy it into the "diviDevice" entry.
     */
    private String deviceName;

    /**
     * Same money string as strMoney; the YS callbacks pass it to emvStart and NOContactStart and
     * convert it for the MAC input.
     */
    String amount;
    /**
     * Set only when swiperCard takes the YS branch; it is appended to every YS MAC input.
     */
    String merchantNo;

    private YLST_Newland_PayManger(String name) {
        deviceName = name;
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * Calling getInstance("ME32") twice returns the same object; a later getInstance("ME30")
     * builds a new one with its own SDK objects and callbacks. The name must not be null, because
     * name.equals is called on it.
     */
    public static YLST_Newland_PayManger getInstance(String name) {
        if (instance == null || !name.equals(tempRecordDeviceName)) {
            synchronized (YLST_Newland_PayManger.class) {
                tempRecordDeviceName = name;
                instance = new YLST_Newland_PayManger(name);
            }
        }
        return instance;
    }

    /**
     * Taken from the "md5" key in swiperCard and joined into the plain-path MAC input; if the key
     * is missing, string concatenation inserts the text "null".
     */
    private String strMd5;
    /**
     * Card-read time in yyMMddHHmmss form; the plain EMV result reuses the value set when the card
     * was detected, so both steps carry the same time.
     */
    private String tradeTime;

    /**
     * The plain and YS request objects and their callbacks are created together, once, by init.
     */
    private IRequestPosInteface posInstance;

    private IRequestPosIntefaceYS posInstanceYS;


    private ICallBackPosInteface callBackPos;

    private ICallBackPosIntefaceYS callBackPosYS;


    /**
     * Amount passed to the plain requestCardSwiper and emvStart calls.
     */
    private String strMoney = "0";

    /**
     * Rebuilt on each card event and completed only in a MAC callback, so it must survive from the
     * MAC request to the reply.
     */
    private Map<String, String> cardInfo;

    /**
     * Timeout passed to both MAC requests.
     */
    private int intTimeOut = 3000;

    /**
     * Format ID saved by the plain onReceiveCardInfo so that onReceiveEMVStartResult can label the
     * card; an empty value means a stripe read.
     */
    private String tempFormatID = "";

    @Override
    public void init() {
        // The null check makes repeated init calls do nothing; once destroy has cleared
        // posInstance, init would build both SDK objects again.
        if (posInstance == null) {
            posInstance = new IRequestPosFunction(mContext);
            callBackPos = new CallBackPos();
            posInstance.setCallBack(callBackPos);

            posInstanceYS = new IRequestPosFunctionYS(mContext);
            callBackPosYS = new CallBackPosYS();
            posInstanceYS.setCallBack(callBackPosYS);
            printLog("初始newland设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        if (TextUtils.equals(deviceName, "ME32")) {
            return deviceName;
        } else {
            return "NEW_LAND_ME30";
        }
    }

    @Override
    public void getSKN() {
        // The request runs on a new thread; its answer comes back through onReceiveDeviceInfo,
        // which stores ksn and reports getksn.
        new Thread() {
            public void run() {
                printLog("获取SKN");
                posInstance.requestDeviceInfo(1, 3000);
            }

        }.start();
    }

    @Override
    public void connectionDevice(Object arg) {
        // arg must be a BluetoothDevice or the cast throws ClassCastException. A device with no
        // name only logs and sends no callback; otherwise the result arrives through
        // onReceiveOpenDevice.
        final BluetoothDevice device = (BluetoothDevice) arg;
        tempBlueName = device.getName();
        if (TextUtils.isEmpty(tempBlueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            posInstance.requestOpenDevice(1, device.getAddress(), 3000);
        }
    }

    @Override
    public void autoConnectionDevice(String blueName, final String blueAddress) {
        // Only the name is checked for emptiness; the device is opened by blueAddress.
        if (TextUtils.isEmpty(blueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            posInstance.requestOpenDevice(1, blueAddress, 3000);
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        posInstance.requestCloseDevice();
    }

    @Override
    public void cancelswiperCard() {
        printLog("取消刷卡");
        posInstance.cancelCheckCard();
    }

    @Override
    public void destroy() {
        // Clears the plain SDK reference and the singleton, so the next getInstance builds a fresh
        // instance.
        callBackPos = null;
        posInstance = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void swiperCard(HashMap<String, String> map) {
        // Read timeout passed to the YS swiper; the YS branch raises it to 60, and the plain call
        // passes 30 directly.
        int intTime = 30;

        strMd5 = map.get("md5");
        strMoney = map.get("money");
        amount = map.get("money");
        new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        byte[] randomBytes = StringChange.randomByte(3);

        try {
            // Only the exact value "YS" selects the YS SDK; any other value, including a missing
            // key, uses the plain SDK with three fresh random bytes.
            if (TextUtils.equals("YS", map.get("device_type"))) {
                merchantNo = map.get("YSmerchantNo");

                byte[] bytHalfKey = new byte[]{0x01, 0x02, 0x03, 0x04, 0x01, 0x02, 0x03, 0x04};
                intTime = 60;
                posInstanceYS.requestCardSwiper(1, bytHalfKey, strMoney, intTime, null);

            } else {
                posInstance.requestCardSwiper(1, randomBytes, strMoney, 30);
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the read land here; later device failures
            // arrive through onReceiveError.
            callback(SwipeConfig.device_error, "刷卡异常");
        }
    }

    @Override
    public void showQRCode(String type, String barValue) {
        // The type argument is ignored; the result comes back through onReceiveGenerateQRCode.
        posInstance.generateQRCode(60, barValue);
    }

    /**
     * The MAC source string is hashed with Md5.encode, and both the random value and the hash are
     * decoded from hex into bytes before the plain SDK is asked for the MAC; the reply reaches
     * CallBackPos.onReceiveMacDataEnc.
     */
    public void requestMacDataEnc(String strRandom, String strMacData, int intTimeOut) {
        strMacData = Md5.encode(strMacData);
        byte[] random = HexAscByteUtil.hexStr2ByteArr(strRandom);
        byte[] macData = HexAscByteUtil.hexStr2ByteArr(strMacData);
        posInstance.requestMacDataEnc(random, macData, intTimeOut);
    }

    @Override
    public void requestPosSignUp(int deviceProt, int intKeyIndex, String strPlainPin, String strPlainMAC,
                                 int intTimeout) {
        printLog("请求签到");
        posInstance.requestPosSignUp(deviceProt, intKeyIndex, strPlainPin, strPlainMAC, intTimeout);
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> signMap) {


        // Integer.parseInt throws NumberFormatException if any of the three keys is missing or not
        // numeric, so nothing is sent to the device. The result reaches
        // CallBackPosYS.onReceiveSignUp.
        int deviceProt = Integer.parseInt(signMap.get("intPosType"));
        int intKeyIndex = Integer.parseInt(signMap.get("intKeyIndex"));
        int intTimeout = Integer.parseInt(signMap.get("intTimeOut"));


        posInstanceYS.requestPosSignUp(deviceProt, intKeyIndex, signMap.get("strChipCode"), signMap.get("strEncData"), intTimeout);
    }


    @Override
    public void getMacPin(Map<String, String> map) {

    }

    /**
     * The trimmed text is turned into hex by DeviceUtil.convertStringToHex and decoded back into
     * bytes, so the SDK receives the bytes of the string; the reply reaches
     * CallBackPosYS.onReceiveMacDataEnc.
     */
    public void requestYSMacDataEnc(String data, int intTimeOut) {
        String temp = DeviceUtil.convertStringToHex(data.trim());

        byte[] bytArrMacData = HexAscByteUtil.hexStr2ByteArr(temp);
        posInstanceYS.requestMacDataEnc(bytArrMacData, intTimeOut);
    }

    /**
     * Receives results from the plain SDK; only open, sign-up, card, EMV, MAC, QR, device-info and
     * error events act.
     */
    class CallBackPos implements ICallBackPosInteface {

        @Override
        public void onReceiveOpenDevice(boolean isOpenSuc) {
            if (isOpenSuc) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }
        }

        @Override
        public void onReceiveCloseDevice(boolean arg0) {
        }

        @Override
        public void onReceivePrintOver(boolean arg0) {
        }

        /**
         * An empty format ID is handled as a stripe read whose map and MAC request are built here.
         * Any other ID starts an EMV transaction, and the map is built later in
         * onReceiveEMVStartResult.
         */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum, String strPAN, String strValidDate, String strCardHolderName) {
            printLog("onReceiveCardInfo formatID=" + strFormatID);

            // A new map discards whatever a previous read left.
            cardInfo = new HashMap<String, String>();
            tempFormatID = strFormatID;
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            if (TextUtils.isEmpty(strFormatID)) {
                cardInfo.put("diviDevice", deviceName);
                cardInfo.put("cardNo", strPAN);
                cardInfo.put("divNo", strChipCode);
                cardInfo.put("terminalNo", strTerminalNum);
                cardInfo.put("trackMsgTwo", strEncTracks2);
                // Both track entries hold track 2.
                cardInfo.put("trackMsg", strEncTracks2);
                cardInfo.put("Div_random", strRandomNum);
                cardInfo.put("transTime", tradeTime);
                cardInfo.put("expiryDate", strValidDate);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                cardInfo.put("cardPwd", strEncPin);
                // Sequence number made of the current time in 14 digits followed by the value from
                // StringChange.get4Random; it is stored in the map and also covered by the MAC.
                String mbsTrace = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
                // MAC source order is chip code, tracks 1 to 3, PIN, md5, trade time and sequence
                // number; any null piece becomes the text "null".
                String macData = strChipCode + strEncTracks1 + strEncTracks2 + strEncTracks3 + strEncPin + strMd5 + tradeTime + mbsTrace;
                cardInfo.put("mbsSeqNo", mbsTrace);
                requestMacDataEnc(strRandomNum, macData, intTimeOut);
            } else {
                if ("ICCard".equals(strFormatID)) {
                    cardInfo.put("readCardType", "ic");
                } else if ("RFCard".equals(strFormatID)) {
                    cardInfo.put("readCardType", "quickPass");
                }
                // Starts EMV processing with the stored amount and the same format ID; the outcome
                // arrives in onReceiveEMVStartResult.
                posInstance.emvStart(0, 0, strMoney, "0", "20140526", "150510", true, strFormatID, 60);
            }
        }

        @Override
        public Context getCurrentContext() {
            return null;
        }

        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            // Adds the MAC to the map built by the card or EMV callback, then reports swiper_ok;
            // this is the plain path's only success report.
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onReceiveSignUp(boolean isSuc) {
            // Sign-up success is reported as connect_ok and failure as device_sign_fail.
            if (isSuc) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok, null);

            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, null);
            }
        }

        @Override
        public void onReceiveGenerateQRCode(boolean isSucc) {
            if (isSucc) {
                printLog("二维码显示成功");
                callback(13, "二维码显示成功");
            } else {
                printLog("二维码显示失败");
                callback(SwipeConfig.device_error, "二维码显示失败");
            }
        }

        /**
         * Builds the IC-card map from the EMV result and requests its MAC; its success is reported
         * later by onReceiveMacDataEnc.
         */
        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String strRandomNum, String strPAN, String strCardSequence, String resultBytes, String expiryDate) {
            printLog("onReceiveEMVStartResult");

            // A six-character expiry keeps its first four characters; an empty value or one
            // shorter than four becomes null.
            if (!TextUtils.isEmpty(expiryDate) && expiryDate.length() >= 4) {
                expiryDate = expiryDate.substring(0, 4);
            } else {
                expiryDate = null;
            }
            // Keeps the time set in onReceiveCardInfo and stamps a new one only if none was set.
            if (TextUtils.isEmpty(tradeTime)) {
                tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            cardInfo = new HashMap<String, String>();
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("terminalNo", strTerminalNum);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("Div_random", strRandomNum);

            // A two-character sequence gains a leading zero ("01" becomes "001"); other lengths
            // pass unchanged, and a null sequence throws NullPointerException.
            String seq = strCardSequence.length() == 2 ? ("0" + strCardSequence) : strCardSequence;
            cardInfo.put("seq", seq);
            cardInfo.put("icMsg", resultBytes);

            // An empty saved ID is labeled as a stripe read; "ICCard" and "RFCard" map to ic and
            // quickPass, and other IDs leave readCardType unset.
            if (TextUtils.isEmpty(tempFormatID)) {
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
            } else {
                cardInfo.put("isICcard", "Yes");
                if ("ICCard".equals(tempFormatID)) {
                    cardInfo.put("readCardType", "ic");
                } else if ("RFCard".equals(tempFormatID)) {
                    cardInfo.put("readCardType", "quickPass");
                }
            }
            cardInfo.put("diviDevice", deviceName);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("expiryDate", expiryDate);

            String mbsTrace = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
            // Unlike the stripe path, the MAC source leaves out tracks 1 and 3.
            String macData = strChipCode + strEncTracks2 + strEncPin + strMd5 + tradeTime + mbsTrace;
            cardInfo.put("mbsSeqNo", mbsTrace);
            requestMacDataEnc(strRandomNum, macData, intTimeOut);
        }

        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            printLog("安全芯片卡号:" + strChipCode + " " + "终端号:" + strTerminalNum);
            printLog("newland " + "安全芯片卡号:" + strChipCode + "\n" + "终端号:" + strTerminalNum);
            // An empty chip code is reported as device_error and leaves ksn as it was.
            if (TextUtils.isEmpty(strChipCode)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
                return;
            }

            ksn = strChipCode;
            callback(SwipeConfig.getksn, strChipCode);
        }

        @Override
        public void onReceiveEMVOnlineDataProcessResult(String arg0, String arg1) {
        }

        @Override
        public void onReceiveEncPin(String strEncPin) {
        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer sb = new StringBuffer();
            sb.append("状态码:" + strStatusCode + "\n");
            sb.append("交易类型:" + intTradeType + "\n");
            sb.append("交易信息：" + strMsgInfo);

            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + sb.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }

        @Override
        public void onReceiveCancelResult(boolean arg0) {
        }

        @Override
        public void onReceiveCardCode(String strCardCode) {
        }

    }


    /**
     * Receives results from the YS SDK; only sign-up, card, EMV, contactless, cancel, error and
     * MAC events act.
     */
    class CallBackPosYS implements ICallBackPosIntefaceYS {


        @Override
        public void onReceiveOpenDevice(boolean arg0) {

        }

        @Override
        public void onReceiveNOContact(boolean arg0, String arg1, String arg2) {

        }

        @Override
        public void onReceiveFileOperSucc(int arg0) {

        }

        @Override
        public void onReceiveEmvUpdateParam(boolean arg0) {

        }

        @Override
        public void onReceiveDeviceSN(String arg0, String arg1, boolean arg2, String arg3, String arg4, String arg5) {

        }

        @Override
        public void onReceiveDeviceInfo(String arg0, String arg1) {

        }

        @Override
        public void onReceiveDeviceTrace(String arg0) {

        }

        @Override
        public void onReceiveDataEnc(String arg0) {

        }

        @Override
        public void onReceiveDeleteRecord(boolean arg0) {

        }

        @Override
        public void onReceiveCardCode(String arg0) {

        }

        @Override
        public void onReceiveAllRecords(int arg0) {

        }

        @Override
        public void onRequestShowCashResult() {

        }

        @Override
        public void onReceivePrintOver(boolean arg0) {

        }

        @Override
        public void onReceiveEMVOnlineDataProcessResult(String arg0, String arg1) {

        }

        @Override
        public void onGetPassword(boolean arg0, String arg1) {

        }

        @Override
        public void onGetICCardISExist(boolean arg0) {

        }

        @Override
        public void onGetProgressMessage(String arg0) {

        }

        @Override
        public void onReceiveReadRecord(byte[] arg0) {

        }

        @Override
        public void onReceiveRecord(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {

        }

        /**
         * Uses the same result mapping as the plain sign-up callback.
         */
        @Override
        public void onReceiveSignUp(boolean isSuc) {
            if (isSuc) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok, null);

            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, null);

            }

        }

        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String TDKCiphertext, String strPAN, String strValidDate, String strCardHolderName, String strTrace, String mac) {
            // IC and contactless cards only start their next step and return without touching
            // cardInfo; a null or any other format ID continues as a stripe read.
            if (strFormatID != null) {
                if ("ICCard".equals(strFormatID)) {
                    // The yyMMddHHmmss stamp is split at six characters into the date and time
                    // arguments of emvStart.
                    String tempTime = new SimpleDateFormat("yyMMddHHmmss",
                            Locale.getDefault()).format(new Date());

                    posInstanceYS.emvStart(1, 0, amount, "0", tempTime.substring(0, 6), tempTime.substring(6), true, 60);

                    return;
                } else if ("RFCard".equals(strFormatID)) {
                    posInstanceYS.NOContactStart(1, "123456", "123", "", amount, 60);
                    return;
                }
            }

            printLog("onReceiveCardInfo formatID=" + strFormatID);

            cardInfo = new HashMap<String, String>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            // divNo comes from getKsn, not from this callback's chip code.
            cardInfo.put("divNo", getKsn());
            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            // Div_random holds the TDK ciphertext here, whereas the plain path stores the device
            // random number.
            cardInfo.put("Div_random", TDKCiphertext);
            cardInfo.put("ysSerialNo", strTrace);

            cardInfo.put("isICcard", "No");
            cardInfo.put("readCardType", "track");
            cardInfo.put("diviDevice", "TY");


            TimeUtil.getCurrentTime("yyyyMMddHHmmss");
            StringChange.get4Random();

            // Each field goes through DeviceUtil.formateString and is appended in a fixed order:
            // PAN, amount, trace, track 2, terminal and merchant, then the PIN. The MAC covers the
            // joined string exactly as built.
            StringBuffer dataBuffer = new StringBuffer();

            dataBuffer.append(DeviceUtil.formateString(strPAN));
            // The amount is converted by MoneyTools.changeY2F and then by
            // DeviceUtil.getFormatMoney before it is joined.
            String formatMoney = MoneyTools.changeY2F(amount);
            formatMoney = DeviceUtil.getFormatMoney(formatMoney);
            dataBuffer.append(DeviceUtil.formateString(formatMoney));
            dataBuffer.append(DeviceUtil.formateString(strTrace));
            dataBuffer.append(DeviceUtil.formateString(strEncTracks2));
            dataBuffer.append(DeviceUtil.formateString(strTerminalNum));
            dataBuffer.append(DeviceUtil.formateString(merchantNo));
            // A PIN block of sixteen F characters, in either case, is left out; a null PIN throws
            // NullPointerException at toUpperCase.
            if (!TextUtils.equals(strEncPin.toUpperCase(),"FFFFFFFFFFFFFFFF")) {
                dataBuffer.append(DeviceUtil.formateString(strEncPin));
            }

            requestYSMacDataEnc(dataBuffer.toString(), intTimeOut);
        }

        @Override
        public Context getCurrentContext() {
            return null;
        }

        /**
         * Any cancel result, true or false, is reported as device_error.
         */
        @Override
        public void onReceiveTransCancel(boolean isSuc) {
            printLog("YSonReceiveTransCancel：" + isSuc);
            callback(SwipeConfig.device_error, "取消操作");
        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer sb = new StringBuffer();
            sb.append("状态码:" + strStatusCode + "\n");
            sb.append("交易类型:" + intTradeType + "\n");
            sb.append("交易信息：" + strMsgInfo);

            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + sb.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }


        /**
         * Every EMV result from this SDK is labeled as an IC card; the MAC source adds the card
         * sequence after the trace and ends with the result bytes.
         */
        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String TDKCiphertext, String strPAN, String strValidDate, String strCardSequence, String resultBytes, String strTrace, String mac) {
            printLog("onReceiveEMVStartResult");
            cardInfo = new HashMap<String, String>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", getKsn());

            cardInfo.put("trackMsgTwo", strEncTracks2);

            cardInfo.put("cardPwd", strEncPin);
            // Uses the same two-character zero padding as the plain EMV result.
            if (strCardSequence.length()==2){
                strCardSequence="0" + strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);
            cardInfo.put("icMsg", resultBytes);
            cardInfo.put("Div_random", TDKCiphertext);
            cardInfo.put("ysSerialNo", strTrace);


            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "ic");
            cardInfo.put("diviDevice", "TY");

            StringBuffer dataBuffer = new StringBuffer();
            dataBuffer.append(DeviceUtil.formateString(strPAN));
            String formatMoney = MoneyTools.changeY2F(amount);
            formatMoney = DeviceUtil.getFormatMoney(formatMoney);
            dataBuffer.append(DeviceUtil.formateString(formatMoney));
            dataBuffer.append(DeviceUtil.formateString(strTrace));
            dataBuffer.append(DeviceUtil.formateString(strCardSequence));
            dataBuffer.append(DeviceUtil.formateString(strEncTracks2));
            dataBuffer.append(DeviceUtil.formateString(strTerminalNum));
            dataBuffer.append(DeviceUtil.formateString(merchantNo));
            // With an all-F PIN block, only the result bytes are appended; otherwise the PIN comes
            // first, then the result bytes.
            if (TextUtils.equals(strEncPin.toUpperCase(),"FFFFFFFFFFFFFFFF")) {
                dataBuffer.append(DeviceUtil.formateString(resultBytes));
            }else{
                dataBuffer.append(DeviceUtil.formateString(strEncPin));
                dataBuffer.append(DeviceUtil.formateString(resultBytes));
            }


            requestYSMacDataEnc(dataBuffer.toString(), intTimeOut);
        }

        /**
         * Same map and MAC source as onReceiveEMVStartResult; only readCardType differs, being
         * quickPass.
         */
        @Override
        public void onReceiveRFCardResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String TDKCiphertext, String strPAN, String strValidDate, String strCardSequence, String resultBytes, String strTrace, String mac) {
            cardInfo = new HashMap<String, String>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", getKsn());

            cardInfo.put("trackMsgTwo", strEncTracks2);

            cardInfo.put("cardPwd", strEncPin);
            if (strCardSequence.length() == 2) {
                strCardSequence = "0" + strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);
            cardInfo.put("icMsg", resultBytes);
            cardInfo.put("Div_random", TDKCiphertext);
            cardInfo.put("ysSerialNo", strTrace);


            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "quickPass");
            cardInfo.put("diviDevice", "TY");

            StringBuffer dataBuffer = new StringBuffer();
            dataBuffer.append(DeviceUtil.formateString(strPAN));
            String formatMoney = MoneyTools.changeY2F(amount);
            formatMoney = DeviceUtil.getFormatMoney(formatMoney);
            dataBuffer.append(DeviceUtil.formateString(formatMoney));
            dataBuffer.append(DeviceUtil.formateString(strTrace));
            dataBuffer.append(DeviceUtil.formateString(strCardSequence));
            dataBuffer.append(DeviceUtil.formateString(strEncTracks2));
            dataBuffer.append(DeviceUtil.formateString(strTerminalNum));
            dataBuffer.append(DeviceUtil.formateString(merchantNo));
            if (TextUtils.equals(strEncPin.toUpperCase(), "FFFFFFFFFFFFFFFF")) {
                dataBuffer.append(DeviceUtil.formateString(resultBytes));
            } else {
                dataBuffer.append(DeviceUtil.formateString(strEncPin));
                dataBuffer.append(DeviceUtil.formateString(resultBytes));
            }

            requestYSMacDataEnc(dataBuffer.toString(), intTimeOut);
        }

        @Override
        public void onReceiveMacDataEnc(String strEncMacData) {
            // With no map from a card callback, a MAC error is reported instead. Otherwise the
            // uppercased MAC is stored under "ysMac", not the plain path's "transMac", and
            // swiper_ok is sent.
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
}
