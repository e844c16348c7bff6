package com.cylalix.yifubao.api.impl;

import android.content.Context;

import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.command.TYAbilityCommand;
import com.cylalix.device.facade.DeviceTotalAbility;
import com.cylalix.yifubao.api.ICallBackPosInteface;
import com.cylalix.yifubao.api.IRequestPosInteface;
import com.cylalix.yifubao.api.utils.HexUtils;
import com.cylalix.yifubao.api.utils.SalesSlip;
import com.cylalix.yifubao.api.utils.TlvItem;
import com.cylalix.yifubao.api.utils.TlvParser;
import com.ysepay.mpos.utils.DevicePCSerialComInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The TY633/TY711 readers (tags 4/8/18) behind IRequestPosInteface. Every request runs off the
 * caller's thread and answers through the callback set with setCallBack: the plain requests with
 * the plain callbacks, the YS* requests through the tasks of this package with the YS* callbacks.
 * The reader is driven through device (DeviceTotalAbility).
 */
public class RequestPos implements IRequestPosInteface {

    final String logTag = "RequestPos";
    final DeviceTotalAbility device;
    volatile ICallBackPosInteface listener;

    /** PIN block handed in for the swipe that waits for it (YSrequestSetPassword). */
    volatile String pinInput;
    /** Ends a PIN wait as cancelled. */
    volatile boolean cancelRequested;
    /** Random sent with a swipe, kept for the chip or contactless read that follows. */
    volatile byte[] randomBytes;
    /** A chip card was swiped by its stripe and must be inserted. */
    volatile boolean icCardRequired;
    /** A transaction cancel was asked for and not yet reported / was done. */
    volatile boolean cancelPending;
    volatile boolean cancelDone;
    /** Next trade-record slot (0..2 in turn). */
    int recordIndex;

    public RequestPos(Context context) {
        this.device = new DeviceTotalAbility(new TYAbilityCommand(), context);
    }

    @Override
    public void setCallBack(ICallBackPosInteface callBackInterface) {
        listener = callBackInterface;
    }

    // ------------------------------------------------------------ link

    /**
     * Opens the reader at that Bluetooth address; onReceiveOpenDevice tells the outcome.
     */
    @Override
    public void requestOpenDevice(int type, String address, int timeout) {
        device.openDevice(address);
        if (listener != null) {
            listener.onReceiveOpenDevice(device.isDeviceConnected());
        }
    }

    @Override
    public void requestCloseDevice() {
        device.closeDevice();
        if (listener != null) {
            listener.onReceiveCloseDevice(true);
        }
    }

    /** onReceiveDeviceInfo(KSN, terminal number). */
    @Override
    public void requestDeviceInfo(int encryptRandomData, int encryptVersion) {
        new Thread() {
            @Override
            public void run() {
                String ksn = device.getDeviceCSN();
                HashMap<String, String> terminal = device.getMerTerNum();
                if (listener != null) {
                    listener.onReceiveDeviceInfo(ksn, terminal == null ? null : terminal.get("terminalNum"));
                }
            }
        }.start();
    }

    /**
     * Sign-in with the backend's work key: PIN, MAC and track key, each 32 hex encrypted under the
     * master key followed by its 8-hex check value (120 hex in all).
     */
    @Override
    public void requestPosSignUp(int posType, int keyIndex, String chipCode, final String workKey, int timeout) {
        new Thread() {
            @Override
            public void run() {
                boolean ok = workKey != null && workKey.length() == 120;
                if (ok) {
                    boolean[] loaded = updateWorkingKey(workKey.substring(0, 40), workKey.substring(40, 80));
                    ok = loaded[0] && loaded[1] && loadKey(2, workKey.substring(80));
                }
                if (listener != null) {
                    listener.onReceiveSignUp(ok);
                }
            }
        }.start();
    }

    // ------------------------------------------------------------ card

