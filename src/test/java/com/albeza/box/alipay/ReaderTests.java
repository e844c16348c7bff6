package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.reader.SimulatedReader.des3;
import static standin.reader.SimulatedReader.hex;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import standin.reader.SimulatedReader;

/**
 * What the pay manager tests share (run them with @Config(application = ReaderTests.FreshApp.class)):
 * connecting a reader, the events the pay manager sends, this test's working keys, and the reader's
 * crypto recomputed from outside (PIN block, tracks, X9.19 MAC).
 */
public abstract class ReaderTests {

    /** The app, with a PayMangerUtil of its own (the singleton would keep the first test's application). */
    public static class FreshApp extends CustomApplcation {
        @Override
        public void onCreate() {
            try {
                Field instance = PayMangerUtil.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            super.onCreate();
        }
    }

    protected final SimulatedReader reader = SimulatedReader.get();
    /** This test's working keys: PIN, MAC, track. */
    protected final byte[] pinKey = key(), macKey = key(), tdk = key();
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    private final UINotifyListener listener = (what, obj) -> events.add(new Object[]{what, obj});

    @After
    public void release() {
        PayMangerUtil.getInstance().destroy();
        PayMangerUtil.getInstance().stopListening();
        reader.disconnect(RuntimeEnvironment.getApplication());
        for (String p : new String[]{"model", "card.chip", "card.expiry", "action"}) {
            System.clearProperty("reader." + p);
        }
    }

    /** The pay manager of that tag, connected to a reader of that name. */
    protected PayManger connect(int tag, String name) {
        PayMangerUtil.getInstance().createPayManger(tag);
        PayManger pm = PayMangerUtil.getInstance().getPayManger();
        pm.addUINotifyListener(listener);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:" + (10 + tag));
        shadowOf(device).setName(name);
        pm.connectionDevice(device);
        assertEquals("打开设备成功", await(13));
        return pm;
    }

    protected PayManger connectAndGetKsn(int tag, String name) {
        PayManger pm = connect(tag, name);
        assertTrue(pm.isDeviceConnected());
        pm.getSKN();
        assertEquals(reader.ksn(), await(6));
        return pm;
    }

    protected PayManger signedIn(int tag, String name) {
        PayManger pm = connectAndGetKsn(tag, name);
        pm.requestPosSignUp(0, 1, reader.ksn(), workKey(), 3000);
        await(104);
        return pm;
    }

    /** The data of the next event, whose code must be what; pokes run while waiting (5 s at most). */
    @SuppressWarnings("unchecked")
    protected <T> T await(int what, Runnable... pokes) {
        waitFor(() -> {
            for (Runnable poke : pokes) {
                poke.run();
            }
            return !events.isEmpty();
        });
        Object[] event = events.remove(0);
        assertEquals("event " + Arrays.toString(event), what, event[0]);
        return (T) event[1];
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static HashMap<String, String> swipe(String money, String deviceType, String merchantNo) {
        HashMap<String, String> data = new HashMap<>();
        data.put("money", money);
        data.put("md5", money);
        data.put("device_type", deviceType);
        data.put("YSmerchantNo", merchantNo);
        return data;
    }

    protected String workKey() {
        return SimulatedReader.workKey(pinKey, macKey, tdk);
    }

    /** The YS channel's sign-in keys: PIN key, MAC key, each encrypted under the master key + 3-byte check value. */
    protected String ysWorkKey() {
        StringBuilder sb = new StringBuilder();
        for (byte[] k : new byte[][]{pinKey, macKey}) {
            sb.append(hex(des3(SimulatedReader.masterKey(), k, Cipher.ENCRYPT_MODE)))
                    .append(hex(SimulatedReader.checkValue(k)), 0, 6);
        }
        return sb.toString();
    }

    protected Map<String, String> ysSignIn() {
        Map<String, String> sign = new HashMap<>();
        sign.put("intPosType", "0");
        sign.put("intKeyIndex", "1");
        sign.put("strChipCode", reader.ksn());
        sign.put("strEncData", ysWorkKey());
        sign.put("intTimeOut", "0");
        return sign;
    }

    protected static byte[] decrypt(byte[] key, String hexData) {
        return des3(key, hex(hexData), Cipher.DECRYPT_MODE);
    }

    /** cardPwd decrypts under the PIN key to the ISO 9564-0 block of the card's PIN, XORed with the PAN. */
    protected void assertPinBlock(String cardPwd) {
        String pan = reader.pan(), pin = reader.pin();
        byte[] block = decrypt(pinKey, cardPwd);
        byte[] panField = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        assertEquals(("0" + pin.length() + pin + "FFFFFFFFFFFFFFFF").substring(0, 16), hex(block));
    }

    /** transMac: the MAC of the MD5 of KSN, track, PIN block, amount, time and serial. */
    protected String transMac(Map<String, String> card, String track, String money) {
        return x919(macKey, hex(Md5.encode(card.get("divNo") + track + card.get("cardPwd") + money
                + card.get("transTime") + card.get("mbsSeqNo"))));
    }

    /** ANSI X9.19 of zero-padded data: DES-CBC under the key's left half, the last block under 3DES. */
    protected static String x919(byte[] key, byte[] data) {
        byte[] left = Arrays.copyOf(key, 16);
        System.arraycopy(key, 0, left, 8, 8);
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] v = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                v[j] ^= padded[i + j];
            }
            v = des3(i + 8 < padded.length ? left : key, v, Cipher.ENCRYPT_MODE);
        }
        return hex(v);
    }

    private static byte[] key() {
        byte[] k = new byte[16];
        new SecureRandom().nextBytes(k);
        return k;
    }
}
