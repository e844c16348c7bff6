// Stand-in for the card reader itself (a device, which can't be had here): the one simulated
// Bluetooth reader that every vendor SDK stand-in in stubs/ drives. It computes what a reader
// computes from its settings (Java system properties, defaults below): the test card's tracks and
// ICC data, the PIN block, MACs, the KSN, and the working keys that sign-in loads under the
// terminal master key it shares with the backend stand-in.
package standin.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SimulatedReader {

    /** What the user does when the reader asks for a card: present it, press cancel, or nothing. */
    public enum Action { CARD, CANCEL, NO_CARD }

    public static final int KEY_PIN = 0, KEY_MAC = 1, KEY_TDK = 2;

    private static final SimulatedReader INSTANCE = new SimulatedReader();

    private final byte[][] workingKeys = new byte[3][];
    private String connectedAddress;

    public static SimulatedReader get() {
        return INSTANCE;
    }

    private static String setting(String name, String def) {
        return System.getProperty("reader." + name, def);
    }

    // ---------------------------------------------------------------- settings

    public String pan() {
        return setting("card.pan", "6222021202041234569");
    }

    /** YYMM */
    public String expiry() {
        return setting("card.expiry", "3012");
    }

    public boolean chip() {
        return Boolean.parseBoolean(setting("card.chip", "false"));
    }

    public String serviceCode() {
        return setting("card.serviceCode", chip() ? "220" : "101");
    }

    public String pin() {
        return setting("card.pin", "123456");
    }

    public String holder() {
        return setting("card.holder", "ZHANG SAN");
    }

    public Action action() {
        return Action.valueOf(setting("action", "CARD").toUpperCase(Locale.US));
    }

    /** The reader's serial number, which the app sends as deviceSn / ksn. */
    public String ksn() {
        return setting("ksn", "88600000000000012345");
    }

    public String terminalNo() {
        return setting("terminal", "10000001");
    }

    public String firmware() {
        return setting("firmware", "010205");
    }

    /**
     * Installs a firmware image: a first line "FIRMWARE FAMILY VERSION CRC" (the CRC-32 of the rest,
     * hex) and the code. When it is for that family and whole, the reader runs the new version
     * (its setting reader.firmware) and reports it from then on; otherwise nothing changes.
     */
    public boolean installFirmware(String family, byte[] image) {
        int end = 0;
        while (end < image.length && image[end] != '\n') {
            end++;
        }
        String[] head = new String(image, 0, end, StandardCharsets.US_ASCII).split(" ");
        CRC32 crc = new CRC32();
        crc.update(image, Math.min(end + 1, image.length), Math.max(image.length - end - 1, 0));
        if (head.length != 4 || !head[0].equals("FIRMWARE") || !head[1].equals(family)
                || !head[3].equalsIgnoreCase(Long.toHexString(crc.getValue()))) {
            return false;
        }
        System.setProperty("reader.firmware", head[2]);
        return true;
    }

    /** The reader's model, as its firmware reports it to an SDK that asks (e.g. ME15, ME30). */
    public String model() {
        return setting("model", "ME30");
    }

    /** The terminal master key, the same setting the backend stand-in reads. */
    public static byte[] masterKey() {
        return hex(System.getProperty("reader.tmk", "0123456789ABCDEFFEDCBA9876543210"));
    }

    // ---------------------------------------------------------------- connection

    /**
     * Opens the Bluetooth link to the reader at that address: Android then delivers
     * ACTION_ACL_CONNECTED for it, which is how the app learns that a reader is connected.
     */
    public void connect(Context context, String address) {
        connectedAddress = address;
        Arrays.fill(workingKeys, null);
        aclBroadcast(context, address, BluetoothDevice.ACTION_ACL_CONNECTED);
    }

    public void disconnect(Context context) {
        if (connectedAddress != null) {
            String address = connectedAddress;
            connectedAddress = null;
            aclBroadcast(context, address, BluetoothDevice.ACTION_ACL_DISCONNECTED);
        }
    }

    public boolean isConnected() {
        return connectedAddress != null;
    }

    private static void aclBroadcast(Context context, String address, String action) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        context.getApplicationContext().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    // ---------------------------------------------------------------- keys

    /**
     * Loads one working key sent encrypted under the master key; true when the clear key's check
     * value (3DES of zeros) starts with the given check value.
     */
    public boolean loadWorkingKey(int type, byte[] encryptedKey, byte[] checkValue) {
        byte[] clear = des3(masterKey(), encryptedKey, Cipher.DECRYPT_MODE);
        byte[] kcv = checkValue(clear);
        if (checkValue == null || checkValue.length == 0 || checkValue.length > kcv.length
                || !Arrays.equals(Arrays.copyOf(kcv, checkValue.length), checkValue)) {
            return false;
        }
        workingKeys[type] = clear;
        return true;
    }

    public boolean keysLoaded() {
        return workingKeys[KEY_PIN] != null && workingKeys[KEY_MAC] != null;
    }

    /** Whether the working key of that type (KEY_PIN, KEY_MAC, KEY_TDK) is loaded. */
    public boolean keyLoaded(int type) {
        return workingKeys[type] != null;
    }

    /** 4-byte check value of a clear key: the first bytes of 3DES(key, 00..00). */
    public static byte[] checkValue(byte[] clearKey) {
        return Arrays.copyOf(des3(clearKey, new byte[8], Cipher.ENCRYPT_MODE), 4);
    }

    /**
     * The sign-in key material of the backend's rule, in the layout the readers load: PIN key (16
     * bytes) + check value (4), MAC key + check value, track key + check value, each key encrypted
     * under the master key; 120 hex digits.
     */
    public static String workKey(byte[] pinKey, byte[] macKey, byte[] tdk) {
        StringBuilder sb = new StringBuilder();
        for (byte[] k : new byte[][]{pinKey, macKey, tdk}) {
            sb.append(hex(des3(masterKey(), k, Cipher.ENCRYPT_MODE))).append(hex(checkValue(k)));
        }
        return sb.toString();
    }

    /** Encrypts data (whole 8-byte blocks) with 3DES ECB under a loaded working key. */
    public byte[] encrypt(int type, byte[] data) {
        return des3(key(type), data, Cipher.ENCRYPT_MODE);
    }

    // ---------------------------------------------------------------- card

    /** Track 2 as the card carries it: PAN '=' YYMM service code discretionary data. */
    public String track2() {
        return pan() + "=" + expiry() + serviceCode() + "0000000000";
    }

    /** A track encrypted under the track key: its digits as BCD ('=' as D), padded with F. */
    public String encryptTrack(String track) {
        String bcd = track.replace('=', 'D');
        while (bcd.length() % 16 != 0) {
            bcd += "F";
        }
        return hex(des3(key(KEY_TDK), hex(bcd), Cipher.ENCRYPT_MODE));
    }

    /** The card's sequence number (chip cards). */
    public String cardSeq() {
        return "001";
    }

    /**
     * ICC data (field 55) of a chip read, as TLV hex: PAN, expiry, sequence, amount, date,
     * unpredictable number, ATC and an application cryptogram computed under the MAC key.
     */
    public String field55(String amountFen) {
        String amount = String.format(Locale.US, "%012d", Long.parseLong(amountFen));
        String date = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        String un = "1A2B3C4D";
        String atc = "0001";
        String cryptogram = mac(hex(amount + date + un + atc));
        String panBcd = pan().length() % 2 == 0 ? pan() : pan() + "F";
        return tlv("9F26", cryptogram) + tlv("9F27", "80") + tlv("9F10", "07010103A00000")
                + tlv("9F37", un) + tlv("9F36", atc) + tlv("95", "0000000000") + tlv("9A", date)
                + tlv("9C", "00") + tlv("9F02", amount) + tlv("5F2A", "0156") + tlv("82", "7C00")
                + tlv("9F1A", "0156") + tlv("5A", panBcd) + tlv("5F24", expiry() + "31")
                + tlv("5F34", cardSeq().substring(1));
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /** PIN block, ISO 9564 format 0 with the PAN, encrypted under the PIN key. */
    public String pinBlock(String pin, String pan) {
        String p = "0" + pin.length() + pin;
        while (p.length() < 16) {
            p += "F";
        }
        String digits = pan.substring(0, pan.length() - 1);
        String a = "0000" + digits.substring(digits.length() - 12);
        byte[] block = xor(hex(p), hex(a));
        return hex(des3(key(KEY_PIN), block, Cipher.ENCRYPT_MODE));
    }

    /** ANSI X9.19 retail MAC (8 bytes, hex) of the data under the MAC key, zero-padded. */
    public String mac(byte[] data) {
        byte[] k = key(KEY_MAC);
        byte[] k1 = Arrays.copyOf(k, 8);
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] v = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            v = des(k1, xor(v, Arrays.copyOfRange(padded, i, i + 8)), Cipher.ENCRYPT_MODE);
        }
        byte[] k2 = Arrays.copyOfRange(k, 8, 16);
        return hex(des(k1, des(k2, v, Cipher.DECRYPT_MODE), Cipher.ENCRYPT_MODE));
    }

    private byte[] key(int type) {
        if (workingKeys[type] == null) {
            throw new IllegalStateException("working keys not loaded: sign in first");
        }
        return workingKeys[type];
    }

    // ---------------------------------------------------------------- helpers

    public static byte[] des3(byte[] key16, byte[] data, int mode) {
        byte[] k = new byte[24];
        System.arraycopy(key16, 0, k, 0, 16);
        System.arraycopy(key16, 0, k, 16, 8);
        return crypt("DESede", k, data, mode);
    }

    private static byte[] des(byte[] key8, byte[] data, int mode) {
        return crypt("DES", key8, data, mode);
    }

    private static byte[] crypt(String alg, byte[] key, byte[] data, int mode) {
        try {
            Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(key, alg));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = (byte) (a[i] ^ b[i]);
        }
        return r;
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
