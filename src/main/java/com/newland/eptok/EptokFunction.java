/*
 * Drives a card-reading terminal through the shared DeviceController singleton and reports results
 * to an ICallBackPosInteface listener. A caller sets the listener, opens the device with
 * openDevice (which initialises the controller and connects), then runs swipes, EMV flows, key
 * loading, printing, MAC or PIN work, and finally calls destroyDeviceController. Most public
 * operations start a new thread, so listener methods are called on those threads rather than the
 * caller's. A magnetic swipe goes from getSwipCard to the controller, back into
 * SwipResultFunction, through optional synchronous PIN entry, and ends in onReceiveCardInfo.
 * Fields such as acctNo, swipRslt, deviceInfo, strTerminalNum and strChipCode carry values from
 * one call to the next.
 */
package com.newland.eptok;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.newland.common.ByteUtils;
import com.newland.controller.DeviceController;
import com.newland.controller.SwipCallback;
import com.newland.impl.DeviceControllerImpl;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the SwipCallback handed to controller.swipCard, so the controller calls back into
 * SwipResultFunction and emvTransFunction on this object.
 */
public class EptokFunction implements SwipCallback
{
    /**
     * Set through setCallBackFunction. Reporting paths use it with no null check, including the
     * catch blocks, so it must be set before openDevice or any other operation.
     */
    private ICallBackPosInteface ICallBack;
    /**
     * Comes from getInstance, so every EptokFunction object works on the same controller and the
     * same connection.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();
    /** 刷卡返回结果*/
    private SwipResult swipRslt = new SwipResult(SwipResultType.SUCCESS);
    /** 输入密码事件对象，输入密码时返回 **/
    private PinInputEvent pininputevent = null;
    /** ME31设备唯一序列号 */
    String strSerialNo = "";
    /** ME31终端号 */
    String strTerminalNum = "";
    /**  IC卡唯一芯片号  */
    String strChipCode = "";
    /** 刷卡后交易时传入的交易金额**/
    String strSysTradeCash = "";
    /**
     * Written by the magnetic swipe path and by a successful EMV start result; getEncPin reads it
     * to build its PIN block, so a card must be read before getEncPin.
     */
    String acctNo = "";
    private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
    private static final String K21_DRIVER_NAME = "com.newland.me.K21Driver";
    private Context sysContext;
    /** 存储设备信息的对象**/
    private DeviceInfo deviceInfo;
    /**
     * Static and public, so all instances share it; each getSwipCard overwrites it with its
     * usertype argument.
     */
    public static int posType = 1;

    /**
     * Keeps the context; the application context is taken from it only when the controller is
     * initialised.
     */
    public EptokFunction(Context context)
    {
        this.sysContext = context;
    }

    public void setCallBackFunction(ICallBackPosInteface icb)
    {
        this.ICallBack = icb;
    }

    /**
     * Returns at once. The work runs on a new thread, and the result arrives as
     * onReceiveOpenDevice, plus onReceiveError on failure.
     */
    public void openDevice(final int intCommunicationMode, final String strParamValue, int communictimeout)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // Mode 0 uses audio-port parameters, mode 1 builds Bluetooth parameters from
                    // strParamValue, and mode 2 is rejected with error "F6".
                    switch (intCommunicationMode)
                    {
                        case 0: //audio模式
                            Log.d("test","requestOpenDevice");
                            AudioPortV100ConnParams auParams = new AudioPortV100ConnParams();
                            initMe3xDeviceController(auParams);
                            break;
                        case 1: //BT模式
                            Log.d("test","requestOpenDevice BlutTooth");
                            Log.d("test",strParamValue);
                            BlueToothV100ConnParams params = new BlueToothV100ConnParams(strParamValue);
                            initMe3xDeviceController(params);
                            break;
                        case 2: //不支持的通讯类型
                            ICallBack.onReceiveOpenDevice(false);
                            ICallBack.onReceiveError("F6", 4,"不支持的通讯类型");
                            return;
                        // Any other mode skips initialisation and still reaches connectDevice,
                        // which then uses whatever state the controller already holds.
                        default:
                            break;
                    }