    /**
     * Reads a card for amountFen at tradeTime (yyMMddHHmmss): onReceiveCardInfo for a stripe
     * (card type "01"), onReceiveEMVStartResult for a chip ("02") or contactless card ("03"), or
     * onReceiveError. A reader with a PIN pad asks for the PIN.
     */
    @Override
    public void checkCard(final int timeouts, byte[] keySelectTypes, final String amountFen,
                          final String tradeTime, byte cardTypes, boolean useRandomPwdKey) {
        new Thread() {
            @Override
            public void run() {
                readCard(amountFen, tradeTime, timeouts);
            }
        }.start();
    }

    private void readCard(String amountFen, String tradeTime, int timeout) {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        HashMap<String, String> card = device.swipeCard(amountFen, tradeTime, (byte) 0, (byte) timeout, random);
        if (card != null && ("9001".equals(card.get("errorCode")) || "9002".equals(card.get("errorCode")))) {
            // chip inserted / card tapped: the reader reads it on the next swipe
            card = device.swipeCard(amountFen, tradeTime, (byte) 0, (byte) timeout, random);
        }
        String code = card == null ? null : card.get("errorCode");
        if (!"9000".equals(code)) {
            if ("8005".equals(code) || "0011".equals(code)) {
                error(code, "交易取消");
            } else if ("8004".equals(code)) {
                error("FFFFFF", "等待刷卡超时");
            } else {
                error("01", "交易失败");
            }
            return;
        }
        String pin = null;
        HashMap<String, String> info = getDeviceInfo();
        if (info != null && "1".equals(info.get("isKeyboard"))) {
            HashMap<String, String> pinMap = device.getEncPinblock(null, (byte) 0, (byte) timeout);
            if (pinMap == null || !"9000".equals(pinMap.get("pinErrorCode"))) {
                error("FF", "获取密码失败");
                return;
            }
            pin = pinMap.get("encPinblock").toUpperCase();
        }
        String ksn = device.getDeviceCSN();
        HashMap<String, String> terminal = device.getMerTerNum();
        String terminalNum = terminal == null ? null : terminal.get("terminalNum");
        String randomNum = (card.get("randomNum") + HexUtils.bytesToHex(random)).toUpperCase();
        String track2 = card.get("encTrack2Ex").toUpperCase();
        if (listener == null) {
            return;
        }
        if ("00".equals(card.get("cardType"))) {
            listener.onReceiveCardInfo("MaCard", ksn, terminalNum, card.get("encTrack1Ex"), track2,
                    card.get("encTrack3Ex"), pin, randomNum, card.get("cardNumber"),
                    card.get("expiryDate"), card.get("cardholderName"), "01");
        } else {
            listener.onReceiveEMVStartResult(ksn, terminalNum, track2, pin, randomNum, card.get("cardNumber"),
                    "0" + card.get("cardSeqNum"), card.get("icData"), "01".equals(card.get("cardType")) ? "02" : "03");
        }
    }

    private void error(String code, String msg) {
        if (listener != null) {
            listener.onReceiveError(code, 4, msg);
        }
    }

    /** The YS* answer to a request the TY readers don't offer. */
    private void ysUnsupported(String what) {
        if (listener != null) {
            listener.YSonReceiveError("FF", 0, what + "不支持");
        }
    }

    /** Cancels what the reader waits for, including a PIN wait. */
    @Override
    public boolean cancel() {
        cancelRequested = true;
        return device.cancel();
    }

    /** Ends the card transaction (the reader leaves its card screen). */
    @Override
    public void emvStop() {
        new ConfirmTransactionTask(this).start();
    }

