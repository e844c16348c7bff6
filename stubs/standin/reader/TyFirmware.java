// Stand-in for the firmware of the TY633/TY711 Bluetooth readers (the cylalix layer, tags 4/8/18),
// which can't be had: it answers the command APDUs that layer sends (CLA F0, the templates of
// com.cylalix.device.command.TYAbilityCommand plus the raw F054/F07F commands of its tasks) and
// computes each answer over the one SimulatedReader. The model follows the reader's Bluetooth
// name: TY63250/TY633* have no keypad (PN 63250/63256), the others (TY711, YPOS_10, MP46) have one
// (PN 71249).
package standin.reader;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

public final class TyFirmware {

    private static final TyFirmware INSTANCE = new TyFirmware();
    private static final Charset GBK = Charset.forName("GBK");

    private boolean keypad;
    private String pn = "TY71249";
    private String batchFlow = "000001000001";
    private final byte[][] records = new byte[3][];
    private String amountFen = "0";
    private String pan;
    private volatile String display = "";

    public static TyFirmware get() {
        return INSTANCE;
    }

    /** Opens the Bluetooth link to the reader at that address (see SimulatedReader.connect). */
    public void connect(Context context, String address) {
        String name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
        keypad = name == null || !name.startsWith("TY63");
        pn = name != null && name.startsWith("TY63250") ? "TY63250"
                : name != null && name.startsWith("TY633") ? "TY63256" : "TY71249";
        SimulatedReader.get().connect(context, address);
    }

    public void disconnect(Context context) {
        SimulatedReader.get().disconnect(context);
    }

    /** What the reader's screen shows: the last QR code, payment result or message. */
    public String display() {
        return display;
    }

