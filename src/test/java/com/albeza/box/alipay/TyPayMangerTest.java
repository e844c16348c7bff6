/*
 * Runs the TY633 and TY711 pay managers (tags 4, 8 and 18) over the simulated reader, using the
 * shared helpers in ReaderTests. Each test connects, signs in on the standard or the YS channel,
 * and then swipes. It then checks the card map against values recomputed from the test's own keys.
 * QR output is read back from TyFirmware's display, not from an event.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.reader.SimulatedReader.hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.reader.TyFirmware;

/**
 * The TY633/TY711 families (tags 4, 8, 18) through PayMangerUtil and the cylalix RequestPos, over
 * the simulated reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderTests.FreshApp.class)
public class TyPayMangerTest extends ReaderTests {

    @Test
    public void ty633SwipesStripeCardAndMacs() {
        PayManger pm = signedIn(4, "TY63250-01");
        pm.swiperCard(swipe("12.50", "", "M001"));
        Map<String, String> card = await(8);
        assertEquals(reader.pan(), card.get("cardNo"));
        assertEquals(reader.ksn(), card.get("divNo"));
        assertEquals("track", card.get("readCardType"));
        // This family puts the encrypted track 2 in trackMsgTwo, decrypted under the test's tdk.
        assertTrue(hex(decrypt(tdk, card.get("trackMsgTwo"))).startsWith(reader.track2().replace('=', 'D')));

        ((CJS3_TY_PayManger) pm).requestMacDataEnc("0102030405060708", "abc", 3000);
        // requestMacDataEnc raises event 8 with a transMac. That value is X9.19 under the MAC key
        // over the raw bytes of the hex MD5 of "abc".
        assertEquals(x919(macKey, HexAscByteUtil.hexStr2ByteArr(Md5.encode("abc"))), this.<Map<String, String>>await(8).get("transMac"));

        pm.stopConnectionDevice();
        waitFor(() -> !pm.isDeviceConnected());
    }

    @Test
    public void ty711ReadsChipCardWithPinAndShowsQrCode() {
        System.setProperty("reader.card.chip", "true");
        PayManger pm = signedIn(8, "TY711-02");
        pm.swiperCard(swipe("88.00", "", "M001"));
        Map<String, String> card = await(8);
        assertEquals(reader.pan(), card.get("cardNo"));
        assertEquals("Yes", card.get("isICcard"));
        assertEquals("001", card.get("seq"));
        // Tag 9F02 carries 000000008800, the 88.00 swiped.
        assertTrue(card.get("icMsg").contains("9F0206000000008800"));
        assertPinBlock(card.get("cardPwd"));
        assertEquals(transMac(card, card.get("trackMsgTwo"), null), card.get("transMac")); // no md5 is handed to this family

        pm.showQRCode("00", "https://pay.example/q/1");
        // No QR event is awaited here; the test polls the simulated firmware's display until it
        // shows the URL.
        waitFor(() -> TyFirmware.get().display().startsWith("https"));
        assertEquals("https://pay.example/q/1", TyFirmware.get().display());
    }

    @Test
    public void ty711YsChannelSignsInWithTwoKeysAndMacsTheSwipe() {
        PayManger pm = connectAndGetKsn(8, "YPOS_10-03");
        pm.requestPosSignUpYinSheng(ysSignIn());
        await(104);

        pm.swiperCard(swipe("12.50", "YS", "M001"));
        Map<String, String> card = await(8);
        assertEquals(reader.pan(), card.get("cardNo"));
        assertPinBlock(card.get("cardPwd"));
        // Each field goes through formateString and the fields are joined, trimmed and turned into
        // hex. Those bytes are MACed, with 12.50 written as 000000001250.
        String macText = DeviceUtil.formateString(reader.pan()) + DeviceUtil.formateString("000000001250")
                + DeviceUtil.formateString(card.get("ysSerialNo")) + DeviceUtil.formateString(card.get("trackMsgTwo"))
                + DeviceUtil.formateString(reader.terminalNo()) + DeviceUtil.formateString("M001")
                + DeviceUtil.formateString(card.get("cardPwd"));
        assertEquals(x919(macKey, HexAscByteUtil.hexStr2ByteArr(DeviceUtil.convertStringToHex(macText.trim()))), card.get("ysMac"));
    }

    @Test
    public void ty711YsChannelReportsAChipReadItCannotFinish() {
        PayManger pm = connectAndGetKsn(8, "YPOS_10-03");
        pm.requestPosSignUpYinSheng(ysSignIn());
        await(104);
        System.setProperty("reader.card.chip", "true");
        System.setProperty("reader.card.expiry", "30"); // shorter than its YYMM
        pm.swiperCard(swipe("12.50", "YS", "M001"));
        // The failed chip read is reported as SwipeConfig.device_error with the text IC卡交易失败.
        assertEquals("IC卡交易失败", await(SwipeConfig.device_error));
    }

    @Test
    public void wrongCheckValueFailsSignIn() {
        String key = workKey();
        // Flips hex character 39, turning '0' into '1' and anything else into '0', so the key
        // always differs from the good one.
        String bad = key.substring(0, 39) + (key.charAt(39) == '0' ? '1' : '0') + key.substring(40);
        PayManger pm = connectAndGetKsn(18, "TY633-04");
        pm.requestPosSignUp(0, 1, reader.ksn(), bad, 3000);
        await(16);
    }

    @Test
    public void cancelledSwipeReportsError() {
        // The cancel action is set before connecting, and the swipe then ends in event 10 with
        // 交易取消.
        System.setProperty("reader.action", "CANCEL");
        PayManger pm = signedIn(4, "TY63250-05");
        pm.swiperCard(swipe("1.00", "", "M001"));
        assertEquals("交易取消", await(10));
    }
}