    /** MAC of input under the MAC key: onReceiveMacDataEnc(MAC, value as hex). */
    @Override
    public void requestMacDataEnc(final byte[] value, final byte[] input, int encryptionAlgorithmFlag) {
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> mac = device.calculateMac(input, input.length >= 256 ? (byte) 0x80 : 0);
                if (listener == null) {
                    return;
                }
                if (mac == null) {
                    listener.onReceiveError("FE", 6, "计算mac失败");
                } else {
                    listener.onReceiveMacDataEnc(mac.get("resultMac").toUpperCase(), HexUtils.bytesToHex(value));
                }
            }
        }.start();
    }

    /** onReceiveEncPin with the PIN block of plainPin and the last card, null on failure. */
    @Override
    public void getEncPin(final String plainPin) {
        new Thread() {
            @Override
            public void run() {
                String pinBlock = getEncPinblock(plainPin);
                if (listener != null) {
                    listener.onReceiveEncPin(pinBlock);
                }
            }
        }.start();
    }

    /** Shows the QR code of content (type "00"...) on the reader's screen. */
    @Override
    public Boolean showQRcode(String type, String content, int timeout) {
        new QrCodeThread(this, content, Integer.parseInt(type)).start();
        return true;
    }

    /** Shows a payment result on the reader: content, or "paid" when there is none. */
    @Override
    public Boolean requestQRcodePayResult(String content, int timeout) {
        new QrPayResultThread(this, content, true, timeout).start();
        return true;
    }

    @Override
    public void requestCardSwiper(int timeOut, byte[] checkModes, String requestData, int iSAYC) {
        cancelDone = false;
        new CardSwipeThread(this, requestData, iSAYC, checkModes).start();
    }

    // ------------------------------------------------------------ YS requests

    /** Swipe for amount (yuan) with the 8-byte random checkModes and a timeout of iSAYC seconds. */
    @Override
    public void YSrequestCardSwiper(int timeOut, byte[] checkModes, String requestData, int iSAYC, String cardcharecode) {
        cancelDone = false;
        new CardSwipeTask(this, requestData, iSAYC, checkModes, checkModes).start();
    }

    /** The chip read after YSonReceiveCardInfo("ICCard"): date yyMMdd, time HHmmss. */
    @Override
    public void YSemvStart(int timeout, int tradeFlag, String amount, String otherAmount, String date,
                           String time, boolean isCheckGMKey, int timeoutSeconds) {
        new EmvStartThread(this, amount, date, time, tradeFlag, timeoutSeconds).start();
    }

    /**
     * The contactless read after YSonReceiveCardInfo("RFCard"). Its caller passes
     * (1, "123456", "123", "", amount, 60): the amount comes fifth, the timeout sixth.
     */
    @Override
    public void YSNOContactStart(int timeout, String fixedAmount, String otherAmount, String currencyCode,
                                 String amount, int timeoutSeconds) {
        new CardReadThread(this, amount, null, timeoutSeconds).start();
    }

    /** Sign-in with PIN key and MAC key, each 32 hex and a 6-hex check value (76 hex). */
    @Override
    public void YSrequestPosSignUp(int posType, int keyIndex, String chipCode, String keyData, int timeout) {
        new SignUpTask(this, keyData).start();
    }

    @Override
    public void YSrequestMacDataEnc(byte[] data, int flag) {
        new MacThread(this, data).start();
    }

    @Override
    public void YSrequestDeviceInfo(int timeout, int encryptAlgorithmFlag) {
        new DeviceInfoTask(this).start();
    }

    @Override
    public void YSrequestDeviceSN(int byteEncode, int timeOut) {
        new DeviceInfoThread(this).start();
    }

    @Override
    public void YSrequestDeviceTrace(int timeout, int d) {
        new DeviceTraceTask(this).start();
    }

    @Override
    public void YSrequestGetCardCode(int timeout, int cardNum) {
        new CardCodeThread(this, timeout).start();
    }

    /** The PIN the waiting swipe asked for with YSonGetPassword ("" for none). */
    @Override
    public void YSrequestSetPassword(String password) {
        new PinBlockThread(this, password).start();
    }

    @Override
    public void YSrequestCancelSwipeCard(String t, int tp) {
        cancelRequested = true;
        new CancelThread(this).start();
    }

    @Override
    public void YSrequestTransCancel(int timeout, int cancelFlag) {
        cancelPending = true;
        new TransCancelTask(this).start();
    }

    @Override
    public void YSemvStop() {
        new ConfirmTransactionTask(this).start();
    }

    @Override
    public void YSemvOnlineDataProcess(int timeOut, String data55, int UseOnlineProcess) {
        new EmvOnlineProcessTask(this, data55).start();
    }

    /** data1: 0 AID, otherwise CA public key. */
    @Override
    public void YSemvUpdateParam(int bytesCode, int data1, byte[] data2, int data3) {
        new EmvParamUpdateThread(this, data1, data2).start();
    }

    @Override
    public void YSrequestShowPayQRcode(String merid, String amount, int operId) {
        showQRcode(merid, amount, operId);
    }

    @Override
    public void YSrequestQRcodePayResult(boolean flag, String content, int time) {
        new QrPayResultThread(this, content, flag, time).start();
    }

    @Override
    public void YSinitRecord(String filePath, int iscover) {
        new InitRecordTask(this).start();
    }

    @Override
    public void YSaddRecord(String filePath, byte[] data) {
        new AddRecordTask(this, data).start();
    }

    @Override
    public void YSupdateRecord(String filePath, int lineNumber, byte[] data) {
        new UpdateRecordTask(this, lineNumber, data).start();
    }

    @Override
    public void YSreadRecord(String filePath, int lineNumber) {
        new ReadRecordTask(this, lineNumber).start();
    }

    // ------------------------------------------------------------ not offered by the TY readers
    // (no printer, no APDU pass-through, no firmware upgrade here); nothing in the app calls them.

    @Override
    public boolean closeCard() {
        return false;
    }

    @Override
    public boolean openCard() {
        return false;
    }

    @Override
    public boolean resetCard() {
        return false;
    }

    @Override
    public String sendAPDU(byte[] commandAPDU) {
        return null;
    }

    @Override
    public void emvStart(int timeoutSeconds, int tradeFlag, String amount, String otherAmount,
                         String transactionCurrencyCode, String transcationDate, boolean isCheckGMKey,
                         int transcationTypePram) {
        error("FF", "emvStart不支持");
    }

    @Override
    public void emvOnlineDataProcess(int timeoutSeconds, String data55, int scriptNum) {
        error("FF", "emvOnlineDataProcess不支持");
    }

    @Override
    public void emvUpdateParam(int timeoutSeconds, int CAParamNum, byte[] CAParamStream, int InitParamStream) {
        error("FF", "emvUpdateParam不支持");
    }

    @Override
    public HashMap getDeviceIdentifyInfo() {
        return null;
    }

    @Override
    public HashMap getDeviceKSNInfo() {
        return null;
    }

    @Override
    public void requestPrintData(String[] printData, int algo) {
        if (listener != null) {
            listener.onReceivePrintOver(false);
        }
    }

    @Override
    public boolean printSalesSlip(SalesSlip salesSlip, byte hasHead) {
        return false;
    }

    @Override
    public boolean printCustomSalesSlip(byte hasHead, Object obj) {
        return false;
    }

    @Override
    public boolean reprintSalesSlip() {
        return false;
    }

    @Override
    public String getIso8583Feild117Info() {
        return null;
    }

    @Override
    public String getIso8583Feild59() {
        return null;
    }

    @Override
    public void requestGetCardCode(int timeout, int codeType) {
        error("FF", "requestGetCardCode不支持");
    }

    @Override
    public void YSrequestCardSwiperWithQRCode(int timeOutically, byte[] checkModes, String amount, int iSAYC,
                                              String cardcharecode, String merid, String operId) {
        ysUnsupported("YSrequestCardSwiperWithQRCode");
    }

    @Override
    public void checkCardWithQRCode(int timeouts, byte[] keySelectTypes, String transactionTypes, String amount,
                                    byte cardTypes, boolean useRandomPwdKey, String merid, String operId) {
        error("FF", "checkCardWithQRCode不支持");
    }

    @Override
    public void YSupgrade(byte[] map, DevicePCSerialComInterface devicePCSerialComInterface) {
        ysUnsupported("YSupgrade");
    }

    @Override
    public void YSrequestShowCash(ArrayList strArrayList, int timeout) {
        ysUnsupported("YSrequestShowCash");
    }

    @Override
    public void YSrequestICCardISExist() {
        ysUnsupported("YSrequestICCardISExist");
    }

    // ------------------------------------------------------------ for the tasks

    /** {isKeyboard}, or null when the reader doesn't answer. */
    HashMap<String, String> getDeviceInfo() {
        return device.getDeviceInfo();
    }

    /** Loads the PIN and MAC working keys (key 32 hex + check value each); one result per key. */
    boolean[] updateWorkingKey(String pinKey, String macKey) {
        return new boolean[]{loadKey(0, pinKey), loadKey(1, macKey)};
    }

    private boolean loadKey(int type, String keyAndCheckValue) {
        return device.updateWorkKey(type, HexUtils.hexToBytes(keyAndCheckValue.substring(0, 32)),
                HexUtils.hexToBytes(keyAndCheckValue.substring(32)));
    }

    /** The reader's PIN block (ISO 0, PIN key) of userPin and the card just read, or null. */
    String getEncPinblock(String userPin) {
        StringBuilder field = new StringBuilder("0").append(Integer.toHexString(userPin.length())).append(userPin);
        while (field.length() < 16) {
            field.append('F');
        }
        HashMap<String, String> map = device.getEncPinblock(field.toString(), (byte) 0, (byte) 60);
        return map != null && "9000".equals(map.get("pinErrorCode")) ? map.get("encPinblock") : null;
    }

    /** The MAC input: the fields that are not null, in order. */
    String getMacData(String[] fields) {
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            if (field != null) {
                sb.append(field);
            }
        }
        return sb.toString();
    }

    /** Yuan to fen: "12.5" -> "1250". */
    String conversionAmount(String amount) {
        return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    /** The reader's limit in fen (BCD digits) to yuan: "000000050000" -> "500.00". */
    String conversionLimitAmount(String limitAmt) {
        return new BigDecimal(limitAmt).movePointLeft(2).toPlainString();
    }

    /** Left-pads an amount with zeros to 12 digits. */
    String paddingLeft(String amount) {
        StringBuilder sb = new StringBuilder(amount);
        while (sb.length() < 12) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** The next flow number, six digits, 999999 -> 000001. */
    String updateFlowNum(String flowNum) {
        long next = Long.parseLong(flowNum) + 1;
        return String.format("%06d", next > 999999 ? 1 : next);
    }

    /** value as two bytes, high byte first. */
    byte[] transIntToHexstr(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** Writes a trade record to slot index. */
    boolean updateTradeInfo(int index, byte[] data) {
        return device.exchange("WRITE_RECORD", index, 0, data) != null;
    }

    /** Writes a trade record to slot index in 240-byte pieces (readers of PN 63256). */
    boolean update56TradeInfo(int index, byte[] data) {
        int offset = 0;
        do {
            byte[] piece = Arrays.copyOfRange(data, offset, Math.min(offset + 240, data.length));
            byte[] command = Arrays.copyOf(transIntToHexstr(offset), 2 + piece.length);
            System.arraycopy(piece, 0, command, 2, piece.length);
            if (device.exchange("WRITE_RECORD", index, 3, command) == null) {
                return false;
            }
            offset += 240;
        } while (offset < data.length);
        return true;
    }

    /** Shows a payment result: mode 0 success, 1 failure, 3 the GBK text of hexData. */
    void showQRcodePayResult(byte mode, String hexData, int flag) {
        device.exchange("SHOW_QR_RESULT", mode, 0, hexData == null ? new byte[0] : HexUtils.hexToBytes(hexData));
    }

    /** Hands the issuer's answer to the card; returns the card's reply (TLV, lower-case hex). */
    String ICTradeResponse(String request) {
        byte[] reply = device.exchange("IC_TRADE_RESPONSE", 0, 0, HexUtils.hexToBytes(request));
        return reply == null ? null : Utils.bytesToHexString(reply, reply.length);
    }

    /** For each tag, its whole TLV as it appears in icData, or null. */
    String[] getData(String icData, String[] tags) {
        if (icData == null) {
            return null;
        }
        TlvItem[] items = new TlvParser(tags).parse(HexUtils.hexToBytes(icData));
        String[] values = new String[tags.length];
        for (int k = 0; k < tags.length; k++) {
            for (TlvItem item : items) {
                if (item.getTag().equalsIgnoreCase(tags[k])) {
                    values[k] = (item.getTag() + (item.getLength() > 127 ? "81" : "")
                            + String.format("%02x", item.getLength()) + HexUtils.bytesToHex(item.getValue())).toLowerCase();
                }
            }
        }
        return values;
    }
}
