/*
 * Drives a card-payment terminal through one shared DeviceManager: connection, key loading, PIN
 * entry, display, printing, record storage, and reading magnetic, contact IC and contactless
 * cards. A card read starts with swipCard or swipCardForPlain, which open the card reader and
 * report through the SwipCallback kept in syscallback. For a contact card, emvTransStart then runs
 * the EMV flow, whose listener packs field 55 at the online request; emvSecondAuth passes the host
 * reply to the waiting controller, and onEmvFinished reports the final result. A contactless card
 * goes through qPBOCTransStart in one call. The callback, amount, track key, latest swipe result,
 * EMV controllers and second-authorisation flag are instance fields shared across these steps, so
 * the calls must follow this order on the object returned by getInstance.
 */
package com.YS.newland.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.YS.newland.controller.DeviceController;
import com.YS.newland.controller.SwipCallback;
import com.YS.ysepay.mpos.EptokFunctionYS;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.storage.Storage;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Device modules are looked up on deviceManager.getDevice() at each call, and most methods use
 * that device without a null check, so init and connect are expected to have run first.
 */
public class DeviceControllerImpl implements DeviceController {
    /**
     * Created by getInstance on first use; the same object, and with it every transaction field
     * below, then serves all callers.
     */
    private static DeviceControllerImpl instance;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceControllerImpl.class);
    /**
     * Static and fetched once from ConnUtils when the class loads, so init, connect, disConnect
     * and destroy all act on this one manager.
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    private DeviceConnParams connParams;
    /**
     * Passed to startEmv as its first argument, and it picks the branch in onEmvFinished: 0
     * reports success with the packed result, 25 reports "没找到原交易", and any other value reports a
     * failure. It starts at 0 and no method here assigns it.
     */
    private int processCode = 0;
    /**
     * Assigned by swipCard, swipCardForPlain and transCancel; the open-reader listeners close it
     * on a user cancel and when no reader list, or an empty one, comes back.
     */
    public CardReader syscardReader = null;
    private EptokFunctionYS myCaller = null;
    /**
     * The latest track read. swipCard and swipCardForPlain set it to null before each swiper read
     * and store the result only on success; onRequestOnline and getSwipResultforIC also write it.
     */
    public SwipResult sysSwipResult = null;
    /**
     * Amount bytes captured by swipCard and passed to every encrypted track read (getSwipResult,
     * getSwipResultforIC and the read in onRequestOnline), so swipCard must run before those
     * reads.
     */
    private byte[] byteAmount;
    /**
     * Filled by the contact-card branch of swipCardForPlain, and reset to an empty string when
     * that read finds no card number.
     */
    private String strSysPan = "";
    private boolean isNewDevice;
    /**
     * Stored by swipCard and swipCardForPlain, then used by the EMV listener, emvSecondAuth and
     * qPBOCTransStart. Those paths call it without a null check, so one of the two swipe methods
     * must have run first.
     */
    private SwipCallback syscallback;
    /**
     * emvController is the controller started by emvTransStart, and it is the one emvStop uses.
     * syscontroller is set only once an online request has been handled, and emvSecondAuth uses it.
     */
    private EmvTransController emvController;
    private EmvTransController syscontroller;
    /**
     * Holds the result of the latest qPBOCTransStart, which getCurrentQpbocInfo returns.
     */
    private EmvTransInfo qpbocInfo;
    /**
     * Copied from byteTDK2 when swipCard sees a contact or contactless card. It later serves as
     * WorkingKey(8, byteRandom) for the IC track reads in onRequestOnline and getSwipResultforIC.
     */
    private byte[] byteRandom;
    /**
     * Set to true by emvSecondAuth just before it hands the host reply to the controller. It is
     * cleared by the second-authorisation failure reports in onError and onEmvFinished, and when
     * swipCard sees a new contact card. While it is true, failures are reported with status 33
     * instead of 1.
     */
    private boolean isSecondAuthDeal = false;

    public void SetCurrentCaller(EptokFunctionYS caller) {
        this.myCaller = caller;
    }

    /**
     * Returns the value of the last read that assigned sysSwipResult; this is null after a failed
     * swipe in swipCard or swipCardForPlain.
     */
    public SwipResult getCurrentSwipResult() {
        return sysSwipResult;
    }

    public EmvTransInfo getCurrentQpbocInfo() {
        return qpbocInfo;
    }

    /**
     * Stays an empty string until swipCardForPlain reads a non-empty card number from a contact
     * card.
     */
    public String getCurrentICCardNo() {
        return strSysPan;
    }

    /**
     * Turns one asynchronous device event into a blocking wait. onEvent stores the event, then
     * sets isClosed under syncObj and notifies. startWait waits only while isClosed is false, so
     * an event that arrives before the wait begins is still picked up. Nothing resets isClosed,
     * and inputPlainPwd creates a new holder for each call.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
        private T event;
        private final Object syncObj = new Object();
        private boolean isClosed = false;

        @Override
        public void onEvent(T e, Handler handler) {
            // The event is written before the flag is raised inside the lock, so a thread woken by
            // notify can read it straight away.
            this.event = e;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }
    /**
     * Returns at once if onEvent has already run; otherwise it blocks until the notify. An
     * interrupt during the wait reaches inputPlainPwd as InterruptedException.
     */
    void startWait() throws InterruptedException {
        synchronized (syncObj) {
            if (!isClosed) {
                syncObj.wait();
                }
            }
        }
    }

    /**
     * Hands the settings to the shared manager and keeps connParams, so that connect can attach
     * them to the device later; call this before connect.
     */
    public void init(Context context, String deviceName, DeviceConnParams connParams,
                     DeviceEventListener<ConnectionCloseEvent> connectionCloseEventListener) {

        deviceManager.init(context, deviceName, connParams, connectionCloseEventListener);
        this.connParams = connParams;
    }

    /**
     * Returns the bundle that connect attached, which is the connParams given to init, or null
     * when the manager has no device yet.
     */
    public DeviceConnParams getDeviceConnParams() {
        Device currentDevice = deviceManager.getDevice();
        if (null == currentDevice) {
            return null;
        }
        return (DeviceConnParams) currentDevice.getBundle();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceControllerImpl();
        }
        return instance;
    }

    /**
     * Connects through the shared manager, then stores connParams as the device bundle for
     * getDeviceConnParams to read back. If init has not run, the bundle stored is null.
     */
    public void connect() throws Exception {
        deviceManager.connect();
        Device dev = deviceManager.getDevice();
        dev.setBundle(connParams);
    }

    @Override
    public void disConnect() {
        deviceManager.disconnect();
    }

    /**
     * Loads a plain working key into the PIN module, passing 7 and then 8, 9 or 10 depending on
     * the key type. The second number matches the index later given to WorkingKey for track reads
     * (8), PIN entry (9) and MAC (10).
     */
    @Override
    public void updateWorkingKey(int groupIndex, WorkingKeyType keyType, byte[] plainKeyData,
                                 byte[] checkValue) {
        Device dev = deviceManager.getDevice();

        PinInput pinInput = (PinInput) dev.getStandardModule(ModuleType.COMMON_PININPUT);
        // The failure code is set before loading, so an exception from loadWorkingKey, or the
        // unknown-type throw, leaves "08" for getStatetCode; only a load that completes reaches
        // "00".
        szStateCode = "08"; // 失败
        switch (keyType) {
            case DATAENCRYPT: {
                pinInput.loadWorkingKey(WorkingKeyType.DATAENCRYPT, 7, 8, plainKeyData);
            }
            break;
            case PININPUT: {
                pinInput.loadWorkingKey(WorkingKeyType.PININPUT, 7, 9, plainKeyData);
            }
            break;
            case MAC: {
                pinInput.loadWorkingKey(WorkingKeyType.MAC, 7, 10, plainKeyData);
            }
            break;
            default:
                throw new DeviceRTException(1009,
                        "unknown key type!" + keyType);
        }
        szStateCode = "00"; // 成功

    }

    /**
     * Starts PIN capture without the keypad, using working key 9 under PinManageType.MKSK and the
     * account hash from acctNo. A null acctNo is rejected with code 1004 before the device is
     * touched. The 6 and the ten-byte array are passed as they stand, with bufsignData forwarded
     * last.
     */
    @Override
    public PinInputResult startPinInputWithoutKeyboard(String acctNo, byte[] bufsignData) {
        if (null == acctNo) {
            throw new DeviceRTException(1004, "acctHash should not be null!");
        }
        Device dev = deviceManager.getDevice();
        PinInput pinInput = (PinInput) dev.getStandardModule(ModuleType.COMMON_PININPUT);

        return pinInput.startPinInputWithoutKeyboard(new WorkingKey(9), PinManageType.MKSK,
                AccountInputType.USE_ACCT_HASH, acctNo, new byte[0], 6, new byte[]{70, 70, 70, 70,
                70, 70, 70, 70, 70, 70}, bufsignData);
    }

    /**
     * Returns the event from startStandardPinInput, which runs with key 9, the account hash, the
     * caller's maxsize and showText, and a 30-second timeout. The outcome is also recorded in
     * szStateCode for getStatetCode.
     */
    @Override
    public PinInputEvent startPininput(String acctNo, int maxsize, String showText,
                                       AccountInputType accountInputType) {
        if (null == acctNo) {
            throw new DeviceRTException(1004, "acctHash should not be null!");
        }
        Device dev = deviceManager.getDevice();
        PinInput pinInput = (PinInput) dev.getStandardModule(ModuleType.COMMON_PININPUT);

        PinInputEvent event = pinInput.startStandardPinInput(new WorkingKey(9), PinManageType.MKSK,
                AccountInputType.USE_ACCT_HASH, acctNo, maxsize, new byte[]{70, 70, 70, 70, 70, 70,
                70, 70, 70, 70}, true, showText, 30L, TimeUnit.SECONDS);
        // A null event sets "81"; any event that comes back clears the code to an empty string.
        if (event == null) {
            szStateCode = "81";
        } else {
            szStateCode = "";
        }
        return event;
    }

    /**
     * Listener variant of the call above, with the same key, padding and 30-second timeout. The
     * result arrives in pinInputEventListener, and szStateCode is left as it was.
     */
    @Override
    public void startPininput(String acctNo, int maxsize, String showText,
                              DeviceEventListener<PinInputEvent> pinInputEventListener) {
        if (null == acctNo) {
            throw new DeviceRTException(1004, "acctHash should not be null!");
        }
        Device dev = deviceManager.getDevice();
        PinInput pinInput = (PinInput) dev.getStandardModule(ModuleType.COMMON_PININPUT);

        pinInput.startStandardPinInput(new WorkingKey(9), PinManageType.MKSK,
                AccountInputType.USE_ACCT_HASH, acctNo, maxsize, new byte[]{70, 70, 70, 70, 70, 70,
                70, 70, 70, 70}, true, showText, 30L, TimeUnit.SECONDS, pinInputEventListener);
    }

    /**
     * Draws only when the device has an LCD module; without one, the message is dropped with no
     * error.
     */
    @Override
    public void showMessage(String message) {

        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
        if (null != lcd) {
            lcd.draw(message);
        }

    }
    /**
     * Uses the same LCD guard as showMessage; inputPlainPwd calls this in its finally block.
     */
    @Override
    public void clearScreen() {

        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
        if (null != lcd) {
            lcd.clearScreen();
        }

    }



    /**
     * 组包55域结果数据
     */
    private byte[] packResultField55(EmvTransInfo info){
        // The transaction type is cut to its low byte for the one-byte 9C value: 0x31 stays 0x31,
        // and 0x100 becomes 0x00.
        byte[] TRANSACTION_TYPE = new byte[1];
        TRANSACTION_TYPE[0] = (byte) (0xff & (info.getTransactionType()
                .intValue() % 0x100));

        byte[] Str_CRYPTOGRAM_INFORMATION_DATA = new byte[1];

        // Left-pads both amounts with zeros to 12 characters: an authorised amount of "1234" takes
        // 8 zeros from amountChar and becomes "000000001234". Each amount must be non-null and at
        // most 12 characters, or the negative count makes the String constructor throw.
        char amountChar[] = {'0', '0', '0', '0', '0', '0', '0', '0','0', '0', '0', '0'};
        String authAmount = new String(amountChar, 0,
                amountChar.length-info.getAmountAuthorisedNumeric().length());
        String otherAmount = new String(amountChar, 0,
                amountChar.length-info.getAmountOtherNumeric().length());
        authAmount = authAmount + info.getAmountAuthorisedNumeric();
        otherAmount = otherAmount + info.getAmountOtherNumeric();
        Str_CRYPTOGRAM_INFORMATION_DATA[0] = info
                .getCryptogramInformationData();

        // Builds the packet that onEmvFinished hands back on success. The card and application
        // identity tags 4F, 50, 9F12, 9B and DF32 come first, followed by the same tag sequence
        // that packField55 writes.
        TLVPackage tlvp = ISOUtils.newTlvPackage();
        tlvp.append(0x4F, info.getAid_card()); // AID
        tlvp.append(0x50, info.getApplication_label().getBytes());  // APP_LABLE
        tlvp.append(0x9F12, info.getApp_preferred_name().getBytes()); // 打印在小票上的交易名称 9F12   2
        tlvp.append(0x9B, info.getTransaction_status_information());
        tlvp.append(0xDF32, info.getChipSerialNo());//  ICC 卡流水号   Z8
        tlvp.append(0x9F26, info.getAppCryptogram()); // ICC 卡应用密文        	  -
        tlvp.append(0x9F27, Str_CRYPTOGRAM_INFORMATION_DATA); //密文信息         1
        tlvp.append(0x9F10, info.getIssuerApplicationData());//发卡行应用数据
        tlvp.append(0x9F37, info.getUnpredictableNumber());
        tlvp.append(0x9F36, info.getAppTransactionCounter());
        tlvp.append(0x95, info.getTerminalVerificationResults());//TVR  ,终端验证结果
        tlvp.append(0x9A, info.getTransactionDate());
        tlvp.append(0x9C, TRANSACTION_TYPE);
        tlvp.append(0x9F02, authAmount);
        tlvp.append(0x5F2A, info.getTransactionCurrencyCode());
        tlvp.append(0x82, info.getApplicationInterchangeProfile());//AIP, 应用交互特征
        tlvp.append(0x9F1A, info.getTerminalCountryCode());
        tlvp.append(0x9F03, otherAmount);
        tlvp.append(0x9F33, info.getTerminal_capabilities());
        // Optional tags are added only when present. Byte-array values are checked for null and
        // zero length, but terminal type and interface serial number are Strings checked only by
        // length, so those two must be non-null.
        if ((info.getCvmRslt() != null) && (info.getCvmRslt().length > 0)) {
            tlvp.append(0x9F34, info.getCvmRslt());
        }
        if(info.getTerminalType().length() > 0){
            tlvp.append(0x9F35, info.getTerminalType());
        }
        if (info.getInterface_device_serial_number().length() > 0) {
            // The bytes of the serial-number string are converted to a hex string before being
            // appended.
            tlvp.append(0x9F1E, ISOUtils.hexString(info.getInterface_device_serial_number().getBytes()));
        }
        if ((info.getDedicatedFileName() != null)
                && (info.getDedicatedFileName().length > 0)) {
            tlvp.append(0x84, info.getDedicatedFileName());
        }
        if ((info.getAppVersionNumberTerminal() != null)
                && (info.getAppVersionNumberTerminal().length > 0)) {
            tlvp.append(0x9F09, info.getAppVersionNumberTerminal());
        }
        if ((info.getTransactionSequenceCounter() != null)
                && (info.getTransactionSequenceCounter().length > 0)) {
            tlvp.append(0x9F41, info.getTransactionSequenceCounter());
        }
        if ((info.getCardProductIdatification() != null)
                && (info.getCardProductIdatification().length > 0)) {
            tlvp.append(0x9F63, info.getCardProductIdatification());
        }
        return tlvp.pack();
    }

    /**
     * Packs field 55 for the online request and for a successful qPBOC. It uses the same amount
     * padding, type byte and optional-tag rules as packResultField55, but without the leading
     * identity tags 4F, 50, 9F12, 9B and DF32.
     */
    private byte[] packField55(EmvTransInfo info) {
        byte[] TRANSACTION_TYPE = new byte[1];
        TRANSACTION_TYPE[0] = (byte) (0xff & (info.getTransactionType()
                .intValue() % 0x100));

        byte[] Str_CRYPTOGRAM_INFORMATION_DATA = new byte[1];

        // Uses the same 12-digit zero padding as packResultField55; an amount longer than 12
        // characters throws here too.
        char amountChar[] = {'0', '0', '0', '0', '0', '0', '0', '0','0', '0', '0', '0'};
        String authAmount = new String(amountChar, 0,
                amountChar.length-info.getAmountAuthorisedNumeric().length());
        String otherAmount = new String(amountChar, 0,
                amountChar.length-info.getAmountOtherNumeric().length());
        authAmount = authAmount + info.getAmountAuthorisedNumeric();
        otherAmount = otherAmount + info.getAmountOtherNumeric();
        Str_CRYPTOGRAM_INFORMATION_DATA[0] = info
                .getCryptogramInformationData();

        TLVPackage tlvp = ISOUtils.newTlvPackage();
        tlvp.append(0x9F26, info.getAppCryptogram()); // ICC 卡应用密文        	  -
        tlvp.append(0x9F27, Str_CRYPTOGRAM_INFORMATION_DATA); //密文信息         1
        tlvp.append(0x9F10, info.getIssuerApplicationData());//发卡行应用数据
        tlvp.append(0x9F37, info.getUnpredictableNumber());
        tlvp.append(0x9F36, info.getAppTransactionCounter());
        tlvp.append(0x95, info.getTerminalVerificationResults());//TVR  ,终端验证结果
        tlvp.append(0x9A, info.getTransactionDate());
        tlvp.append(0x9C, TRANSACTION_TYPE);
        tlvp.append(0x9F02, authAmount);
        tlvp.append(0x5F2A, info.getTransactionCurrencyCode());
        tlvp.append(0x82, info.getApplicationInterchangeProfile());//AIP, 应用交互特征
        tlvp.append(0x9F1A, info.getTerminalCountryCode());
        tlvp.append(0x9F03, otherAmount);
        tlvp.append(0x9F33, info.getTerminal_capabilities());
        if ((info.getCvmRslt() != null) && (info.getCvmRslt().length > 0)) {
            tlvp.append(0x9F34, info.getCvmRslt());
        }
        if(info.getTerminalType().length() > 0){
            tlvp.append(0x9F35, info.getTerminalType());
        }
        if (info.getInterface_device_serial_number().length() > 0) {
            tlvp.append(0x9F1E, ISOUtils.hexString(info.getInterface_device_serial_number().getBytes()));
        }
        if ((info.getDedicatedFileName() != null)
                && (info.getDedicatedFileName().length > 0)) {
            tlvp.append(0x84, info.getDedicatedFileName());
        }
        if ((info.getAppVersionNumberTerminal() != null)
                && (info.getAppVersionNumberTerminal().length > 0)) {
            tlvp.append(0x9F09, info.getAppVersionNumberTerminal());
        }
        if ((info.getTransactionSequenceCounter() != null)
                && (info.getTransactionSequenceCounter().length > 0)) {
            tlvp.append(0x9F41, info.getTransactionSequenceCounter());
        }
        if ((info.getCardProductIdatification() != null)
                && (info.getCardProductIdatification().length > 0)) {
            tlvp.append(0x9F63, info.getCardProductIdatification());
        }
        return tlvp.pack();
    }

    /**
     * 二次授权脚本数据
     */
    private byte[] packScrip55(EmvTransInfo info) {

        // Packs the script-result data for the final report. It carries DF31, the script execution
        // result, which neither field-55 packer writes. Only the interface serial number is
        // optional, and that String must be non-null.
        TLVPackage tlvp = ISOUtils.newTlvPackage();
        tlvp.append(0x9F33, info.getTerminal_capabilities());
        tlvp.append(0x95, info.getTerminalVerificationResults());
        tlvp.append(0x9F37, info.getUnpredictableNumber());
        if (info.getInterface_device_serial_number().length() > 0) {
            tlvp.append(0x9F1E, ISOUtils.hexString(info.getInterface_device_serial_number().getBytes()));
        }
        tlvp.append(0x9F10, info.getIssuerApplicationData());
        tlvp.append(0x9F26, info.getAppCryptogram());
        tlvp.append(0x9F36, info.getAppTransactionCounter());
        tlvp.append(0x82, info.getApplicationInterchangeProfile());
        tlvp.append(0xDF31, info.getScriptExecuteRslt());
        tlvp.append(0x9F1A, info.getTerminalCountryCode());
        tlvp.append(0x9A, info.getTransactionDate());

        return tlvp.pack();
    }

    /**
     * Creates a fresh listener on each emvTransStart. Reports go through syscallback with a stage
     * code first (0 at or before the online request, 1 for the final outcome) and a status second
     * (0 success, 1 failure, plus 14 and 33 for the cases below).
     */
    private EmvControllerListener emvControllerListener() {
        return new EmvControllerListener() {
            // This callback, and the application-selection and PIN-entry callbacks below, only
            // log; none of them calls emvTransController.
            @Override
            public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                Log.d("test", "onRequestTransferConfirm");

            }

            @Override
            public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

                Log.d("test", "onRequestSelectApplication");
            }

            @Override
            public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                Log.d("test", "onRequestPinEntry");
            }

            // Runs when the card asks to go online. It packs field 55, reads the IC track data
            // encrypted with byteRandom and byteAmount, and reports (0, 0) with the track text,
            // KSN, card number, valid date, padded sequence number and field 55. The host reply
            // then goes to emvSecondAuth, which needs the controller saved at the end.
            @Override
            public void onRequestOnline(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {

                Log.d("test", "onRequestOnline");

                byte[] byteResultField55 = packField55(emvTransInfo);
                // A null packet cancels the run through emvStop and reports (0, 1) "55域数据非法".
                if(null == byteResultField55){
                    emvStop();
                    syscallback.emvTransFunction(0, 1,
                            "","","55域数据非法","","",null);
                    return;
                }
                // Pads the card sequence number to three digits: "1" becomes "001". A value longer
                // than three characters throws from the String constructor.
                char cardSequenceChar[] = {'0', '0', '0'};
                emvTransInfo.getCardSequenceNumber();
                String cardSequenceNumber = new String(cardSequenceChar, 0,
                        cardSequenceChar.length - emvTransInfo.getCardSequenceNumber().length());
                cardSequenceNumber = cardSequenceNumber + emvTransInfo.getCardSequenceNumber();

                byte[] byteTDK2 = byteRandom;
                // The swiper module reads the IC second-track data under WorkingKey(8, byteRandom)
                // with the amount stored by swipCard. A failed read cancels this controller and
                // reports (0, 1) "读卡失败".
                Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
                SwipResult scapResult = swiper.readSimposResult(new SwiperReadModel[]{SwiperReadModel.READ_IC_SECOND_TRACK},
                        TrackSecurityPaddingType.STANDARD_MODEL,
                        new WorkingKey(8, byteRandom),"BY_EPTOK_MODEL2",byteAmount,null );
                if(scapResult.getRsltType() != SwipResultType.SUCCESS)
                {
                    controller.cancelEmv();
                    syscallback.emvTransFunction(0, 1,
                            "","","读卡失败","","",null);
                    return ;
                }
                // The track bytes are decoded as GB2312 text into strPic. sysSwipResult is set to
                // this read, or to null when the read returned no track data.
                byte[] scapData = scapResult.getSecondTrackData();
                String strToSwriper = "";
                String strPic = "";
                if(null != scapData){
                    strPic = new String(scapData,"GB2312");
                    sysSwipResult = scapResult;

                }
                else
                {
                    sysSwipResult = null;
                }
                // Only the first 8 KSN bytes are kept and hex-encoded, giving 16 characters; a KSN
                // shorter than 8 bytes makes arraycopy throw.
                byte[] secondData = scapResult.getKsn();
                if(null != secondData){
                    byte[]secondKsn = new byte[8];
                    System.arraycopy(secondData, 0, secondKsn, 0, 8);
                    strToSwriper = ISOUtils.hexString(secondKsn);
                }
                // The report is sent before syscontroller is assigned, so emvSecondAuth must be
                // called after this method returns.
                syscallback.emvTransFunction(0, 0,
                        strPic,strToSwriper,emvTransInfo.getCardNo(),scapResult.getValidDate(),cardSequenceNumber,byteResultField55);
                // Kept so that emvSecondAuth can reach the controller that is waiting for the host
                // response.
                syscontroller = controller;
            }

            // An execute result of 0xfc is reported as swipe result -2, the same code swipCard
            // uses for a user cancel. Any other fallback is reported as (0, 1) "交易失败".
            @Override
            public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
                Log.d("test", "onFallback");
                if(emvTransInfo.getExecuteRslt().intValue() == 0xfc)
                {
                    syscallback.SwipResultFunction(-2);

                }else{
                    syscallback.emvTransFunction(0, 1,
                            "","","交易失败","","",null);

                }
            }

            // An error message containing "252" is reported as -2, the code onFallback uses for
            // 0xfc. Otherwise, during second authorisation the report is (1, 33) and the flag is
            // cleared; outside it the report is (0, 1).
            @Override
            public void onError(EmvTransController emvTransController, Exception e) {
                e.printStackTrace();
                Log.d("test", "onError");
                if(e.getMessage()!=null && e.getMessage().contains("252"))
                {
                    syscallback.SwipResultFunction(-2);
                    return;
                }
                if(isSecondAuthDeal) { //二次授权处理
                    syscallback.emvTransFunction(1, 33,
                            "", "", "IC卡交易失败", "", "", null);
                    isSecondAuthDeal = false;
                }else
                    syscallback.emvTransFunction(0, 1,
                            "", "", "交易失败", "", "", null);
            }

            // Final step of a contact EMV run. On success it initialises storage and reports
            // according to processCode. On failure it reports (1, 33) during second authorisation,
            // (1, 14) when bit 0x08 of the third TVR byte is set, and (1, 1) otherwise.
            @Override
            public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {

                byte[] nullbyte = new byte[0];
                if(isSuccess) {
                    // Every successful finish initialises the "rev_record" storage record with
                    // 1004 before reporting, whatever processCode holds.
                    initRecord("rev_record", 1004);

                    switch (processCode) {
                        case 0:
                            Log.d("test", "onEmvFinished"+processCode);
                            emvTransInfo.getScriptExecuteRslt();
                            byte[] pkn = packResultField55(emvTransInfo);
                            byte[] nRlt = new byte[0];

                            //解析9B是否处理71&72脚本
                            byte[] s9B = emvTransInfo.getTransaction_status_information();
                            // 9B must be exactly two bytes. When bit 0x04 of its first byte is
                            // set, the packScrip55 packet is built; otherwise nRlt stays empty.
                            if (s9B != null && s9B.length == 2) {
                                if ((s9B[0] & 0x04) != 0x00) {
                                    nRlt = packScrip55(emvTransInfo);
                                }
                            }
                            // runScript carries the script packet as hex, or an empty string when
                            // none was built; the result packet pkn goes out as raw bytes.
                            String runScript = "";
                            if (nRlt.length > 0){
                                runScript = ISOUtils.hexString(nRlt);
                            }
                            syscallback.emvTransFunction(1, 0,
                                    "","","交易成功","",runScript,pkn);
                            break;
                        // These success-path failure branches pass an empty array as field 55,
                        // whereas the failure path below passes null.
                        case 25:
                            syscallback.emvTransFunction(1, 1,
                                    "","","没找到原交易","","",nullbyte);
                            Log.d("test", "onEmvFinished"+processCode);
                            break;
                        default:
                            syscallback.emvTransFunction(1, 1,
                                    "","","交易失败","","",nullbyte);
                            Log.d("test", "onEmvFinished"+processCode);
                            break;
                    }
                }
                else
                {
                    // Second-authorisation failures return here, before the TVR check, and clear
                    // the flag so the next transaction reports with status 1.
                    if(isSecondAuthDeal){ //二次授权处理
                        syscallback.emvTransFunction(1, 33,
                                "","","IC卡交易失败","","",null);
                        isSecondAuthDeal = false;
                        return;
                    }
                    final byte[] tvr = emvTransInfo.getTerminalVerificationResults();
                    Log.d("test", ISOUtils.hexString(tvr));
                    // The bit test needs a TVR of exactly 5 bytes; any other length, or null,
                    // falls through to the generic (1, 1) failure.
                    if(tvr != null && tvr.length == 5) {
                        if ((tvr[2] & 0x08) != 0) {
                            syscallback.emvTransFunction(1, 14,
                                    "", "", "交易失败", "", "", null);
                            return;
                        }
                    }
                    syscallback.emvTransFunction(1, 1,
                            "","","交易失败","","",null);
                }
            }
        };
    }

    /**
     * Opens the magnetic, contact and contactless readers and reports through
     * callback.SwipResultFunction. The codes are -2 for a user cancel, 5 for a timeout, 99 for
     * other failures, 3 or 4 when the reader list comes back null or empty, and 0, 1 or 2 for the
     * swiper, contact or contactless reader. Before opening, it stores byteAmount and the callback
     * and sets the device clock to the current Date.
     */
    public void swipCard(final String message, final byte[] byteTDK2,byte[] byteAmount,
                                long timeout, TimeUnit unit, final SwipCallback callback) {
        syscardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
        ModuleType[] smoduleArray = new ModuleType[]{
                ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD,ModuleType.COMMON_RFCARD};
        this.byteAmount = byteAmount;
        deviceManager.getDevice().setDeviceDate(new Date());
        syscallback = callback;
        DeviceEventListener<OpenCardReaderEvent> listener = new DeviceEventListener<OpenCardReaderEvent>() {

            public void onEvent(OpenCardReaderEvent event, Handler handler) {
                try {
                    // Cancel is checked before success. The reader is closed only on the cancel
                    // path and the no-reader paths.
                    if (event.isUserCanceled()) {
                        Log.d("test", "sUserCanceled");
                        syscardReader.closeCardReader();
                        callback.SwipResultFunction(-2);
                        return;
                    }
                    // A failure whose exception message contains "timeout" reports 5; any other
                    // failure, including one with no exception, reports 99. An exception with a
                    // null message throws here and lands in the catch, which also reports 99.
                    if (!event.isSuccess()) {
                        Log.d("newland", "onEvent fail");
                        if(event.getException()!= null) {
                            Log.d("newland", "onEvent fail"+event.getException().getMessage());
                            if(event.getException().getMessage().contains("timeout")) {
                                callback.SwipResultFunction(5);
                                return;
                            }
                        }
                        callback.SwipResultFunction(99);
                        return;
                    }
                    Log.d("test", "moduleType == check");
                    ModuleType[] moduleArray = event.getOpenedCardReaders();
                    if(moduleArray == null) {
                        Log.d("test", "moduleType == null");
                        syscardReader.closeCardReader();
                        callback.SwipResultFunction(3);
                        return;
                    }
                    if(moduleArray.length == 0) {
                        Log.d("test", "moduleType == 0");
                        syscardReader.closeCardReader();
                        callback.SwipResultFunction(4);
                        return;
                    }
                    // Each opened reader is handled in turn, so one event can produce several
                    // callbacks.
                    for (ModuleType moduleType: moduleArray) {
                        if(moduleType == ModuleType.COMMON_SWIPER)
                        {
                            Log.d("test", "swripCard ---begin");
                            // The swiper read uses byteTDK2 as WorkingKey(8, ...) and reports 0
                            // whether or not it succeeded. Callers learn the outcome from
                            // getCurrentSwipResult, which is null after a failed read.
                            sysSwipResult = null;
                            Device device = deviceManager.getDevice();
                            Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
                            SwipResult swipResult = getSwipResult(swiper,8,byteTDK2,"BY_EPTOK_MODEL2");
                            if(swipResult.getRsltType() == SwipResultType.SUCCESS){
                                Log.d("test", "swripCard ---succ");
                                sysSwipResult = swipResult;
                            }else
                            {
                                sysSwipResult = null;
                            }
                            syscallback.SwipResultFunction(0);

                        }else if(moduleType == ModuleType.COMMON_ICCARD)
                        {
                            Log.d("test", "ICCard ---begin");
                            // A new contact card clears the second-authorisation flag, and
                            // byteTDK2 is kept in byteRandom for the IC read in onRequestOnline.
                            isSecondAuthDeal = false; //标记非二次授权
                            syscallback.SwipResultFunction(1);
                            byteRandom = byteTDK2;
                        }else if(moduleType == ModuleType.COMMON_RFCARD)
                        {
                            Log.d("test", "RFCard ---begin");
                            byteRandom = byteTDK2;
                            syscallback.SwipResultFunction(2);
                        }
                    }
                    return ;

                } catch (Exception e) {
                    // Any exception thrown inside the listener is reported as 99.
                    syscallback.SwipResultFunction(99);
                    Log.d("test", "SwiperCardFail");
                    e.printStackTrace();
                }
            }

            public android.os.Handler getUIHandler() {
                return null;
            }

        };
        syscardReader.openCardReader(message, smoduleArray, timeout, unit, listener);
    }

    /**
     * Starts a contact EMV run after clearing the online PIN config. The amount must parse as a
     * BigDecimal, such as "12.34"; an empty string becomes "0", and non-numeric text throws
     * NumberFormatException. The new controller is kept in emvController so that emvStop can
     * cancel it.
     */
    public void emvTransStart(String message,String strAmount,long timeout){
        EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);

        emvModule.setOnlinePinConfig(null);
        if (strAmount.length() <=0)
            strAmount = "0";
        emvController = emvModule.getEmvTransController(emvControllerListener());
        emvController.startEmv(processCode,1, new BigDecimal(strAmount),true);

    }

    /**
     * Reads the second and third tracks encrypted under WorkingKey(index, IKey), passing strTag
     * and the amount stored by swipCard; swipCard calls it with index 8.
     */
    public SwipResult getSwipResult(Swiper myswiper,int index,byte[] IKey,String strTag)
    {
        return myswiper.readSimposResult(
                new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK,
                        SwiperReadModel.READ_THIRD_TRACK },
                TrackSecurityPaddingType.STANDARD_MODEL, new WorkingKey(index,
                        IKey) ,strTag,byteAmount,null);
    }

    /**
     * Repeats the IC track read done in onRequestOnline, with the same key and amount.
     * sysSwipResult changes only when the read succeeds: it gets the result if track data is
     * present, or null if not. After a failed read it keeps its previous value, and the failed
     * result is still returned.
     */
    public SwipResult getSwipResultforIC()
    {

        Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
        SwipResult scapResult = swiper.readSimposResult(new SwiperReadModel[]{SwiperReadModel.READ_IC_SECOND_TRACK},
                TrackSecurityPaddingType.STANDARD_MODEL,
                new WorkingKey(8, byteRandom),"BY_EPTOK_MODEL2",byteAmount,null );

        if(scapResult.getRsltType() == SwipResultType.SUCCESS) {
            byte[] scapData = scapResult.getSecondTrackData();
            if (null != scapData) {
                sysSwipResult = scapResult;
            }
            else {
                sysSwipResult = null;
            }
        }
        return scapResult;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        Device dev = deviceManager.getDevice();
        return dev.getDeviceInfo();
    }

    /**
     * Performs the same device reset that cancelCurrentOperate uses.
     */
    @Override
    public void reset()  {
        deviceManager.getDevice().reset();
    }

    /**
     * Tears down the static manager that every call in this class goes through.
     */
    @Override
    public void destroy() {
        deviceManager.destroy();
    }

    @Override
    public DeviceManager.DeviceConnState getDeviceConnState() {
        return deviceManager.getDeviceConnState();
    }

    /**
     * Wraps a single tag/value pair in a TLV package and writes it to the device. The tag is
     * written exactly as given, while getParam strips a leading 0xFF marker when reading the value
     * back.
     */
    @Override
    public void setParam(int tag, byte[] param) {
        TLVPackage tlvp = ISOUtils.newTlvPackage();
        tlvp.append(tag, param);
        deviceManager.getDevice().setDeviceParams(tlvp);
    }

    /**
     * 获取tag对应的数据，短tag长度为2字节，长tag长度为3字节
     * @param tag  标签值
     * @return     标签数据
     */
    @Override
    public byte[] getParam(int tag) {
        // The device is queried with the tag as passed, but the value is taken from the reply
        // under getOrginTag(tag). For example, 0xFF9F26 is requested as is and read back under
        // 0x9F26.
        return deviceManager.getDevice()
                .getDeviceParams(tag).getValue(getOrginTag(tag));
    }

    /**
     * 打印位图
     */
    @Override
    public void printBitMap(int barCodeSize,Bitmap image) {
        Printer printer = (Printer) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PRINTER);
        // The printer is initialised before every print, and the print has a fixed 30-second
        // timeout; printString follows the same steps.
        printer.init();
        printer.print(barCodeSize, image, 30L, TimeUnit.SECONDS);
    }

    @Override
    public PrinterStatus getPrintStatus() {
        Printer printer = (Printer) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PRINTER);
        return printer.getStatus();
    }

    /**
     * 打印文字
     * @param text   要打印的内容
     */
    @Override
    public void printString(String text){
        Printer printer = (Printer) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PRINTER);
        printer.init();
        printer.print(text, 30L, TimeUnit.SECONDS);
    }

    @Override
    public byte[] encrypt(WorkingKey key, byte[] data) {
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        // Encrypts through the PIN module in ECB mode with the caller's working key, passing a new
        // 8-byte array as the last argument.
        return pinInput.encrypt(key, EncryptType.ECB, data, new byte[8]);
    }

    @Override
    public byte[] caculateMac(byte[] data) {
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        // Uses MAC_ECB with WorkingKey(10), the index that updateWorkingKey loads MAC keys into.
        return pinInput.calcMac(MacAlgorithm.MAC_ECB, new WorkingKey(10), data);
    }

    /**
     * Blocks the calling thread until the keyboard reports, then returns the entered text; time is
     * cast to int and passed as seconds. An interrupt cancels the pending read and is rethrown.
     * The screen is cleared on every exit, and a missing event gives null.
     */
    @Override
    public String inputPlainPwd(String title,String text,int minLen,int maxLen,long time) throws InterruptedException {
        Device dev = deviceManager.getDevice();

        KeyBoard keyboard = (KeyBoard) dev.getStandardModule(ModuleType.COMMON_KEYBOARD);

        EventHolder<KeyBoardReadingEvent> holder = new EventHolder<KeyBoardReadingEvent>();
        keyboard.readPwd(DispType.NORMAL, title, text, minLen, maxLen,
                (int) time, TimeUnit.SECONDS, holder);
        try {
            holder.startWait();
        } catch (InterruptedException e) {
            keyboard.cancelLastReading();
            throw e;
        }
        finally {
            clearScreen();
        }
        KeyBoardReadingEvent event = holder.event;
        if (null == event) {
            return null;
        }
        return (String) event.getRslt();
    }

    @Override
    public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
        ICCardModule iccardModule = (ICCardModule) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_ICCARD);
        return iccardModule.checkSlotsState();
    }

    /**
     * Turns a TLV-encoded AID record into an AIDConfig. 9F06 is the AID, and DF01 sets the
     * selection indicator from its first byte (1 when absent). Other tags map to the terminal
     * version, the default/online/denial TACs, the floor limit, the random-selection values and
     * the DDOL. Returns the module's answer, or false if addAID throws.
     */
    @Override
    public boolean addAid(byte[] aidData) {
        EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);

        TLVPackage tlvp = ISOUtils.newTlvPackage();
        tlvp.unpack(aidData);

        AIDConfig aidConfig = new AIDConfig();
        aidConfig.setAid(tlvp.getValue(0x9F06));
        byte[] dftBytes = tlvp.getValue(0xDF01);
        if (dftBytes != null){
            aidConfig.setAppSelectIndicator((int) dftBytes[0]);
        }else{
            aidConfig.setAppSelectIndicator(1);
        }

        aidConfig.setAppVersionNumberTerminal(tlvp.getValue(0x9F08));
        aidConfig.setTacDefault(tlvp.getValue(0xDF11));
        aidConfig.setTacOnLine(tlvp.getValue(0xDF12));
        aidConfig.setTacDenial(tlvp.getValue(0xDF13));
        aidConfig.setTerminalFloorLimit(tlvp.getValue(0x9F1B));
        aidConfig.setThresholdValueForBiasedRandomSelection(tlvp.getValue(0xDF15));
        byte[] targetBytes = tlvp.getValue(0xDF16);
        if (targetBytes != null){
            // DF16 and DF17 are read as one BCD byte: 0x50 gives (80 / 16) * 10 + 80 % 16 = 50,
            // and 0x99 gives 99; a missing tag gives 0. A tag that is present but has an empty
            // value throws here, outside the try.
            aidConfig.setMaxTargetPercentageForBiasedRandomSelection(((targetBytes[0]&0xff) / 16) * 10  + (targetBytes[0]&0xff) % 16);
        }else{
            aidConfig.setMaxTargetPercentageForBiasedRandomSelection(0);
        }

        targetBytes = tlvp.getValue(0xDF17);
        if (targetBytes != null){
            aidConfig.setTargetPercentageForRandomSelection(((targetBytes[0]&0xff) / 16) * 10  + (targetBytes[0]&0xff) % 16);
        }else{
            aidConfig.setTargetPercentageForRandomSelection(0);
        }

        aidConfig.setDefaultDDOL(tlvp.getValue(0xDF14));
        // Online PIN capability, EC capability and core config type are fixed at 1, 0 and 1 for
        // every AID added here.
        aidConfig.setOnLinePinCapability(1);
        // The limits 9F7B, DF19, DF20 and DF21 are set only when present; otherwise the config
        // keeps whatever it already held.
        if (tlvp.getValue((0x9F7B)) != null) {
            aidConfig.setEcTransLimit(tlvp.getValue(0x9F7B));
        }
        if (tlvp.getValue((0xDF19)) != null) {
            aidConfig.setNciccOffLineFloorLimit(tlvp.getValue(0xDF19));
        }
        if (tlvp.getValue((0xDF20)) != null) {
            aidConfig.setNciccTransLimit(tlvp.getValue(0xDF20));
        }
        if (tlvp.getValue((0xDF21)) != null) {
            aidConfig.setNciccCVMLimit(tlvp.getValue(0xDF21));
        }
        aidConfig.setEcCapability(0);
        aidConfig.setCoreConfigType(1);
        // Only addAID is guarded: a failure there prints the stack trace and returns false.
        try {
            return emvModule.addAID(aidConfig);
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the CA public key from index, modulus, hash, exponent and expiry date, passing 1 and
     * 1 as they stand for the two middle arguments, and stores it under rid. An exception from the
     * module gives false.
     */
    @Override
    public boolean addCapk(byte[] rid, byte[] mod, byte[] exp, byte[] hash, String expdate ,int index) {
        EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
        CAPublicKey capk = new CAPublicKey(index,1,1,mod,hash,exp,expdate);
        try {
            return emvModule.addCAPublicKey(rid,capk);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes message and sec to drawWithinTime when the device has an LCD; otherwise it does
     * nothing.
     */
    @Override
    public void showMessageWithinTime(String message, int sec) {
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
        if (null != lcd) {
            lcd.drawWithinTime(message,sec);
        }
    }

    /**
     * 打开磁条卡或者ic卡进行明文读卡操作，结果通过callback回调返回
     * @param unit TimeUnit.MILLISECONDS==毫秒     TimeUnit.SECONDS==秒
     */
    @Override
    public void swipCardForPlain(final String message, long timeout, TimeUnit unit,final SwipCallback callback) {
        // Opens only the magnetic and contact readers and reads without encryption. Unlike
        // swipCard, it does not check event.isSuccess, does not set byteAmount and does not set
        // the device date; a failed open goes on to the null and empty reader checks.
        syscardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
        ModuleType[] smoduleArray = new ModuleType[]{
                ModuleType.COMMON_SWIPER,ModuleType.COMMON_ICCARD};
        Log.d("test","swipCardForPlain");
        syscallback = callback;

        DeviceEventListener<OpenCardReaderEvent> listener = new DeviceEventListener<OpenCardReaderEvent>() {

            public void onEvent(OpenCardReaderEvent event, Handler handler) {
                try {
                    if (event.isUserCanceled()) {
                        Log.d("test", "sUserCanceled");
                        syscardReader.closeCardReader();
                        callback.SwipResultFunction(-2);
                        return;
                    }
                    ModuleType[] moduleArray = event.getOpenedCardReaders();
                    if(moduleArray == null) {
                        syscardReader.closeCardReader();
                        callback.SwipResultFunction(3);
                        return;
                    }
                    if(moduleArray.length == 0) {
                        syscardReader.closeCardReader();
                        callback.SwipResultFunction(4);
                        return;
                    }
                    // The codes here are 100 for a magnetic read, sent whether or not it
                    // succeeded, and 101 or 99 for a contact card with or without a card number.
                    for (ModuleType moduleType: moduleArray) {
                        if(moduleType == ModuleType.COMMON_SWIPER) {

                            sysSwipResult = null;
                            Device device = deviceManager.getDevice();
                            Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
                            SwipResult swipResult = swiper.readPlainResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK});
                            if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
                                sysSwipResult = swipResult;
                                Log.d("test", "readCard Succ");
                            } else {
                                sysSwipResult = null;
                                Log.d("test", "readCard fail");
                            }
                            callback.SwipResultFunction(100);

                        }
                        // The swiper and IC checks are separate ifs, so each opened reader is
                        // handled on its own. The IC branch asks the EMV module for account info
                        // with a null argument and keeps a non-empty card number in strSysPan.
                        if(moduleType == ModuleType.COMMON_ICCARD) {
                            EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
                            String strCardNo = emvModule.getAccountInfo(null).getCardNo();
                            if ((strCardNo!=null) && (strCardNo.length()>0)) {
                                strSysPan = strCardNo;
                                callback.SwipResultFunction(101);
                            } else {
                                strSysPan = "";
                                callback.SwipResultFunction(99);
                            }
                        }
                    }
                    return ;
                } catch (Exception e) {
                    Log.d("test", "readCard Exception");
                    // Exceptions report 99 through syscallback, which this method set to callback
                    // above.
                    syscallback.SwipResultFunction(99);
                    e.printStackTrace();
                }
            }

            public android.os.Handler getUIHandler() {
                return null;
            }

        };
        syscardReader.openCardReader(message, smoduleArray, timeout, unit, listener);
    }

    /**
     * Normalises a finished event. On success it returns the event; on a user cancel it returns
     * null. Otherwise it throws: a RuntimeException is rethrown as is, any other exception is
     * wrapped in DeviceRTException 1003, and a missing exception raises -100 with defaultExCode in
     * the message.
     */
    private <T extends AbstractProcessDeviceEvent> T preEvent(T event, int defaultExCode) {
        if (!event.isSuccess()) {
            if (event.isUserCanceled()) {
                return null;
            }
            if (event.getException() == null) {
                throw new DeviceRTException(-100, "unknown exception!defaultExCode:"
                        + defaultExCode);
            }
            if (event.getException() instanceof RuntimeException) {
                throw (RuntimeException) event.getException();
            }
            throw new DeviceRTException(1003,
                    "open card reader meet error!", event.getException());
        }
        return event;
    }

    /**
     * Read by getStatetCode. updateWorkingKey leaves "00" or "08", and the synchronous
     * startPininput leaves "81" or an empty string; every other method leaves it unchanged.
     */
    public String szStateCode="";
    @Override
    public String getStatetCode() {
        return szStateCode;
    }

    /*根据标签获取对应数据，如果有重复标签，则获取第一个
    */
    private byte[] getByteByTag(byte[] byteTag,byte[] sourcesField55){
        // Walks sourcesField55 as a flat TLV list and returns the value of the first top-level
        // element whose tag matches. Constructed values such as 71 and 72 are skipped whole, not
        // searched inside. The result is a new array holding only the value, or an empty array
        // when nothing matches; it is never null.
        int i =0;
        byte[] Tag = new byte[2];
        byte[] Length = new byte[3];
        byte[] Value;
        int k , j , nVarLength = 0; //nVarLength  表示TAGVALUE数据长度
        k = 0;
        j = 0;
        nVarLength = 0;
        for(i=0;i<sourcesField55.length;){
            Tag[0] = sourcesField55[i++];
            // A first tag byte whose low nibble is 0xF starts a two-byte tag, such as 9F 26; any
            // other byte is a one-byte tag, with Tag[1] set to 0.
            if ((Tag[0] & 0x0f) == 0x0f) {
                if (i >= sourcesField55.length)
                    throw new IllegalArgumentException("truncated TLV tag");
                Tag[1] = sourcesField55[i++];
            }
            else
                Tag[1] = 0;
            if (i >= sourcesField55.length)
                throw new IllegalArgumentException("truncated TLV length");
            Length[0] = sourcesField55[i++];

            // When bit 0x80 is set, the low nibble counts the length bytes that follow, read
            // big-endian: 81 C8 gives length 200, and 82 01 00 gives 256. More than three length
            // bytes, or more than remain in the buffer, is rejected.
            if ((Length[0] & 0x80) != 0)
            {
                k = (Length[0] & 0x0f);
                if (k > Length.length || k > sourcesField55.length - i)
                    throw new IllegalArgumentException("invalid TLV length");

                for ( nVarLength = 0, j=0; j<k; j++, i++)
                {
                    Length[j] = sourcesField55[i];
                    Log.d("test", ISOUtils.hexString(Length));
                    nVarLength = nVarLength*256+(Length[j]&0x0ff);
                }
            }
            else
            {
                // Short form: the byte itself is the length, from 0 to 127.
                nVarLength = (Length[0] & 0xff);
            }
            // The value must fit in what remains of the buffer; a truncated packet throws
            // IllegalArgumentException instead of copying past the end.
            if (nVarLength < 0 || nVarLength > sourcesField55.length - i)
                throw new IllegalArgumentException("invalid TLV length");
            Value = new byte[nVarLength];
            System.arraycopy(sourcesField55, i, Value, 0, nVarLength);
            i = i + nVarLength;
            // A two-byte search compares both tag bytes; a one-byte search compares only the first
            // tag byte.
            if(byteTag.length == 2)
            {
                if(Tag[0]==byteTag[0] && Tag[1]==byteTag[1])
                    return Value;
            }
            else
            {
                if(Tag[0]==byteTag[0])
                    return Value;
            }
            nVarLength = 0;
        }
        return new byte[0];
    }

    /*二次授权
    */
    @Override
    public void emvSecondAuth(String authNum) {
        // authNum is either a two-character response code, used as is, or the host's field 55 as
        // hex. Fewer than two characters reports (1, 1) "返回码错误" without touching the card.
        byte[] field55 = new byte[0];
        SecondIssuanceRequest secondIssuance = new SecondIssuanceRequest();
        try {
            if(authNum.length() < 2) {
                syscallback.emvTransFunction(1, 1,
                        "", "", "返回码错误", "", "", null);
                return;
            }
            if(authNum.length() == 2) {
                secondIssuance.setAuthorisationResponseCode(authNum);
            }else{
                // The hex reply is searched with getByteByTag for 91, 71 and 72; the two script
                // templates are passed on only when non-empty.
                field55 = ISOUtils.hex2byte(authNum);
                byte[] field91 = getByteByTag(new byte[]{(byte)0x91}, field55); //解析发卡行认证数据
                byte[] field71 =  getByteByTag(new byte[]{(byte)0x71}, field55); //执行发卡行脚本模板1
                byte[] field72 =  getByteByTag(new byte[]{(byte)0x72}, field55); //执行发卡行脚本模板2
                /*  组二次授权数据包
                * */
                byte[] Str_Message = new byte[2];  //发卡行响应码
                // Tag 91 needs at least 10 bytes. Bytes 8 and 9 are decoded as the GB2312 response
                // code, and all but the last two bytes become the issuer authentication data. With
                // exactly 10 bytes, bytes 0 to 7 form the authentication data and bytes 8 and 9
                // the code.
                if (field91 == null || field91.length < 10) {
                    throw new IllegalArgumentException("invalid issuer authentication data");
                }
                System.arraycopy(field91,8,Str_Message,0,2);
                String strMessage = new String(Str_Message,"GB2312");
                secondIssuance.setAuthorisationResponseCode(strMessage);
                if(field91 != null && field91.length > 0){
                    byte[] Sec_ISSUER_AUTHENTICATION_DATA = new byte[field91.length-2];
                    System.arraycopy(field91,0,Sec_ISSUER_AUTHENTICATION_DATA,0,field91.length-2);
                    secondIssuance.setIssuerAuthenticationData(Sec_ISSUER_AUTHENTICATION_DATA);
                }
                if((field71 != null) && (field71.length > 0)) {
                    secondIssuance.setIssuerScriptTemplate1(field71); //发卡行脚本模板1
                }
                if((field72 != null) && (field72.length > 0)){
                    secondIssuance.setIssuerScriptTemplate2(field72);
                }
            }
            // The flag is raised before secondIssuance, so a failure reported by onError or
            // onEmvFinished uses status 33. If onRequestOnline never saved a controller, the call
            // throws and the catch reports "二次授权异常".
            isSecondAuthDeal = true; //标记二次授权交易
            syscontroller.secondIssuance(secondIssuance); //二次授权
        }catch (Exception e){
            // With no callback stored, the failure ends here without any report.
            if (syscallback == null) return ;
            syscallback.emvTransFunction(1, 1,
                    "", "", "二次授权异常", "", "", null);
        }
    }

    @Override
    public void emvStop(){
        if (emvController != null) {
            emvController.cancelEmv();
        }
    }

    /**
     * Initialises the named record file with numRecords, passing four trailing 1 arguments as they
     * stand; onEmvFinished calls it with "rev_record" and 1004.
     */
    @Override
    public void initRecord(String name,int numRecords) {
        Storage storage = (Storage) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_FILEIO);
        storage.initializeRecord(name,numRecords,1,1,1,1);
    }

    @Override
    public void addRecord(String name,byte[] data) {
        Storage storage = (Storage) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_FILEIO);
        storage.addRecord(name,data);
    }

    /**
     * Updates record num of the named file, passing empty strings for the two middle arguments;
     * readRecord fetches records the same way.
     */
    public void UpdateRecord(String name,int num,byte[]data)
    {
        Storage storage = (Storage) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_FILEIO);
        storage.updateRecord(name,num,"","",data);
    }

    public byte[] readRecord(String name,int num)
    {
        Storage storage = (Storage) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_FILEIO);
        return storage.fetchRecord(name,num,"","");
    }

    /**
     * Fetches the reader again instead of using the reference kept by swipCard, cancels the
     * pending read, and returns 0 in every case.
     */
    public int transCancel(){
        syscardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
        syscardReader.cancelCardRead();
        return 0;
    }

    /**
     * 复位设备以取消当前操作
     */
    @Override
    public void cancelCurrentOperate() {
        // Uses the same device reset as reset().
        Device currentDevice = deviceManager.getDevice();
        currentDevice.reset();
    }

    /**
     * Runs a contactless qPBOC transaction on the amount in strAmount2 (an empty string becomes
     * "0"), with nTime seconds turned into milliseconds: 30 becomes 30000. The result is kept in
     * qpbocInfo. An execute result of 15 reports (2, 0) with the card number, expiry date and the
     * packField55 bytes; anything else reports (2, 1) "交易错误". syscallback must already have been
     * set by a swipe method.
     */
    public void qPBOCTransStart(String message, String strTime, String strAmount, String strAmount2,int nTime)
    {
        Log.e("qPBOCTransStart","========qPBOCTransStart");
        QPBOCModule qpbocModule = (QPBOCModule) deviceManager
                .getDevice().getStandardModule(ModuleType.COMMON_QPBOC);
        if (strAmount2.length() <= 0)
            strAmount2 = "0";
        qpbocInfo = qpbocModule.startQPBOC(new BigDecimal(strAmount2) , nTime*1000, TimeUnit.MILLISECONDS);

        Log.e("qpbocInfo","====="+qpbocInfo.getExecuteRslt());
        int n = qpbocInfo.getExecuteRslt();

        if (qpbocInfo.getExecuteRslt().intValue() == 15) {
            // Field 55 is packed only for a successful qPBOC.
            byte[] upload55 = packField55(qpbocInfo);
            syscallback.emvTransFunction(2, 0,
                            "","",qpbocInfo.getCardNo(),qpbocInfo.getCardExpirationDate(),
                            "",upload55);
        } else {
            syscallback.emvTransFunction(2, 1,
                    "", "", "交易错误",  "", "", null);
        }
    }

    /**
     * Fetches the config of one fixed AID and reads its NciccTransLimit hex digits as a decimal
     * number. When that number is 100000 or less, four AID records are re-added from fixed hex
     * strings through addAIDWithDataSource. For example, limit bytes 00 00 10 00 00 give
     * "0000100000", which parses to 100000 and triggers the update. A value above
     * Integer.MAX_VALUE throws NumberFormatException.
     */
    public void checkLimit(){
        EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
        byte[] strAID = ISOUtils.str2bcd("A000000333010106", true);
        AIDConfig aidConfig = emvModule.fetchSpecifiedAID(strAID);
        if(Integer.parseInt(ISOUtils.hexString(aidConfig.getNciccTransLimit()))<=100000) {
            String strAddAid = "9F0608A0000003330101019F7B06001000000000DF1906001000000000DF2006001000000000DF2106001000000000";
            emvModule.addAIDWithDataSource(ISOUtils.str2bcd(strAddAid, true));
            strAddAid = "9F0608A0000003330101029F7B06001000000000DF1906001000000000DF2006001000000000DF2106001000000000";
            emvModule.addAIDWithDataSource(ISOUtils.str2bcd(strAddAid, true));
            strAddAid = "9F0608A0000003330101039F7B06001000000000DF1906001000000000DF2006001000000000DF2106001000000000";
            emvModule.addAIDWithDataSource(ISOUtils.str2bcd(strAddAid, true));
            strAddAid = "9F0608A000000333010106" +
                    "9F7B06001000000000" +
                    "DF1906001000000000" +
                    "DF2006001000000000" +
                    "DF2106001000000000";
            emvModule.addAIDWithDataSource(ISOUtils.str2bcd(strAddAid, true));
        }
    }
    /*
     * 若是长TAG或短TAG，返回原始tag。不是，返回tag本身
     */
    private int getOrginTag(int tag) {
        // A 0xFF in the third byte marks a wrapped two-byte tag, so 0xFF9F26 returns 0x9F26.
        // Otherwise a 0xFF in the second byte marks a wrapped one-byte tag, so 0xFF82 returns
        // 0x82. Anything else, such as 0x9F26, is returned unchanged.
        if ((tag & 0x00ff0000) == 0x00ff0000) { //判断是否长tag,短tag长度为2字节，长tag长度为3字节
            return tag & 0x0000ffff;
        }

        if ((tag & 0x0000ff00) == 0x0000ff00) {
            return tag & 0x000000ff;
        }

        return tag;
    }


}
