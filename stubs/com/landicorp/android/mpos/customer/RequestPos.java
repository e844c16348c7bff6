// Stand-in for the landicorp mPOS SDK's RequestPos (com.landicorp.android.mpos.customer, the M35
// reader), which can't be had: the requests LIANDI_PayManger makes, answered by the one simulated
// reader (standin.reader.SimulatedReader). As in the SDK, each request returns at once and its
// result reaches the ICallBackPosInteface from a worker thread.
package com.landicorp.android.mpos.customer;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.reader.SimulatedReader;

public class RequestPos {

    private static final String TAG = "LandiPos";
    // error codes and request types of onReceiveError
    private static final String NOT_CONNECTED = "8E", KEY_ERROR = "8C", CANCELLED = "8A", TIMEOUT = "8B", IO_ERROR = "8F";
    private static final int TYPE_DEVICE = 1, TYPE_SIGN = 3, TYPE_CARD = 4, TYPE_MAC = 5, TYPE_OTHER = 255;
    private static final int CARD_WAIT_SECONDS = 60;

    private static RequestPos instance;
    private final SimulatedReader reader = SimulatedReader.get();
    private Context context;
    private ICallBackPosInteface callBack;
    private boolean log;
    private volatile CountDownLatch cancel;

    public static synchronized RequestPos getInstance(Context context) {
        if (instance == null) {
            instance = new RequestPos();
        }
        instance.context = context;
        return instance;
    }

    public void setCallBack(ICallBackPosInteface callBack) {
        this.callBack = callBack;
    }

    public void setLogCtrl(boolean on) {
        log = on;
    }

    public boolean isConnected() {
        return reader.isConnected();
    }

    public void requestOpenDevice(int connectType, final String address, int timeout) {
        run(TYPE_DEVICE, false, () -> {
            try {
                reader.connect(context, address);
                callBack.onReceiveOpenDevice(true);
            } catch (IllegalArgumentException e) { // not a Bluetooth address
                callBack.onReceiveOpenDevice(false);
            }
        });
    }

    public void requestCloseDevice() {
        run(TYPE_DEVICE, false, () -> {
            reader.disconnect(context);
            callBack.onReceiveCloseDevice(true);
        });
    }

    /** Answers the reader's serial (KSN) and firmware version. */
    public void requestDeviceInfo(int timeout) {
        run(TYPE_DEVICE, true, () -> callBack.onReceiveDeviceInfo(reader.ksn(), reader.firmware()));
    }

    /**
     * Loads the working keys of the sign-in: workKey holds the PIN, MAC and track keys, each 16
     * bytes encrypted under the master key followed by its 4-byte check value (120 hex digits).
     */
    public void requestPosSignUp(String terminalSn, final String workKey, int timeout) {
        run(TYPE_SIGN, true, () -> {
            boolean ok = workKey != null && workKey.length() >= 120;
            for (int type = 0; ok && type < 3; type++) { // SimulatedReader.KEY_PIN, KEY_MAC, KEY_TDK
                String key = workKey.substring(type * 40, type * 40 + 40);
                ok = reader.loadWorkingKey(type, SimulatedReader.hex(key.substring(0, 32)),
                        SimulatedReader.hex(key.substring(32)));
            }
            callBack.onReceiveSignUp(ok);
        });
    }

    /**
     * Asks for a card (swipe, insert or tap), then the PIN on the reader's keypad, and answers the
     * card's data; random is the app's, echoed back.
     */
    public void checkCard(int mode, final byte[] random, final String amountFen, String time, byte type) {
        run(TYPE_CARD, true, () -> {
            if (!reader.keysLoaded()) {
                callBack.onReceiveError(KEY_ERROR, TYPE_CARD, "设备未签到");
                return;
            }
            String failure = waitForCard();
            if (failure != null) {
                callBack.onReceiveError(failure, TYPE_CARD, failure.equals(CANCELLED) ? "交易已取消" : "刷卡超时");
                return;
            }
            String pan = reader.pan();
            boolean chip = reader.chip();
            String pin = reader.pin().isEmpty() ? "FFFFFFFFFFFFFFFF" : reader.pinBlock(reader.pin(), pan);
            callBack.onReceiveCardInfo(chip ? "02" : "01", reader.ksn(), reader.terminalNo(), "",
                    reader.encryptTrack(reader.track2()), "", pin, SimulatedReader.hex(random), pan,
                    reader.expiry(), reader.holder(), chip ? reader.cardSeq().substring(1) : "",
                    chip ? reader.field55(amountFen) : "");
        });
    }

    /** Ends the trade in progress: a card read still waiting answers CANCELLED. */
    public void cancelTrade() {
        CountDownLatch waiting = cancel;
        if (waiting != null) {
            waiting.countDown();
        }
    }

    /** MAC (ANSI X9.19) of the data under the MAC key: its first 4 bytes, then the rest. */
    public void requestMacDataEnc(byte[] random, final byte[] data, int timeout) {
        run(TYPE_MAC, true, () -> {
            if (!reader.keysLoaded()) {
                callBack.onReceiveError(KEY_ERROR, TYPE_MAC, "设备未签到");
                return;
            }
            String mac = reader.mac(data);
            callBack.onReceiveMacDataEnc(mac.substring(0, 8), mac.substring(8));
        });
    }

    /** Shows the QR code on the reader's screen for the given seconds. */
    public void craeteQrcodImage(String content, int seconds) {
        run(TYPE_OTHER, true, () -> callBack.onCreateQrCodeImageSuccess());
    }

    /**
     * Sends the firmware file to the reader, reporting the bytes sent of the total; the reader
     * installs it if it is an M35 image that arrived whole.
     */
    public void updateFirmware(final String path) {
        run(TYPE_OTHER, true, () -> {
            try (InputStream in = new FileInputStream(path)) {
                int total = in.available(), sent = 0, n;
                byte[] block = new byte[4096];
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                while ((n = in.read(block)) > 0) {
                    image.write(block, 0, n);
                    sent += n;
                    callBack.onUpdateFirmwarePercent(sent, total);
                }
                if (!reader.installFirmware("M35", image.toByteArray())) {
                    throw new IOException("not an M35 firmware image");
                }
                callBack.onUpdateFirmwareSuccess();
            } catch (IOException e) {
                callBack.onReceiveError(IO_ERROR, TYPE_OTHER, "固件升级失败");
            }
        });
    }

    // ---------------------------------------------------------------- the reader's side

    private void run(final int type, final boolean needsDevice, final Runnable request) {
        new Thread(() -> {
            if (log) {
                Log.d(TAG, "request type " + type);
            }
            if (needsDevice && !reader.isConnected()) {
                callBack.onReceiveError(NOT_CONNECTED, type, "设备未连接");
            } else {
                request.run();
            }
        }).start();
    }

    /** null when the user presents the card, else CANCELLED or TIMEOUT. */
    private String waitForCard() {
        switch (reader.action()) {
            case CARD:
                return null;
            case CANCEL:
                return CANCELLED;
            default:
                cancel = new CountDownLatch(1);
                try {
                    return cancel.await(CARD_WAIT_SECONDS, TimeUnit.SECONDS) ? CANCELLED : TIMEOUT;
                } catch (InterruptedException e) {
                    return CANCELLED;
                } finally {
                    cancel = null;
                }
        }
    }
}
