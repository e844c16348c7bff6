package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.testing.CardScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Card-holder verification and capital insurance on the merchant's M188 reader: a card whose
 * holder must be proven (card/auth mustValidate → 认证提示 → RealAuthenticationActivity: SMS code,
 * name, ID number, phone → card/verifyUser → risk120 → signature → PIN → paid), the mistakes the
 * app and the backend refuse there, and the insurance row of the card screen (a ticked box is
 * bought with the collection and shown on the trade detail; then the gift and the first-time
 * dialogs).
 */
@RunWith(RobolectricTestRunner.class)
public class CardHolderAndInsuranceTest extends CardScreenTest {

    private static final String HOLDER_CARD = "6225880212345678";

    @Test
    public void cardHolderIsVerifiedAndThePaymentGoesOn() {
        RealAuthenticationActivity auth = holderCheck(confirm(holderCardAmountScreen(), "1", "2", "8"));
        fill(auth, "李四", "330106199107153455", "13912340003");
        auth.findViewById(R.id.btn_start_testing).performClick();

        TradeDetailActivity detail = signAndPay(open(SignActivity.class, nextStarted(auth)), "888888");
        assertEquals("success", detail.getIntent().getStringExtra("trade_status"));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("card/verifyMobileCode") && l.contains("mobile=13912340003")));
        int verified = indexOf("card/verifyUser");
        assertTrue(log.toString(), verified >= 0 && indexOf("riskhandle/risk120") > verified);
        assertTrue(log.stream().anyMatch(l -> l.contains("mer/merGather") && l.contains("cardNo=" + HOLDER_CARD)));
    }

    @Test
    public void wrongIdNumberAndAnotherNameAreRefused() {
        RealAuthenticationActivity auth = holderCheck(confirm(holderCardAmountScreen(), "6", "6"));
        // the app's own check of the ID number (check digit): no request
        fill(auth, "李四", "330106199107153457", "13912340003");
        auth.findViewById(R.id.btn_start_testing).performClick();
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(log.stream().anyMatch(l -> l.contains("card/verifyUser")));

        // a valid ID number with a name that is not the card's holder: the backend's message
        findEditText(auth.findViewById(R.id.lrt_id_card_no)).setText("330106199107153455");
        findEditText(auth.findViewById(R.id.lrt_name)).setText("李五");
        auth.findViewById(R.id.btn_start_testing).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "持卡人信息验证失败，请核对后重试") != null);
        assertNull(shadowOf(auth).peekNextStartedActivity());
        assertFalse(log.stream().anyMatch(l -> l.contains("riskhandle/risk120")));
    }

    @Test
    public void insuranceTickedIsBoughtThenTheGiftAndTheFirstTimeDialog() {
        CardActivity card = amountScreen();
        tap(card, "1");
        tap(card, "2");
        tap(card, "8");
        waitFor(() -> card.findViewById(R.id.layout_capital_insurance).getVisibility() == View.VISIBLE);
        assertEquals("¥1.00", ((TextView) card.findViewById(R.id.tv_insurance_value_zjx)).getText().toString());
        assertEquals("最高可赔10000元", ((TextView) card.findViewById(R.id.tv_insurance_msg_zjx)).getText().toString());
        CheckBox insurance = card.findViewById(R.id.cb_insurance_zjx);
        assertFalse(insurance.isChecked());
        insurance.performClick();

        TradeDetailActivity detail = swipeSignAndPay(confirm(card));
        assertEquals("success", detail.getIntent().getStringExtra("trade_status"));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("mer/merGather") && l.contains("isZJX=1")
                && l.contains("bxUnit=平安财产保险")));
        SwipeTradeModel.BodyEntity ticket = (SwipeTradeModel.BodyEntity) detail.getIntent().getExtras().getSerializable("ticket_info");
        assertEquals("SUCCESS", ticket.getBxType());
        assertTrue("the insuring line shows", findByText(detail.findViewById(R.id.layout_insurance_creating), "资金保障生成中").isShown());

        // the card screen again: the gift, then the first-time dialog with its agreement box
        log.clear();
        open(CardActivity.class, card.getIntent());
        waitFor(() -> log.stream().anyMatch(l -> l.contains("zjx/givePopup") && l.contains("popupP=2")));
        Dialog gift = shownDialogWith(R.id.tv_insure_number);
        assertEquals("30", ((TextView) gift.findViewById(R.id.tv_insure_number)).getText().toString());
        gift.findViewById(R.id.submit).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("zjx/giveSwitch") && l.contains("oper=1")));
        waitFor(() -> log.stream().anyMatch(l -> l.contains("zjx/alert")));
        Dialog firstTime = shownDialogWith(R.id.checkbox_baoxian_xieyi);
        firstTime.findViewById(R.id.submit).performClick();
        assertEquals("请勾选同意《我已阅读并接受以上协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(log.stream().anyMatch(l -> l.contains("zjx/everyTimes")));
        firstTime.findViewById(R.id.checkbox_baoxian_xieyi).performClick();
        firstTime.findViewById(R.id.submit).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("zjx/everyTimes") && l.contains("oper=1")));
        assertTrue(server.zjxEveryTimes("M880000000001"));
    }

    /** The amount screen, the reader holding the card whose holder must be proven (PIN 888888). */
    private CardActivity holderCardAmountScreen() {
        System.setProperty("reader.card.pan", HOLDER_CARD);
        System.setProperty("reader.card.pin", "888888");
        return amountScreen();
    }

    /** Swipes: card/auth asks for the holder's proof, 认证提示 → 进行认证 opens the verification screen. */
    private RealAuthenticationActivity holderCheck(Intent swipe) {
        SwipeHintActivity hint = open(SwipeHintActivity.class, swipe);
        tapInDialog("进行认证");
        return open(RealAuthenticationActivity.class, nextStarted(hint));
    }

    /** Types the name, ID number and phone, asks for the SMS code and types it. */
    private void fill(RealAuthenticationActivity auth, String name, String idNo, String phone) {
        findEditText(auth.findViewById(R.id.lrt_name)).setText(name);
        findEditText(auth.findViewById(R.id.lrt_id_card_no)).setText(idNo);
        findEditText(auth.findViewById(R.id.lrt_phone)).setText(phone);
        auth.findViewById(R.id.btn_get_sms_code).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("card/verifyMobileCode")) && server.lastSms() != null);
        ((EditText) auth.findViewById(R.id.et_sms_code)).setText(server.lastSms());
    }

    private Dialog shownDialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private int indexOf(String path) {
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).contains(path)) {
                return i;
            }
        }
        return -1;
    }
}