    /** One command in, its reply (data, SW1, SW2) out; null when no link is open. */
    public synchronized byte[] transmit(byte[] apdu) {
        SimulatedReader r = SimulatedReader.get();
        if (!r.isConnected()) {
            return null;
        }
        if (apdu.length < 5 || apdu[0] != (byte) 0xF0) {
            return sw(0x6E00);
        }
        int p1 = apdu[2] & 0xff;
        int p2 = apdu[3] & 0xff;
        byte[] data = data(apdu);
        try {
            switch (apdu[1] & 0xff) {
                case 0xA0:
                    return info(r, p1);
                case 0xA1:
                    batchFlow = new String(data, GBK);
                    return ok(new byte[0]);
                case 0xA2:
                    return ok(SimulatedReader.hex(r.mac(data)));
                case 0xA3:
                    boolean loaded = data.length > 16 && r.loadWorkingKey(p1,
                            Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, data.length));
                    return loaded ? ok(new byte[0]) : sw(0x6988);
                case 0xA4:
                case 0xA5:
                    return ok(new byte[0]);
                case 0xA6:
                    if (data.length > 0) {
                        display = new String(data, GBK);
                    }
                    return ok(new byte[0]);
                case 0xA7:
                    return swipe(r, p2, data);
                case 0xA8:
                    return keypad ? pinBlock(r, r.pin()) : sw(0x6D00);
                case 0xA9:
                case 0xAA:
                    String field = SimulatedReader.hex(Arrays.copyOf(data, 8));
                    return pinBlock(r, field.substring(2, 2 + Integer.parseInt(field.substring(1, 2), 16)));
                case 0xAB:
                    return ok(SimulatedReader.hex(r.field55(amountFen)));
                case 0x54:
                    display = new String(data, 1, data.length - 1, GBK);
                    return ok(new byte[0]);
                case 0x55:
                    display = p1 == 0 ? "支付成功" : p1 == 1 ? "支付失败" : new String(data, GBK);
                    return ok(new byte[0]);
                case 0x7E:
                    return writeRecord(p1, p2, data);
                case 0x7F:
                    return readRecord(p1, p2, data);
                default:
                    return sw(0x6D00);
            }
        } catch (IllegalStateException e) {
            // working keys not loaded
            return sw(0x6985);
        }
    }

    private byte[] info(SimulatedReader r, int item) {
        String value;
        switch (item) {
            case 1:
            case 2:
                value = r.ksn();
                break;
            case 3:
                value = pn;
                break;
            case 4:
                value = r.firmware();
                break;
            case 5:
                value = r.terminalNo();
                break;
            case 6:
                value = batchFlow;
                break;
            case 7:
                value = "1" + (r.keyLoaded(SimulatedReader.KEY_PIN) ? "1" : "0")
                        + (r.keyLoaded(SimulatedReader.KEY_MAC) ? "1" : "0");
                break;
            case 8:
                value = keypad ? "1" : "0";
                break;
            default:
                return sw(0x6A86);
        }
        return ok(value.getBytes(GBK));
    }

    /**
     * The swipe command: amount (6 BCD), time (6 BCD), type, timeout, host random. The card is
     * read at once as the settings say: a chip card is first only detected (reply type 01, no
     * data) and read by the P2 0x42 swipe that follows.
     */
    private byte[] swipe(SimulatedReader r, int p2, byte[] data) {
        amountFen = Long.toString(Long.parseLong(SimulatedReader.hex(Arrays.copyOf(data, 6))));
        if (r.action() == SimulatedReader.Action.CANCEL) {
            return sw(0x8005);
        }
        if (r.action() == SimulatedReader.Action.NO_CARD) {
            return sw(0x8004);
        }
        if (r.chip() && p2 != 0x42) {
            return ok(new byte[]{0x01});
        }
        pan = r.pan();
        String track2 = r.track2();
        // without a track key (the YS sign-in loads only the PIN and MAC keys) track 2 goes in clear
        String encTrack2 = r.keyLoaded(SimulatedReader.KEY_TDK) ? r.encryptTrack(track2) : bcd(track2.replace('=', 'D'));
        byte[] random = new byte[4];
        new SecureRandom().nextBytes(random);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (r.chip()) {
            out.write(0x01);
            tlv(out, 1, bcd(r.cardSeq().substring(1)));
            tlv(out, 2, bcd(pan));
            tlv(out, 3, r.field55(amountFen));
            tlv(out, 4, encTrack2);
            tlv(out, 5, r.expiry());
        } else {
            out.write(0x00);
            tlv(out, 1, bcd(pan));
            tlv(out, 2, encTrack2);
            tlv(out, 4, r.expiry());
            tlv(out, 5, bcd(r.serviceCode()));
        }
        tlv(out, 6, SimulatedReader.hex(random));
        return ok(out.toByteArray());
    }

    private byte[] pinBlock(SimulatedReader r, String pin) {
        return pan == null ? sw(0x6985) : ok(SimulatedReader.hex(r.pinBlock(pin, pan)));
    }

    private byte[] writeRecord(int index, int p2, byte[] data) {
        if (index > 2) {
            return sw(0x6A83);
        }
        if (p2 == 0x03) {
            int offset = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            byte[] old = offset == 0 || records[index] == null ? new byte[0] : records[index];
            byte[] rec = Arrays.copyOf(old, offset + data.length - 2);
            System.arraycopy(data, 2, rec, offset, data.length - 2);
            records[index] = rec;
        } else {
            records[index] = data;
        }
        return ok(new byte[0]);
    }

    private byte[] readRecord(int index, int p2, byte[] data) {
        byte[] rec = index > 2 ? null : records[index];
        if (rec == null) {
            return sw(0x6A83);
        }
        if (p2 == 0x02) {
            return ok(new byte[]{(byte) (rec.length >> 8), (byte) rec.length});
        }
        if (p2 == 0x03) {
            int offset = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            int size = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
            return ok(Arrays.copyOfRange(rec, Math.min(offset, rec.length), Math.min(offset + size, rec.length)));
        }
        return ok(rec);
    }

    /** The command data after Lc: short (one byte) or extended (00 and two bytes). */
    private static byte[] data(byte[] apdu) {
        if (apdu.length <= 5) {
            return new byte[0];
        }
        if (apdu[4] == 0 && apdu.length >= 7) {
            int len = ((apdu[5] & 0xff) << 8) | (apdu[6] & 0xff);
            return Arrays.copyOfRange(apdu, 7, Math.min(7 + len, apdu.length));
        }
        return Arrays.copyOfRange(apdu, 5, Math.min(5 + (apdu[4] & 0xff), apdu.length));
    }

    private static String bcd(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    private static void tlv(ByteArrayOutputStream out, int tag, String hexValue) {
        byte[] v = SimulatedReader.hex(hexValue);
        out.write(tag);
        out.write(v.length);
        out.write(v, 0, v.length);
    }

    private static byte[] ok(byte[] data) {
        byte[] reply = Arrays.copyOf(data, data.length + 2);
        reply[data.length] = (byte) 0x90;
        return reply;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
