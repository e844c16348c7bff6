/*
 * Runs the M7 (tag 22) and M35 (tag 24) pay managers end to end against the simulated reader,
 * through the helpers in ReaderTests. Each call to the pay manager is followed by an await of the
 * one event it raises, in order, because await takes the oldest queued event and fails on a
 * different code. The tests cover KSN, sign-in with good and spoilt keys, card reads checked by
 * recomputing the reader's crypto, QR display and cancelled swipes. They also check that a
 * listener may remove itself while it is being notified.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.reader.SimulatedReader.hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import standin.reader.SimulatedReader;

/** The M7 (itron) and M35 (landicorp) families end to end over the simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderTests.FreshApp.class)
public class M7M35PayMangerTest extends ReaderTests {

    @Test
    public void m7SignsInReadsCardsOnBothChannelsAndShowsQr() {
        PayManger pm = connected(22, "M7-0001");
        pm.getSKN();
        assertEquals(reader.ksn(), await(6));
        // A spoilt key on the M7 raises event 10 with the key-loading failure text, not event 16.
        // The connection stays usable, so a good key then signs in.
        pm.requestPosSignUp(0, 1, reader.ksn(), badWorkKey(), 3000);
        assertEquals("灌入工作密钥失败", await(10));
        pm.requestPosSignUp(0, 1, reader.ksn(), workKey(), 3000);
        await(104);
        pm.swiperCard(swipe("12.50", "", "M0001"));
        assertCard(await(8), tdk, "track");

        // YS channel: PIN and MAC keys of 16 + 3 bytes; the reader sends its own track key and a MAC.
        pm.requestPosSignUpYinSheng(Collections.singletonMap("strEncData", ysWorkKey()));
        await(104);
        pm.swiperCard(swipe("12.50", "YS", "M0001"));
        Map<String, String> card = await(8);
        // On the YS channel the track key is not the test's tdk; it is recovered by decrypting
        // Div_random under the master key.
        assertCard(card, decrypt(SimulatedReader.masterKey(), card.get("Div_random")), "track");
        String macData = DeviceUtil.forYsMacString(reader.pan(), "12.50", card.get("ysSerialNo"), card.get("seq"),
                card.get("trackMsgTwo"), card.get("trackMsgThree"), reader.terminalNo(), "M0001",
                card.get("cardPwd"), card.get("icMsg"), "01").trim();
        // The YS MAC is X9.19 under the MAC key, over the trimmed string DeviceUtil builds from
        // the card fields, the terminal and the merchant M0001.
        assertEquals(x919(macKey, macData.getBytes()), card.get("ysMac"));

        pm.showQRCode("00", "https://pay.example/q/1");
        assertEquals("二维码显示成功", await(13));
        System.setProperty("reader.action", "CANCEL");
        pm.swiperCard(swipe("1.00", "", "M0001"));
        // A cancel on the reader comes back as event 10 with an empty string.
        assertEquals("", await(10)); // the reader's cancel; the SDK gives no text
        pm.stopConnectionDevice();
        waitFor(() -> !pm.isDeviceConnected());
    }

    @Test
    public void m35SignsInReadsChipCardsAndShowsQr() {
        System.setProperty("reader.card.chip", "true");
        PayManger pm = connected(24, "M35-0001");
        pm.getSKN();
        // Unlike the M7, the M35's KSN event carries a map with the KSN and the firmware version.
        assertEquals(Map.of("ksn", reader.ksn(), "softVer", reader.firmware()), await(6));
        pm.requestPosSignUp(0, 1, reader.ksn(), workKey(), 3000);
        await(104);
        pm.swiperCard(swipe("12.50", "", "M0001"));
        Map<String, String> card = await(8);
        assertCard(card, tdk, "ic");
        assertEquals("001", card.get("seq"));
        // The chip data holds EMV tag 9F02, length 06, then 000000001250: 12.50 as twelve digits
        // of cents.
        assertTrue(card.get("icMsg").contains("9F0206000000001250"));

        pm.showQRCode("00", "https://pay.example/q/1");
        // The M35 reports the QR display as event 17, where the M7 uses 13.
        assertEquals("二维码显示成功", await(17));
        System.setProperty("reader.action", "NO_CARD");
        pm.swiperCard(swipe("1.00", "", "M0001"));
        // With NO_CARD the reader waits; await calls cancelswiperCard on each poll until event 10
        // with 交易已取消 arrives.
        assertEquals("交易已取消", await(10, pm::cancelswiperCard));
        pm.requestPosSignUp(0, 1, reader.ksn(), badWorkKey(), 3000);
        await(16);
        // On the M35 a failed sign-in (event 16) also ends the reader's connection.
        waitFor(() -> !reader.isConnected());
    }

    /**
     * Connects, checks the manager kept the Bluetooth name it was given, and waits until it
     * reports being connected.
     */
    private PayManger connected(int tag, String name) {
        PayManger pm = connect(tag, name);
        assertEquals(name, pm.getTempBlueName());
        waitFor(pm::isDeviceConnected);
        return pm;
    }

    /** The work key with the PIN key's check value spoilt. */
    private String badWorkKey() {
        // Keeps the first 32 hex characters, replaces the next 8 with FFFFFFFF, and keeps
        // everything from character 40 on.
        return workKey().substring(0, 32) + "FFFFFFFF" + workKey().substring(40);
    }

    /** PAN, expiry, serial; the PIN block (ISO 0) under the PIN key; track 2 under the track key. */
    private void assertCard(Map<String, String> card, byte[] trackKey, String readCardType) {
        assertEquals(reader.pan(), card.get("cardNo"));
        assertEquals(reader.expiry(), card.get("expiryDate"));
        assertEquals(reader.ksn(), card.get("divNo"));
        assertEquals(readCardType, card.get("readCardType"));
        assertPinBlock(card.get("cardPwd"));
        String track = hex(decrypt(trackKey, card.get("trackMsg")));
        // Decrypted track 2 in hex shows its separator as D, so it begins with PAN, D, then the
        // expiry.
        assertTrue(track, track.startsWith(reader.pan() + "D" + reader.expiry()));
    }

    @Test
    public void aScreenMayStopListeningWhileItIsNotified() {
        final PayManger pm = connectAndGetKsn(22, "M7-0001");
        final int[] heard = {0};
        pm.addUINotifyListener(new UINotifyListener() {
            @Override
            public void onUINotify(int what, Object obj) {
                heard[0]++;
                pm.removeUINotifyListener(this); // as ConnectDevice2Activity does on event 104
            }
        });
        pm.requestPosSignUp(0, 1, reader.ksn(), workKey(), 3000);
        await(104);
        assertEquals(1, heard[0]);
        PayMangerUtil.getInstance().destroy();
    }
}
