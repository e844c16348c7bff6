// Stand-in for the itron reader SDK's BLECommandController (com.itron.protol.android), which can't
// be had: every command is answered by the one simulated reader (standin.reader.SimulatedReader).
// As in the SDK, a command blocks its caller until the reader answers; null means no answer (no
// reader connected).
package com.itron.protol.android;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import standin.reader.SimulatedReader;

public class BLECommandController {

    private static final int OK = 0, TIMEOUT = 1, KEY_ERROR = 2, CANCELLED = 0x0a;

    private final SimulatedReader reader = SimulatedReader.get();
    private final Context context;
    private final CommunicationListener listener;
    private final Map<Integer, byte[]> userData = new HashMap<>();
    private boolean yinSheng;
    private volatile CountDownLatch exit;

    private BLECommandController(Context context, CommunicationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static BLECommandController GetInstance(Context context, CommunicationListener listener) {
        return new BLECommandController(context, listener);
    }

    /** Bluetooth LE or classic: the simulated reader answers both alike. */
    public void setConectStyle(boolean ble) {
    }

    /** 0 when the link to the reader at that address is open. */
    public int openDevice(String address) {
        try {
            reader.connect(context, address);
            return OK;
        } catch (IllegalArgumentException e) { // not a Bluetooth address
            return -1;
        }
    }

    public void closeDevice() {
        reader.disconnect(context);
        listener.onError(-200, "设备已断开");
    }

    public CommandReturn getTerminalTypeReNew() {
        if (!reader.isConnected()) {
            return null;
        }
        CommandReturn r = result(OK);
        r.deviceType = "M7";
        r.terminalNum = reader.ksn().getBytes();
        r.Return_PSAMNo = reader.terminalNo().getBytes();
        return r;
    }

    /** Each key: 16 bytes encrypted under the master key, then its check value. */
    public CommandReturn Get_RenewKey(byte[] pinKey, byte[] macKey, byte[] trackKey) {
        return Get_RenewKey(0, pinKey, macKey, trackKey);
    }

    /** As above; a null track key is left unloaded (the YS sign-in loads two keys). */
    public CommandReturn Get_RenewKey(int keyIndex, byte[] pinKey, byte[] macKey, byte[] trackKey) {
        if (!reader.isConnected()) {
            return null;
        }
        byte[][] keys = {pinKey, macKey, trackKey}; // SimulatedReader.KEY_PIN, KEY_MAC, KEY_TDK
        boolean ok = pinKey != null && macKey != null;
        for (int type = 0; ok && type < keys.length; type++) {
            if (keys[type] != null) {
                ok = keys[type].length > 16 && reader.loadWorkingKey(type, Arrays.copyOf(keys[type], 16),
                        Arrays.copyOfRange(keys[type], 16, keys[type].length));
            }
        }
        return result(ok ? OK : KEY_ERROR);
    }

    /** The next statEmvSwiper runs in the YS mode: its own track key, no random after the tracks. */
    public void setYinSheng(boolean on) {
        yinSheng = on;
    }

    /**
     * Asks for a card (swipe, insert or tap) for timeout seconds, then the PIN on the reader's
     * keypad; answers the card's data encrypted under the working keys.
     */
    public CommandReturn statEmvSwiper(int fileType, byte delayTime, byte comFlag, byte fsd, byte[] customField,
                                       byte[] random, String amount, byte[] extra, int timeout, TransactionInfo info) {
        boolean ys = yinSheng;
        yinSheng = false;
        if (!reader.isConnected()) {
            return null;
        }
        if (!reader.keysLoaded()) {
            return result(KEY_ERROR);
        }
        CommandReturn r = result(waitForCard(timeout));
        if (r.Return_Result != OK) {
            return r;
        }
        String pan = reader.pan();
        if (ys) {
            r.ysDesKey = newTrackKey();
        }
        byte[] track2 = SimulatedReader.hex(reader.encryptTrack(reader.track2()));
        r.Return_PSAMRandom = randomBytes(4);
        r.trackLengths = new int[]{0, track2.length, 0};
        r.Return_PSAMTrack = ys ? track2 : concat(track2, r.Return_PSAMRandom);
        r.Return_Track3 = new byte[0];
        listener.onWaitingPin();
        r.Return_PSAMPIN = reader.pin().isEmpty() ? SimulatedReader.hex("FFFFFFFFFFFFFFFFFFFFFFFF")
                : SimulatedReader.hex(reader.pinBlock(reader.pin(), pan));
        r.Return_ENCCardNo = pan.getBytes();
        r.cardexpiryDate = reader.expiry().getBytes();
        r.Return_TerSerialNo = reader.ksn().getBytes();
        r.Return_PSAMNo = reader.terminalNo().getBytes();
        if (reader.chip()) {
            r.CardType = 1;
            r.CardSerial = SimulatedReader.hex(reader.cardSeq().substring(1));
            r.emvDataInfo = SimulatedReader.hex(reader.field55(amount));
        }
        return r;
    }

    public CommandReturn Get_CardNo(int encrypt) {
        if (!reader.isConnected()) {
            return null;
        }
        CommandReturn r = result(waitForCard(30));
        if (r.Return_Result == OK) {
            r.Return_CardNo = reader.pan().getBytes();
        }
        return r;
    }

    /** Ends the command in progress: a swipe waiting for a card answers CANCELLED. */
    public CommandReturn Get_CommExit() {
        CountDownLatch waiting = exit;
        if (waiting != null) {
            waiting.countDown();
        }
        return result(OK);
    }

    /** MAC (ANSI X9.19, 8 bytes) of the data under the MAC key. */
    public CommandReturn Get_MAC(int keyIndex, int mode, byte[] random, byte[] data) {
        if (!reader.isConnected()) {
            return null;
        }
        if (!reader.keysLoaded()) {
            return result(KEY_ERROR);
        }
        CommandReturn r = result(OK);
        r.Return_PSAMMAC = SimulatedReader.hex(reader.mac(data));
        return r;
    }

    /** Shows the QR code on the reader's screen; the listener hears -124 once it is shown. */
    public CommandReturn generateQRCode(byte[] fsd, String content, int timeout) {
        if (!reader.isConnected()) {
            return null;
        }
        listener.onError(-124, "二维码已显示");
        return result(OK);
    }

    /** param: 0, category, section id. */
    public CommandReturn getTerminalParameters(byte[] param) {
        if (!reader.isConnected()) {
            return null;
        }
        byte[] data = userData.containsKey((int) param[2]) ? userData.get((int) param[2]) : new byte[0];
        CommandReturn r = result(OK);
        r.terminalParameters = concat(new byte[]{param[1], param[2], (byte) (data.length >> 8), (byte) data.length}, data);
        return r;
    }

    /** param: length (2 bytes), category, section id, data length (2 bytes), data. */
    public CommandReturn saveParameters(byte[] param) {
        if (!reader.isConnected()) {
            return null;
        }
        int length = (param[4] & 0xFF) << 8 | param[5] & 0xFF;
        userData.put((int) param[3], Arrays.copyOfRange(param, 6, 6 + length));
        return result(OK);
    }

    /** EMV parameters: the simulated reader accepts them. */
    public CommandReturn updateTerminalParameters(int emvType, int type, byte[] data) {
        return reader.isConnected() ? result(OK) : null;
    }

    /** The issuer's answer to an online chip transaction: the simulated card accepts it. */
    public CommandReturn secondIssuanceRe(String result, byte[] authorisationResponseCode) {
        if (!reader.isConnected()) {
            return null;
        }
        CommandReturn r = result(OK);
        r.resuiltDataIC = new byte[0];
        r.resuiltScriptIC = new byte[0];
        return r;
    }

    // ---------------------------------------------------------------- the reader's side

    private int waitForCard(int timeoutSeconds) {
        listener.onWaitingcard();
        switch (reader.action()) {
            case CARD:
                return OK;
            case CANCEL:
                return CANCELLED;
            default:
                exit = new CountDownLatch(1);
                try {
                    if (exit.await(timeoutSeconds, TimeUnit.SECONDS)) {
                        return CANCELLED;
                    }
                    listener.onTimeout();
                    return TIMEOUT;
                } catch (InterruptedException e) {
                    return CANCELLED;
                } finally {
                    exit = null;
                }
        }
    }

    /** A fresh track key, loaded as the reader's TDK; answered encrypted under the master key + check value. */
    private byte[] newTrackKey() {
        byte[] key = randomBytes(16);
        byte[] encrypted = SimulatedReader.des3(SimulatedReader.masterKey(), key, Cipher.ENCRYPT_MODE);
        byte[] checkValue = SimulatedReader.checkValue(key);
        reader.loadWorkingKey(SimulatedReader.KEY_TDK, encrypted, checkValue);
        return concat(encrypted, checkValue);
    }

    private static CommandReturn result(int code) {
        CommandReturn r = new CommandReturn();
        r.Return_Result = code;
        return r;
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