                    connectDevice();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    ICallBack.onReceiveOpenDevice(false);
                    ICallBack.onReceiveError("05", 4,"设备已断开");
                }
            }
        }).start();
    }

    /**
     * Registers a listener for connection-close events, which report through onReceiveCloseDevice
     * rather than through the open result.
     */
    public void initMe3xDeviceController(DeviceConnParams params)
    {
        controller.init(sysContext.getApplicationContext(), ME3X_DRIVER_NAME, params, new DeviceEventListener<ConnectionCloseEvent>() {

            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {
                // 连接事件处理
                if (connectionCloseEvent.isSuccess()) {
                    Log.d("test","ConnectionCloseEvent isSuccess");
                    ICallBack.onReceiveCloseDevice(true);
                }
                if (connectionCloseEvent.isFailed()) {
                    Log.d("test","ConnectionCloseEvent isFailed");
                    ICallBack.onReceiveCloseDevice(false);
                }
            }

            // Returns no handler, so no UI thread handler is supplied to the controller for this
            // listener.
            @Override
            public Handler getUIHandler() {
                return null;
            }

        });
    }

    /**
     * Runs on the caller's thread; openDevice calls it from its worker thread.
     */
    public void connectDevice()
    {
        try
        {
            // An existing connection is disconnected and destroyed first, so a repeated open
            // starts from a fresh connect.
            if (DeviceConnState.CONNECTED == controller.getDeviceConnState())
            {
                controller.disConnect();
                controller.destroy();
            }

            controller.connect();
            // Caches the device info; SwipResultFunction and loadWorkKey read its PID and fetch it
            // again only if it is still null.
            deviceInfo = controller.getDeviceInfo();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ICallBack.onReceiveOpenDevice(false);
            ICallBack.onReceiveError("05", 4,"设备连接失败");
            return;
        }

        // Reached only when connect and getDeviceInfo both succeed, because the catch returns
        // early.
        ICallBack.onReceiveOpenDevice(true);
    }

    /**
     * Disconnects only when connected, but always destroys, so it can also be called after the
     * link has dropped.
     */
    public void destroyDeviceController()
    {
        if (DeviceConnState.CONNECTED == controller.getDeviceConnState())
        {
            controller.disConnect();
        }
        controller.destroy();
    }

    /**
     * Synchronous. It reads controller parameters 40705 and 40706, decodes each as GB2312 into
     * strSerialNo and strTerminalNum, and passes both to onReceiveDeviceInfo.
     */
    public void getMEDeviceInfo() {
        try {
            if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
                ICallBack.onReceiveError("05", 4, "设备已断开");
                return;
            }

            byte[] bytArrSerialNo = controller.getParam(40705);
            strSerialNo = new String(bytArrSerialNo, "GB2312");
            byte[] bytArrTerminalNum = controller.getParam(40706);
            strTerminalNum = new String(bytArrTerminalNum, "GB2312");
            ICallBack.onReceiveDeviceInfo(strSerialNo, strTerminalNum);

        } catch (Exception e) {
            // A failed read or decode is reported as error "01" with category 2, and neither
            // string is sent.
            e.printStackTrace();
            ICallBack.onReceiveError("01", 2,"读取设备信息失败");
            Log.d("test","get deviceInfo error");
        }
    }

    /**
     * Runs on the caller's thread and returns once swipCard is started. The card result later
     * arrives in SwipResultFunction, or in emvTransFunction for chip flows.
     */
    public void getSwipCard(int usertype, byte[] transAmount, String AmountText, int overtime)
    {
        try
        {
            if (DeviceConnState.CONNECTED != controller.getDeviceConnState())
            {
                Log.d("test","DeviceConnState: " + controller.getDeviceConnState().toString());
                ICallBack.onReceiveError("05", 4,"设备已断开");
                return;
            }

            posType = usertype;

            // Reads the same two parameters as getMEDeviceInfo. The decoded terminal number and
            // serial string are later sent with the card data.
            byte[] bytArrSerialNo = controller.getParam(40705);
            byte[] bytArrTerminalNum = controller.getParam(40706);

            // A missing serial leaves both strSerialNo and strChipCode null, so null is what
            // onReceiveCardInfo and onReceiveEMVStartResult will carry.
            if (bytArrSerialNo == null)
            {
                strSerialNo = null;
                strChipCode = null;
            }
            else
            {
                strSerialNo = new String(bytArrSerialNo, "GB2312");
                byte[] bytArrChipCode = new byte[8];
                // The serial string's bytes must be at least 12 long; a shorter one makes
                // arraycopy throw, and the swipe is reported as failed.
                System.arraycopy(strSerialNo.getBytes(), 4, bytArrChipCode, 0, 8);
                // strChipCode holds the whole decoded serial string.
                strChipCode = strSerialNo;
            }

            if (bytArrTerminalNum != null)
                strTerminalNum = new String(bytArrTerminalNum, "GB2312");
            else
                strTerminalNum = null;

            controller.clearScreen();
            // Stored for SwipResultFunction, which passes it to doPinInput as the amount to parse.
            strSysTradeCash = AmountText;
            // The prompt mentions waving a card only when isNewDevice returns true.
            boolean with_RF_Slot = controller.isNewDevice();

            String strMessage;
            // An amount of "0" or "" gives a prompt without an amount and stores "0", so
            // doPinInput still has a number to parse. A null AmountText throws here and is
            // reported as a swipe failure.
            if (AmountText.equals("0") || AmountText.equals("")) {
                if (with_RF_Slot)
                    strMessage = "\n请刷卡/插卡/挥卡--->";
                else
                    strMessage = "\n请刷卡/插卡--->";
                strSysTradeCash = "0";

            } else {
                if (with_RF_Slot)
                    strMessage = "金额:" + AmountText + "元" + "\n请刷卡/插卡/挥卡--->";
                else
                    strMessage = "金额:" + AmountText + "元" + "\n请刷卡/插卡--->";
            }
            // overtime is in seconds and is converted to milliseconds, so 30 becomes 30000.
            // Passing this registers the object as the callback.
            controller.swipCard(strMessage,transAmount,overtime * 1000, TimeUnit.MILLISECONDS, this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.w("test",">>>>Exception:"+ex.toString() );
            ICallBack.onReceiveError(controller.getStatetCode(), 4,"刷卡失败");
        }
    }


    /**
     * Called by the controller with the swipe outcome. Code 0 reads magnetic data, codes 1 and 2
     * report only the card kind, 4 is a cancel, and any other value is a swipe error.
     */
    @Override
    public void SwipResultFunction(int intSwipResult)
    {
        Log.d("test","SwipResultFunction" + intSwipResult);
        try {
            switch (intSwipResult) {
                case 0: //磁条卡刷卡完成
                    // The stored result can be null; that is reported as error "0E" before any
                    // field is read.
                    swipRslt = controller.getCurrentSwipResult();
                    if (swipRslt == null) {
                        ICallBack.onReceiveError("0E", 4,"刷卡异常");
                        return;
                    }
                    // A null card number stops the flow with error "81". A null account object
                    // throws instead and is reported through the catch below.
                    acctNo = swipRslt.getAccount().getAcctNo();
                    if (acctNo == null) {
                        ICallBack.onReceiveError("81", 4,"读取卡号失败");
                        return;
                    }

                    byte[] byTrack1Data = swipRslt.getFirstTrackData();
                    byte[] byTrack2Data = swipRslt.getSecondTrackData();
                    byte[] byTrack3Data = swipRslt.getThirdTrackData();
                    String strExpiredData = swipRslt.getValidDate();
                    String strServiceCode = swipRslt.getServiceCode();
                    byte[] byKsnData = swipRslt.getKsn();
                    // Holds the first eight bytes of the KSN. A shorter KSN leaves the remaining
                    // bytes zero; for example, a 5-byte KSN yields 5 copied bytes plus 3 zeros, or
                    // 16 hex characters.
                    byte[] byKey = new byte[8];

                    //判断获取KSN是否正确
                    if (byKsnData == null || byKsnData.length <= 0)
                    {
                        ICallBack.onReceiveError("F4", 4,"KSN为空");
                        return;
                    }
                    else if (byKsnData.length >= 8)
                    {
                        System.arraycopy(byKsnData, 0, byKey, 0, 8);
                    }
                    else
                    {
                        System.arraycopy(byKsnData, 0, byKey, 0, byKsnData.length);
                    }

                    // The cache is empty if connectDevice failed to store it, so it is fetched
                    // here before the PID check.
                    if (deviceInfo == null) {
                        deviceInfo = controller.getDeviceInfo();
                    }
                    String strPinBlock = null;
                    // PIN entry runs only for the two DeviceType values tested. For other devices
                    // strPinBlock stays null when it is reported.
                    if (deviceInfo.getPID() == DeviceType.ME30 || deviceInfo.getPID() == DeviceType.ME31)
                    {
                        //判断是否进行密码输入
                        pininputevent = doPinInput(strSysTradeCash);
                        // doPinInput blocks until the keypad finishes. A null event or a user
                        // cancel ends the flow with "0E", and no card data is sent.
                        if (pininputevent == null || pininputevent.isUserCanceled())
                        {
                            ICallBack.onReceiveError("0E", 4,"取消操作");
                            return;
                        }

                        byte[] bytArrPinBlock = pininputevent.getEncrypPin();
                        // The encrypted PIN is hex encoded. A null result or sixteen '0'
                        // characters is reported as sixteen 'F' characters.
                        strPinBlock = ISOUtils.hexString(bytArrPinBlock);
                        if (strPinBlock == null || strPinBlock.equals("0000000000000000"))
                        {
                            strPinBlock = "FFFFFFFFFFFFFFFF";
                        }
                    }

                    // Missing expiry and missing tracks become empty strings, so the callback
                    // receives non-null values for those fields.
                    if(strExpiredData == null)
                        strExpiredData = "";

                    String strTrack1;
                    if (byTrack1Data != null)
                        strTrack1 = new String(byTrack1Data, "GB2312");
                    else
                        strTrack1 = "";

                    String strTrack2;
                    if (byTrack2Data != null)
                        strTrack2 = new String(byTrack2Data, "GB2312");
                    else
                        strTrack2 = "";

                    String strTrack3;
                    if (byTrack3Data != null)
                        strTrack3 = new String(byTrack3Data, "GB2312");
                    else
                        strTrack3 = "";

                    // The first and last arguments are empty for a magnetic card. The KSN-derived
                    // bytes go out as a hex string next to the PIN block.
                    ICallBack.onReceiveCardInfo("", strChipCode, strTerminalNum, strTrack1, strTrack2,
                                                 strTrack3, strPinBlock,ISOUtils.hexString(byKey),
                                                 acctNo, strExpiredData, "");
                    break;

                // Chip and contactless cards report only a card-kind label; their data comes
                // through the EMV flow started with emvStart.
                case 1: //IC卡插卡完成
                    ICallBack.onReceiveCardInfo("ICCard", "", "",  "", "",  "", "", "", "", "", "");
                    break;

                case 2: //非接卡挥卡完成
                    ICallBack.onReceiveCardInfo("RFCard", "", "",  "", "",  "", "", "", "", "", "");
                    break;

                case 4: //刷卡取消
                    ICallBack.onReceiveError("0E", 4,"刷卡取消");
                    break;

                default: //刷卡异常
                    ICallBack.onReceiveError("0E", 4,"刷卡异常");
                    break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.w("test",">>>>Exception:"+ex.toString());
            ICallBack.onReceiveError(controller.getStatetCode(), 4,"刷卡失败");
        }
    }

    /**
    * 启动密码输入
    **/
    private PinInputEvent doPinInput(String strAmount) throws Exception {
        // Returns null when the controller has no connection parameters. That reaches the caller
        // as a cancel, because SwipResultFunction treats null like a user cancel.
        PinInputEvent localPinInputEvent = null;
        //如果当前是智能卡通讯模式，则不走启动pin键盘的输入方式，直接返回null
        DeviceConnParams deviceParam = controller.getDeviceConnParams();
        if (deviceParam == null) {
            return null;
        }
        // The amount is parsed as a double and formatted with two decimals. For example, "12.5"
        // becomes "12.50" and "0" becomes ".00", which BigDecimal reads as zero. Text that is not
        // a number throws NumberFormatException to the caller.
        double totalPrice = Double.valueOf(strAmount).doubleValue();
        DecimalFormat df = new DecimalFormat("#.00");
        String str = df.format(totalPrice);
        // With the IM81CONNECTOR_V100 connection type no keypad input is started, and null is
        // returned.
        if (DeviceConnType.IM81CONNECTOR_V100 != deviceParam.getConnectType()) {
            localPinInputEvent = inputPwd(swipRslt.getAccount().getAcctHashId(),  new BigDecimal(str), swipRslt, null);
            if (null == localPinInputEvent) {
                return null;
            }
        }
        return localPinInputEvent;
    }


    /**
     * With a null listener the PIN entry is synchronous and the event is returned. With a listener
     * it runs asynchronously and null is returned, so the event arrives only through that
     * listener. The only caller here passes null.
     */
    private PinInputEvent inputPwd(String accountHashId, BigDecimal amount, SwipResult swipResult, DeviceEventListener<PinInputEvent> listener)
            throws Exception {
        String displyContent;
        //金额为0显示请输入密码
        if(amount.compareTo(BigDecimal.ZERO) == 0)
        {
            displyContent = "\n" + "请输入密码:";
        }
        else //否则显示金额和请输入密码
        {
            displyContent = "金额:" + amount.toString() + "元" + "\n" + "请输入密码:";
        }
        // In both modes the prompt is for six digits, and a zero amount shows only the password
        // prompt.
        PinInputEvent locPinInputEvent = null;
        if (listener == null) {
            locPinInputEvent = controller.startPininput(accountHashId, 6, displyContent);//同步
        } else {
            controller.startPininput(accountHashId, 6, displyContent, listener);//异步
        }
        return locPinInputEvent;
    }

    /**
     * Combines the entered PIN with the stored acctNo through the ByteUtils helpers and encrypts
     * the result with working key 2. The hex ciphertext goes to onReceiveEncPin, or a category 3
     * error is reported on failure.
     */
    public void getEncPin(final String encPin)
    {
        new Thread(new Runnable() {

            public void run() {
                try {
                    byte[] pbPin = ByteUtils.getPinBlock(encPin);
                    byte[] byPan = ByteUtils.getPanInfo(acctNo);
                    byte[] bPinBlock = ByteUtils.process(pbPin, byPan);
                    WorkingKey workingKey = new WorkingKey(2);
                    byte[] byEncPin = controller.encrypt(workingKey, bPinBlock);
                    String encData = ISOUtils.hexString(byEncPin);
                    ICallBack.onReceiveEncPin(encData);
                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceiveError(controller.getStatetCode(), 3,"PIN加密失败");
                }
            }
        }).start();
    }

    /**
     * 按索引装载工作密钥
     */
    public void loadWorkKey(final int nKeyIndex, final String strKeyData)
    {
        // Runs on a new thread. strKeyData must hold at least 60 bytes (120 hex characters), or an
        // arraycopy throws and sign-up is reported as failed.
        new Thread(new Runnable() {

            public void run() {

                try {
                    byte[] byInputMaterial = ISOUtils.hex2byte(strKeyData);
                    byte[] byPINKey = new byte[16];
                    byte[] byENCKey = new byte[16];
                    byte[] byMACKey = new byte[16];
                    byte[] byPINKCV = new byte[4];
                    byte[] byENCKCV = new byte[4];
                    byte[] byMACKCV = new byte[4];
                    // Layout: PIN key at bytes 0 to 15 with its check value at 16 to 19, MAC key
                    // at 20 to 35 with check value 36 to 39, encryption key at 40 to 55 with check
                    // value 56 to 59.
                    System.arraycopy(byInputMaterial, 0, byPINKey, 0, 16);
                    System.arraycopy(byInputMaterial, 16, byPINKCV, 0, 4);
                    System.arraycopy(byInputMaterial, 40, byENCKey, 0, 16);
                    System.arraycopy(byInputMaterial, 56, byENCKCV, 0, 4);
                    System.arraycopy(byInputMaterial, 20, byMACKey, 0, 16);
                    System.arraycopy(byInputMaterial, 36, byMACKCV, 0, 4);
                    if (deviceInfo == null) {
                        deviceInfo = controller.getDeviceInfo();
                    }

                    // The two DeviceType values tested use updateWorkingKey. Every other device
                    // uses updateWorkingKey4me15, with the same index, key types and key order.
                    if (deviceInfo.getPID() == DeviceType.ME30 || deviceInfo.getPID() == DeviceType.ME31) {
                        controller.updateWorkingKey(nKeyIndex, WorkingKeyType.PININPUT, byPINKey, byPINKCV);
                        controller.updateWorkingKey(nKeyIndex, WorkingKeyType.DATAENCRYPT, byENCKey, byENCKCV);
                        controller.updateWorkingKey(nKeyIndex, WorkingKeyType.MAC, byMACKey, byMACKCV);
                    } else {
                        controller.updateWorkingKey4me15(nKeyIndex, WorkingKeyType.PININPUT, byPINKey, byPINKCV);
                        controller.updateWorkingKey4me15(nKeyIndex, WorkingKeyType.DATAENCRYPT, byENCKey, byENCKCV);
                        controller.updateWorkingKey4me15(nKeyIndex, WorkingKeyType.MAC, byMACKey, byMACKCV);
                    }
                    // Sign-up succeeds only after all three keys load; any exception reports false
                    // and the controller's state code.
                    ICallBack.onReceiveSignUp(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceiveSignUp(false);
                    ICallBack.onReceiveError(controller.getStatetCode(), 3,"密钥装载失败");
                }
            }
        }).start();
    }

    //明文刷卡
    public void getPlainCard(final int Timeout)
    {
        // Starts a timed swipe that reads card data without PIN entry and reports only the part of
        // track 2 before the first '='.
        new Thread(new Runnable() {

            public void run() {
                try {
                    if (DeviceConnState.CONNECTED != controller.getDeviceConnState())
                    {
                        ICallBack.onReceiveError("05", 4,"设备已断开");
                        return;
                    }
                    controller.clearScreen();
                    swipRslt = controller.swipCardForPlain("请刷卡--->", Timeout * 1000, TimeUnit.MILLISECONDS);
                    // A null result clears the screen and returns, so the listener gets no
                    // callback at all.
                    if (swipRslt == null) {
                        controller.clearScreen();
                        return;
                    }

                    byte[] byCardInfo = swipRslt.getSecondTrackData();
                    byte[] byBuf = swipRslt.getThirdTrackData();
                    String strTrack2 = new String(byCardInfo, "GB2312");

                    // For a track 2 such as "123=456" the reported code is "123"; with no '=' the
                    // whole track is reported. A null track 2 throws and is reported as a category
                    // 5 error with an empty message.
                    String[] strTrack = strTrack2.split("\\=");
                    ICallBack.onReceiveCardCode(strTrack[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceiveError(controller.getStatetCode(), 5, "");
                }
            }
        }).start();
    }

    /**
     * 打印数据
     */
    public void printStrdata(final String[] strPrintData)
    {
        // Each entry needs at least two characters. The first says whether the line is shared
        // ('0') or goes to the top ('1'); the second picks copy '1', '2' or '3'. An entry shorter
        // than two characters throws, and the print is reported as failed.
        new Thread(new Runnable() {
            String strTempData1 = "";
            String strTempData2 = "";
            String strTempData3 = "";

            public void run() {
                try {
                    if (DeviceConnState.CONNECTED != controller.getDeviceConnState())
                    {
                        ICallBack.onReceiveError("05", 4,"设备已断开");
                        return;
                    }

                    // A busy printer, no paper or too much heat each show a message on the
                    // terminal and report false before anything is printed.
                    PrinterStatus printerStatus = controller.getPrintStatus();
                    if (printerStatus.equals(PrinterStatus.BUSY)) {
                        controller.clearScreen();
                        controller.showMessageWithinTime("打印机忙", 0);
                        ICallBack.onReceivePrintOver(false);
                        return;
                    } else if (printerStatus.equals(PrinterStatus.OUTOF_PAPER)) {
                        controller.clearScreen();
                        controller.showMessageWithinTime("打印机缺纸", 0);
                        ICallBack.onReceivePrintOver(false);
                        return;
                    } else if (printerStatus.equals(PrinterStatus.HEAT_LIMITED)) {
                        controller.clearScreen();
                        controller.showMessageWithinTime("打印机温度过高", 0);
                        ICallBack.onReceivePrintOver(false);
                        return;
                    }

                    // First pass: every entry starting with '0' is appended to all three copies,
                    // in input order.
                    for (int i = 0; i < strPrintData.length; i++) {
                        if (strPrintData[i].charAt(0) == '0') {
                            strTempData1 += strPrintData[i].substring(2) + "\n";
                            strTempData2 += strPrintData[i].substring(2) + "\n";
                            strTempData3 += strPrintData[i].substring(2) + "\n";
                        }
                    }

                    int flag1 = 0;
                    int flag2 = 0;
                    int flag3 = 0;
                    // Second pass: an entry is prepended to its copy if it starts with '1', or
                    // appended otherwise. For example, ["00Shop","11Title","02Copy2"] gives copy 1
                    // "Title\nShop\nCopy2\n" and copy 2 "Shop\nCopy2\nCopy2\n", and marks neither
                    // copy 3 nor any unnamed copy.
                    for (int i = 0; i < strPrintData.length; i++) {
                        if (strPrintData[i].charAt(1) == '1') {
                            if (strPrintData[i].charAt(0) == '1') {
                                strTempData1 = (strPrintData[i].substring(2) + "\n") + strTempData1;
                            } else {
                                strTempData1 += strPrintData[i].substring(2) + "\n";
                            }
                            flag1 = 1;
                        } else if (strPrintData[i].charAt(1) == '2') {
                            if (strPrintData[i].charAt(0) == '1') {
                                strTempData2 = (strPrintData[i].substring(2) + "\n") + strTempData2;
                            } else {
                                strTempData2 += strPrintData[i].substring(2) + "\n";
                            }
                            flag2 = 1;
                        } else if (strPrintData[i].charAt(1) == '3') {
                            if (strPrintData[i].charAt(0) == '1') {
                                strTempData3 = (strPrintData[i].substring(2) + "\n") + strTempData3;
                            } else {
                                strTempData3 += strPrintData[i].substring(2) + "\n";
                            }
                            flag3 = 1;
                        }
                    }
                    // A copy prints only if some entry named it in the second pass, so shared
                    // lines alone print nothing. Copies print in the order 1, 2, 3.
                    if (strTempData1.length() > 0 && flag1 == 1) {
                        controller.printString(strTempData1);
                    }
                    if (strTempData2.length() > 0 && flag2 == 1) {
                        controller.printString(strTempData2);
                    }
                    if (strTempData3.length() > 0 && flag3 == 1) {
                        controller.printString(strTempData3);
                    }
                    ICallBack.onReceivePrintOver(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceivePrintOver(false);
                }
            }
        }).start();
    }

    /**
     * Computes a MAC over bytArrMacData with a working key built from index 0 and bytArrRandom,
     * and reports the first eight bytes of the MAC and of the KSN as hex.
     */
    public void doMacDataEnc(final byte[] bytArrRandom, final byte[] bytArrMacData){
        new Thread(new Runnable() {

            public void run() {
                byte[] byEncMac = new byte[8];
                byte[] byRealKSN = new byte[8];
                MacResult macresult;
                // A MAC or KSN shorter than eight bytes makes arraycopy throw, and the failure is
                // reported as error "01" with category 8.
                try {
                    WorkingKey workingKey = new WorkingKey(0, bytArrRandom);
                    macresult = controller.caculateMac(workingKey, bytArrMacData);
                    // 加密的Mac返回
                    System.arraycopy(macresult.getMac(), 0, byEncMac, 0, byEncMac.length);
                    // 真实KSN返回
                    System.arraycopy(macresult.getKsn(), 0, byRealKSN, 0, byRealKSN.length);

                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceiveError("01", 8, "MAC计算失败");
                    return;
                }
                ICallBack.onReceiveMacDataEnc(ISOUtils.hexString(byEncMac), ISOUtils.hexString(byRealKSN));
            }
        }).start();
    }

    /**
     * EMV IC卡交易流程
     * @param strParam 交易金额
     * @param cardType 卡类型
     * @param intTimeOut 超时时间
     */
    public void emvStart(int transType,final int EMVAlgorithmType, final String strParam, String phoneNo,
                         String strTerminalID, String strMerchantID, boolean bMultiTrans,
                         final String cardType, final int intTimeOut)
    {
        // Only the amount, card type and timeout are passed on, with an empty first argument;
        // results arrive later through emvTransFunction.
        new Thread(new Runnable() {

            public void run() {
                controller.emvTransStart("", strParam, cardType, intTimeOut);
            }
        }).start();
    }

    /**
     * Passes strParam to the controller's second authorisation on a new thread; the outcome
     * arrives in emvTransFunction with EMVAlgorithmType 1.
     */
    public void emvOnlineDataProcess(int transType, final String strParam, int intTimeOut)
    {
        new Thread(new Runnable() {
            public void run() {
                controller.emvSecondAuth(strParam);
            }
        }).start();
    }

    /**
     * Unlike most operations, this runs on the caller's thread.
     */
    public void emvStop()
    {
        controller.emvStop();
    }

    public void updateParam(int type, final byte[] bytData)
    {
        // Type 0 sends bytData to addAid unchanged. Any other type reads a TLV buffer and sends
        // its fields to addCapk.
        if (type == 0)
        {
            controller.addAid(bytData);
        }
        else
        {
            // Each getByteByTag call scans the whole buffer from the start and returns an empty
            // array when the tag is absent.
            byte[] tag = new byte[]{(byte)0x9f, 0x06};
            byte[] rid = getByteByTag(tag, bytData);
            tag = new byte[]{(byte)0x9f, 0x22};
            byte[] byIndex = getByteByTag(tag, bytData);
            tag = new byte[]{(byte)0xdf, 0x04};
            byte[] exponent = getByteByTag(tag, bytData);
            tag = new byte[]{(byte)0xdf, 0x02};
            byte[] byModule = getByteByTag(tag, bytData);
            tag = new byte[]{(byte)0xdf, 0x04};
            byte[] byCheckSum = getByteByTag(tag, bytData);
            tag = new byte[]{(byte)0xdf, 0x03};
            byte[] expired = getByteByTag(tag, bytData);

            String strExp;
            // A 4-byte exponent is passed as hex text; any other length is decoded as GB2312 text,
            // and a decoding failure leaves it empty.
            if (exponent.length == 4) {
                strExp = ISOUtils.hexString(exponent);
            } else {
                try {
                    strExp = new String(exponent, "GB2312");
                }catch (Exception e)
                {
                    e.printStackTrace();
                    strExp = "";
                }
            }

            // Masking maps the first byte to 0..255, so 0xFF gives 255 rather than -1. An empty
            // index value throws here, and nothing in this method catches it.
            int index = byIndex[0] & 0x0ff;
            controller.addCapk(rid, byModule, expired, byCheckSum, strExp, index);
        }
    }

    /**
     * 在TLV数据中查找指定标签的值，找不到时返回空数组
     */
    private byte[] getByteByTag(byte[] tag, byte[] buf) {
        // Walks the TLV records in buf in order and returns the value of the first whose tag
        // matches. The result is a new copy, so changing it leaves buf unchanged.
        byte[] tagTemp = new byte[2];
        byte[] length = new byte[3];
        int index = 0;
        int len = 0;
        byte[] byteArr = new byte[0];
        int totallength = buf.length;
        for (; index < totallength; ) {
            tagTemp[0] = buf[index++];
            // A first tag byte whose low four bits are all set means a two-byte tag; otherwise the
            // second byte is stored as 0 for the comparison.
            if (((int) tagTemp[0] & 0x000f) == 0x000f) {
                tagTemp[1] = buf[index++];
            } else {
                tagTemp[1] = 0;
            }
            length[0] = buf[index++];
            // With the high bit set, the low four bits give how many length bytes follow, read
            // big-endian. For example, 0x82 0x01 0x00 gives 256, while a single 0x05 gives 5.
            if (((int) length[0] & 0x0080) != 0) {
                int len_n = (int) length[0] & 0x000f;
                len = 0;
                for (int ii = 0; ii < len_n; ii++) {
                    length[ii] = buf[index++];
                    Log.d("test",ISOUtils.hexString(length));
                    int short_len = (int) length[ii] & 0x00ff;
                    len = len * 256 + short_len;
                }
            } else {
                len = (int) length[0] & 0x00ff;
            }

            // A record claiming more bytes than remain makes arraycopy throw, and the exception
            // goes to the caller.
            byteArr = new byte[len];
            System.arraycopy(buf, index, byteArr, 0, len);
            index += len;
            // A two-byte tag argument must match both bytes; a shorter one is compared on its
            // first byte only.
            if (tag.length == 2) {
                if ((tagTemp[0] == tag[0])
                        && (tagTemp[1] == tag[1])) {
                    return byteArr;
                }
            } else {
                if (tagTemp[0] == tag[0]) {
                    return byteArr;
                }
            }
        }
        return new byte[0];
    }

    /**
     * Called by the controller for EMV steps. Result 0 is success, 14 is a cancel, and any other
     * value is reported as error "01" with strAcctNo as the message.
     */
    @Override
    public void emvTransFunction(int EMVAlgorithmType, int intSwipResult, String randomNumber,
                                 String strCardTimes, String strDate, String strAcctNo,
                                 String strAmount, byte[] datainfo, String strCurrencyParam)
    {
        if (intSwipResult == 0) {
            // Type 0 is the result of emvStart; type 1 is the result of emvOnlineDataProcess.
            // Other type values produce no callback.
            if (EMVAlgorithmType == 0) {
                ICallBack.onReceiveEMVStartResult(strChipCode, strTerminalNum, randomNumber, strCardTimes,
                        strDate, strAcctNo, strAmount, ISOUtils.hexString(datainfo), strCurrencyParam);
                // The EMV card number is kept so that a following getEncPin builds its PIN block
                // from it.
                acctNo = strAcctNo;
            } else if (EMVAlgorithmType == 1) {
                ICallBack.onReceiveEMVOnlineDataProcessResult(ISOUtils.hexString(datainfo), strAmount);
            }
        } else if(intSwipResult == 14) {
            ICallBack.onReceiveError("0E", 10,"取消操作");
        }else {
            ICallBack.onReceiveError("01", 10,strAcctNo);
        }
    }


    /**
     * Cancels a pending card read by resetting the controller. The cancel result is true only if
     * reset returns without throwing.
     */
    public void cancelCheckCard()
    {
        new Thread(new Runnable() {

            public void run() {
                try {
                    if (DeviceConnState.CONNECTED != controller.getDeviceConnState())
                    {
                        ICallBack.onReceiveError("05", 4,"设备已断开");
                        return;
                    }
                    controller.reset();
                    ICallBack.onReceiveCancelResult(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceiveCancelResult(false);
                }
            }
        }).start();
    }



    /**
     * Passes the timeout and content to the controller's QR code generation; the result is
     * reported as a boolean, with true only if the call returns without throwing.
     */
    public void generateQRCode(final int timeOut, final String content)
    {
        new Thread(new Runnable() {

            public void run() {
                try {
                    if (DeviceConnState.CONNECTED != controller.getDeviceConnState())
                    {
                        ICallBack.onReceiveError("05", 4,"设备已断开");
                        return;
                    }
                    controller.generateQRCode(timeOut, content);

                    ICallBack.onReceiveGenerateQRCode(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ICallBack.onReceiveGenerateQRCode(false);
                }
            }
        }).start();
    }
}
