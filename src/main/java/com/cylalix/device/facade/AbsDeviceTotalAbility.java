package com.cylalix.device.facade;

import android.content.Context;

import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.inter.AndroidDeviceApi;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogManager;

import java.util.Arrays;
import java.util.HashMap;

import standin.reader.SimulatedReader;
import standin.reader.TyFirmware;

/**
 * The commands of a TY reader other than swipe, PIN and confirm (see DeviceTotalAbility), each
 * built from the template cmdProvider names. Every command goes through transCommand.
 *
 * The reader itself is simulated: the Bluetooth link (openDevice, transCommand) drives the
 * simulated reader's firmware (standin.reader.TyFirmware over SimulatedReader) instead of a
 * Bluetooth socket.
 */
public abstract class AbsDeviceTotalAbility implements AndroidDeviceApi {

    private static final String TAG = "TYDevice";
    protected final IAbilityCommand cmdProvider;
    private final Context context;

    public AbsDeviceTotalAbility(IAbilityCommand cmdProvider, Context context) {
        this.cmdProvider = cmdProvider;
        this.context = context;
    }

    public abstract boolean confirmTransaction(String... param);

    public abstract HashMap<String, String> getEncPinblock(String pin, byte mode, Object... params);

    public abstract HashMap<String, String> swipeCard(String amount, String appTime,
                                                      byte transactionType, byte timeout, Object... param);

    // ------------------------------------------------------------ link (simulated)

    /** Opens the Bluetooth link to the reader at that address. */
    public void openDevice(String address) {
        TyFirmware.get().connect(context, address);
    }

    public void closeDevice() {
        TyFirmware.get().disconnect(context);
    }

    public boolean isDeviceConnected() {
        return SimulatedReader.get().isConnected();
    }

    public TYDeviceType getDeviceType() {
        return TYDeviceType.BT_DEVICE;
    }

    @Override
    public int transCommand(byte[] command, int len, byte[] response, long timeoutMillis) {
        byte[] reply = TyFirmware.get().transmit(Arrays.copyOf(command, len));
        if (reply == null) {
            return -3;
        }
        int n = Math.min(reply.length, response.length);
        System.arraycopy(reply, 0, response, 0, n);
        return n;
    }

    public int transcommand(byte[] command, int len, byte[] response, int timeoutMillis) {
        return transCommand(command, len, response, timeoutMillis);
    }

    // ------------------------------------------------------------ commands

    /**
     * Sends the named command with P1, P2 and data (short or extended Lc); returns the reply data
     * when the status word is 9000, otherwise null.
     */
    public byte[] exchange(String name, int p1, int p2, byte[] data) {
        byte[] head = GPMethods.str2bytes(cmdProvider.getCommand(name));
        int off = data.length > 255 ? 7 : 5;
        byte[] cmd = Arrays.copyOf(head, off + data.length);
        cmd[2] = (byte) p1;
        cmd[3] = (byte) p2;
        if (off == 7) {
            cmd[4] = 0;
            cmd[5] = (byte) (data.length >> 8);
            cmd[6] = (byte) data.length;
        } else {
            cmd[4] = (byte) data.length;
        }
        System.arraycopy(data, 0, cmd, off, data.length);
        byte[] response = new byte[1600];
        int ret = transcommand(cmd, cmd.length, response, 3000);
        if (ret < 2 || response[ret - 2] != (byte) 0x90 || response[ret - 1] != 0) {
            LogManager.printLog("d", TAG, name + " failed, ret " + ret);
            return null;
        }
        return Arrays.copyOf(response, ret - 2);
    }

    private String info(int item) {
        byte[] value = exchange("GET_INFO", item, 0, new byte[0]);
        return value == null ? null : new String(value);
    }

    /** The reader's chip serial number (KSN). */
    public String getDeviceCSN() {
        return info(1);
    }

    public String getDeviceSN() {
        return info(2);
    }

    /** The product number, as hex of its text. */
    public String getDevicePN() {
        byte[] value = exchange("GET_INFO", 3, 0, new byte[0]);
        return value == null ? null : GPMethods.bytesToHexString(value);
    }

    /** The firmware version, as hex of its text. */
    public String getDeviceVersion() {
        byte[] value = exchange("GET_INFO", 4, 0, new byte[0]);
        return value == null ? null : GPMethods.bytesToHexString(value);
    }

    /** {terminalNum}, or null. */
    public HashMap<String, String> getMerTerNum() {
        String terminal = info(5);
        if (terminal == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("terminalNum", terminal);
        return map;
    }

    /** Batch number (6 digits) followed by the flow number (6 digits). */
    public String getBatchFlowNum() {
        return info(6);
    }

    public boolean updateBatchFlowNum(String batchFlowNum) {
        return exchange("SET_BATCH_FLOW", 0, 0, batchFlowNum.getBytes()) != null;
    }

    /** Whether the master key, the PIN key and the MAC key are loaded, in that order. */
    public boolean[] queryWorkKeysUpdated() {
        String flags = info(7);
        boolean[] loaded = new boolean[3];
        for (int i = 0; flags != null && i < 3; i++) {
            loaded[i] = flags.charAt(i) == '1';
        }
        return loaded;
    }

    /** {isKeyboard: "1" when the reader has a PIN pad, else "0"}, or null. */
    public HashMap<String, String> getDeviceInfo() {
        String keyboard = info(8);
        if (keyboard == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("isKeyboard", keyboard);
        return map;
    }

    /**
     * Loads a working key (type 0 PIN, 1 MAC, 2 track), encrypted under the master key; the reader
     * checks it against checkValue.
     */
    public boolean updateWorkKey(int type, byte[] encryptedKey, byte[] checkValue) {
        byte[] data = Arrays.copyOf(encryptedKey, encryptedKey.length + checkValue.length);
        System.arraycopy(checkValue, 0, data, encryptedKey.length, checkValue.length);
        return exchange("LOAD_WORK_KEY", type, 0, data) != null;
    }

    /** {resultMac}, or null; flag is 0x80 for data of 256 bytes or more. */
    public HashMap<String, String> calculateMac(byte[] data, byte flag) {
        byte[] mac = exchange("CALCULATE_MAC", flag & 0xff, 0, data);
        if (mac == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("resultMac", GPMethods.bytesToHexString(mac));
        return map;
    }

    public boolean updateAID(byte[] aid) {
        return exchange("UPDATE_EMV_PARAM", 0, 0, aid) != null;
    }

    public boolean updateRID(byte[] rid) {
        return exchange("UPDATE_EMV_PARAM", 1, 0, rid) != null;
    }

    /** Cancels what the reader waits for (card, PIN); a swipe cut short then reports 0011. */
    public boolean cancel() {
        DeviceTotalAbility.isCancel = true;
        return exchange("CANCEL", 0, 0, new byte[0]) != null;
    }
}
