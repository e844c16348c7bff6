package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.reader.SimulatedReader.hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/** The six stand-in families, through PayMangerUtil.createPayManger and the simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderTests.FreshApp.class)
public class SimulatedPayMangerTest extends ReaderTests {

    /** CJS, CJS2_Itron, CJS3 (M188), CJS3_SaiFu (P27), ANFPOS (ANF_01), XGDPOS (K205) */
    private static final int[] TAGS = {1, 2, 3, 6, 19, 21};
    private static final String[] CARD_KEYS = {"cardNo", "divNo", "terminalNo", "trackMsgOne", "trackMsgTwo",
            "trackMsgThree", "trackMsg", "Div_random", "transTime", "expiryDate", "isICcard", "readCardType",
            "cardPwd", "mbsSeqNo", "transMac", "newTransMacFlag", "seq", "icMsg", "diviDevice"};

    @Test
    public void eachFamilyConnectsSignsInAndReadsTheCard() {
        for (int tag : TAGS) {
            PayManger pm = signedIn(tag, "Reader" + tag);
            pm.swiperCard(swipe("12.34", "YS", "M0001"));
            Map<String, String> card = await(8);
            assertTrue(card.keySet().containsAll(Arrays.asList(CARD_KEYS)));
            String pan = reader.pan();
            assertEquals(pan, card.get("cardNo"));
            assertEquals(pm.getDeviceNames(), card.get("diviDevice"));
            assertPinBlock(card.get("cardPwd"));
            assertTrue(hex(decrypt(tdk, card.get("trackMsg"))).startsWith(pan + "D"));
            assertEquals(transMac(card, card.get("trackMsg"), "12.34"), card.get("transMac"));
            String ysData = DeviceUtil.forYsMacString(pan, "12.34", card.get("ysSerialNo"), "", card.get("trackMsg"), "",
                    card.get("divNo"), "M0001", card.get("cardPwd"), "", "01").trim();
            assertEquals(x919(macKey, hex(DeviceUtil.convertStringToHex(ysData))), card.get("ysMac"));

            pm.stopConnectionDevice();
            idle();
            assertFalse(PayMangerUtil.getInstance().isDeviceConnected());
            PayMangerUtil.getInstance().destroy();
        }
    }

    @Test
    public void aScreenMayStopListeningWhileItIsNotified() {
        final PayManger pm = connectAndGetKsn(1, "Reader1");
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

    @Test
    public void wrongCheckValueFailsSignInAndCancelledSwipeReportsError() {
        String workKey = workKey();
        String badMacKcv = workKey.substring(0, 72) + (workKey.charAt(72) == '0' ? '1' : '0') + workKey.substring(73);
        for (int tag : TAGS) {
            PayManger pm = connectAndGetKsn(tag, "Reader" + tag);
            pm.requestPosSignUp(0, 1, reader.ksn(), badMacKcv, 3000);
            await(16);
            pm.requestPosSignUp(0, 1, reader.ksn(), workKey, 3000);
            await(104);
            System.setProperty("reader.action", "CANCEL");
            pm.swiperCard(swipe("12.34", "YS", "M0001"));
            await(10);
            System.clearProperty("reader.action");
            PayMangerUtil.getInstance().destroy();
        }
    }
}
