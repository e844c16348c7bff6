/*
 * Runs the ME15 (tag 5), ME30 (tag 9) and ME32 (tag 25) pay managers over the simulated reader.
 * read() swipes and takes the card event, then checks the PAN and the new-MAC flag. The helpers
 * then recompute the PIN block, the track encryption and the MACs from the test's own keys. Each
 * tests pairs its calls with awaits of the events they raise.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.reader.SimulatedReader.hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The Newland families (ME15: tag 5; ME30/ME32 with the YS channel: tags 9/25) over the simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderTests.FreshApp.class)
public class NewlandPayMangerTest extends ReaderTests {

    @Test
    public void me15ChipCardPaysTheSwipedAmount() {
        // The model property makes the simulated reader an ME15, and the name it then reports is
        // used to connect.
        System.setProperty("reader.model", "ME15");
        System.setProperty("reader.card.chip", "true");
        PayManger pm = signedIn(5, reader.model());
        Map<String, String> card = read(pm, swipe("12.34", "", ""));
        assertEquals("ic", card.get("readCardType"));
        assertEquals("Yes", card.get("isICcard"));
        assertEquals("001", card.get("seq"));
        assertEquals(reader.expiry(), card.get("expiryDate"));
        // Tag 9F02 with length 06 carries 000000001234, the swiped 12.34 in cents.
        assertTrue(card.get("icMsg").contains("9F0206000000001234"));
        assertPinAndMac(card);
    }

    @Test
    public void me30SwipeGivesPinBlockAndMacThenShowsQrCode() {
        PayManger pm = signedIn(9, reader.model());
        Map<String, String> card = read(pm, swipe("12.34", "", ""));
        assertEquals("track", card.get("readCardType"));
        assertEquals(reader.terminalNo(), card.get("terminalNo"));
        // The track is decrypted under the test's tdk; in hex, track 2's '=' appears as 'D'.
        assertTrue(hex(decrypt(tdk, card.get("trackMsg"))).startsWith(reader.track2().replace('=', 'D')));
        assertPinAndMac(card);

        pm.showQRCode("", "https://pay.example/q/1");
        assertEquals("二维码显示成功", await(13));
        pm.stopConnectionDevice();
        // The disconnect finishes on the main looper, so it is idled before the check.
        idle();
        assertFalse(pm.isDeviceConnected());
    }

    @Test
    public void me32YsChannelSignsInAndMacsTheSwipe() {
        PayManger pm = connectAndGetKsn(25, reader.model());
        pm.requestPosSignUpYinSheng(ysSignIn());
        await(104);
        Map<String, String> card = read(pm, swipe("12.34", "YS", "849000012345"));
        assertEquals(reader.pan(), card.get("cardNo"));
        assertTrue(card.get("ysSerialNo").matches("\\d{6}"));
        assertPinBlock(card.get("cardPwd"));
        // The ME32's YS MAC text is space-separated: PAN, the amount 12.34 as 000000001234,
        // serial, track two, terminal, merchant and PIN block.
        String macData = card.get("cardNo") + " 000000001234 " + card.get("ysSerialNo") + " " + card.get("trackMsgTwo")
                + " " + reader.terminalNo() + " 849000012345 " + card.get("cardPwd");
        assertEquals(x919(macKey, macData.getBytes()), card.get("ysMac"));
    }

    @Test
    public void wrongCheckValueFailsSignIn() {
        PayManger pm = connectAndGetKsn(5, reader.model());
        // Zeroing hex characters 32 to 39 spoils the check value, and the ME15 answers with event
        // 16.
        pm.requestPosSignUp(0, 1, reader.ksn(), workKey().substring(0, 32) + "00000000" + workKey().substring(40), 3000);
        await(16);
    }

    @Test
    public void cancelledSwipeIsAnError() {
        PayManger pm = signedIn(9, reader.model());
        System.setProperty("reader.action", "CANCEL");      // the user presses cancel on the reader
        pm.swiperCard(swipe("12.34", "", ""));
        // Both a cancel on the reader and cancelswiperCard from the app while the reader waits end
        // in event 10 with the same text.
        assertEquals("刷卡取消", await(10));
        System.setProperty("reader.action", "NO_CARD");     // the app cancels while the reader waits
        pm.swiperCard(swipe("12.34", "", ""));
        pm.cancelswiperCard();
        assertEquals("刷卡取消", await(10));
    }

    /**
     * Every swipe result must carry the reader's PAN and newTransMacFlag "yes".
     */
    private Map<String, String> read(PayManger pm, HashMap<String, String> data) {
        pm.swiperCard(data);
        Map<String, String> card = await(8);
        assertEquals(reader.pan(), card.get("cardNo"));
        assertEquals("yes", card.get("newTransMacFlag"));
        return card;
    }

    /** cardPwd is the PIN block under the PIN key; transMac the MAC of the MD5 of what the manager signs. */
    private void assertPinAndMac(Map<String, String> card) {
        assertEquals(reader.ksn(), card.get("divNo"));
        assertPinBlock(card.get("cardPwd"));
        // The amount is fixed at 12.34, so this only holds for swipes of that amount, which is
        // what every caller uses.
        assertEquals(transMac(card, card.get("trackMsgTwo"), "12.34"), card.get("transMac"));
    }
}
