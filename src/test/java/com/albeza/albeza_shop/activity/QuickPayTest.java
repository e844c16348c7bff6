/*
 * Exercises the two quick pay flows end to end against the backend seed. The first runs from the
 * shop tab: amount and channel, card with CVV2, pay password, SMS code and result. The second is
 * the quick pay of a goods order, started directly with an order number and amount. The shop tab
 * flow first needs a pay password, so homeWithPayPassword sets one through the three setup
 * screens. cardScreen and smsScreen then walk the steps in their fixed order, each opening the
 * intent the previous screen started. SMS codes are read back from the test server, and requests
 * are asserted through the shared log.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.view.PayVerifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Quick pay (shop tab 快捷收款 → amount and rate → credit card and CVV2 → pay password →
 * preFastPay → SMS code → valFastPay → result) and the UnionPay quick pay of a goods order
 * (goodsPrePay → SMS code dialog → confirmGoodsPay → result; the order paid on the backend).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest extends HomeScreenTest {

    /** The demo merchant logged in, with the pay password 135790 set (it has none at first). */
    private HomeActivity homeWithPayPassword() {
        // The login must come first; the password setup screens use the logged-in merchant.
        HomeActivity home = logInToHome("13800000000");
        SetPayPwd1Activity code = Robolectric.buildActivity(SetPayPwd1Activity.class).setup().get();
        code.findViewById(R.id.btn_msg).performClick();
        // The code request for setting a pay password is sent with type 100050; the wait ensures
        // the server has issued the code before it is read.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100050")));
        type(code, R.id.et_msgcode, server.lastSms());
        code.findViewById(R.id.btn_next).performClick();
        SetPayPwd2Activity first = open(SetPayPwd2Activity.class, nextStarted(code));
        // The password is entered twice, on two screens; the third screen confirms only if both
        // match.
        typeGrid(first, "135790");
        SetPayPwd3Activity repeat = open(SetPayPwd3Activity.class, nextStarted(first));
        typeGrid(repeat, "135790");
        repeat.findViewById(R.id.btn_confirm).performClick();
        waitFor(repeat::isFinishing);
        return home;
    }

    /** 快捷收款 on the shop tab, the amount typed on the keypad, 收款: the card screen with the merchant's credit card. */
    private QuickPay1Activity cardScreen(HomeActivity home, String... keys) {
        tap(home, "快捷收款");
        CardActivity card = open(CardActivity.class, nextStarted(home));
        // The channel list arrives from the backend; keys tapped before it shows would have no
        // channel to apply to.
        waitFor(() -> findByText(card.getWindow().getDecorView(), "快捷收款(大额)") != null);
        // Each key is one keypad tap, so "5","0","0" types 500.
        for (String key : keys) {
            tap(card, key);
        }
        tap(card, "收款");
        QuickPay1Activity pay = open(QuickPay1Activity.class, nextStarted(card));
        // The card screen is ready once the merchant's credit card ending 5678 has loaded.
        waitFor(() -> findByText(pay.getWindow().getDecorView(), "中国银行(5678)") != null);
        return pay;
    }

    /** CVV2 typed, 确定, the pay password: the SMS code screen once preFastPay has made the order. */
    private QuickPay2Activity smsScreen(QuickPay1Activity pay, String cvv) {
        type(pay, R.id.et_cvv2, cvv);
        pay.findViewById(R.id.btn_confirm).performClick();
        QuickPayPwdActivity pwd = open(QuickPayPwdActivity.class, nextStarted(pay));
        typeGrid(pwd, "135790");
        // The SMS screen opens only after preFastPay has created the order, which also sends the
        // first code.
        return open(QuickPay2Activity.class, nextStarted(pwd));
    }

    @Test
    public void quickPayCollectsByCreditCardWithTheResentSmsCode() {
        QuickPay1Activity pay = cardScreen(homeWithPayPassword(), "5", "0", "0");
        // 500 typed gives amount=500, checked with the seed's rate of 0.60.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("checkPassage") && l.contains("amount=500") && l.contains("rateValue=0.60")));
        QuickPay2Activity sms = smsScreen(pay, "123");
        assertTrue(log.stream().anyMatch(l -> l.contains("preFastPay") && l.contains("accountNo=6259070012345678")));

        // once the countdown is over, 获取验证码 sends a new code to the card's phone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The code sent with the order is remembered, so that the wait below passes only once a
        // different, fresh code has been sent.
        String orderCode = server.lastSms();
        log.clear();
        sms.findViewById(R.id.btn_get_sms_code).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("mobile_no=13800000000")));
        waitFor(() -> !orderCode.equals(server.lastSms()));
        type(sms, R.id.et_sms_code, server.lastSms());
        sms.findViewById(R.id.btn_confirm).performClick();
        QuickPay3Activity result = open(QuickPay3Activity.class, nextStarted(sms));
        assertEquals("SUCCESS", result.getIntent().getStringExtra("quick_status"));
        assertEquals("500.00", result.getIntent().getStringExtra("quick_amount"));
        assertEquals("收款成功", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void unionPayQuickPayPaysTheOrderOnce() {
        logInToHome("13800000000");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UnionpayQuickAct.class)
                .putExtra("orderNumber", "CJT202612170001").putExtra("mMoney", "299.00");
        UnionpayQuickAct act = Robolectric.buildActivity(UnionpayQuickAct.class, start).setup().get();
        waitFor(() -> "5678".equals(((TextView) act.findViewById(R.id.tv_end_card_four)).getText().toString()));
        type(act, R.id.et_cvn2, "123");
        act.findViewById(R.id.btn_submit_pay).performClick();
        // The goods pay request succeeded once the SMS code dialog is showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayVerifyDialog && d.isShowing()));
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayVerifyDialog).findFirst().get();
        ((TextView) dialog.findViewById(R.id.verify_code)).setText(server.lastSms());
        dialog.findViewById(R.id.btn_confirm).performClick();
        PayResultAct result = open(PayResultAct.class, nextStarted(act));
        assertEquals("CJT202612170001", result.getIntent().getStringExtra("order"));
        assertEquals("299.00", result.getIntent().getStringExtra("money"));

        // paid on the backend: the same order is refused
        UnionpayQuickAct again = Robolectric.buildActivity(UnionpayQuickAct.class, start).setup().get();
        waitFor(() -> "5678".equals(((TextView) again.findViewById(R.id.tv_end_card_four)).getText().toString()));
        type(again, R.id.et_cvn2, "123");
        again.findViewById(R.id.btn_submit_pay).performClick();
        waitFor(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unionPayQuickPayWithoutABoundCardAsksToBindOne() {
        logInToHome("13800000005"); // a merchant with no credit card
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UnionpayQuickAct.class)
                .putExtra("orderNumber", "CJT202612170001").putExtra("mMoney", "299.00");
        UnionpayQuickAct act = Robolectric.buildActivity(UnionpayQuickAct.class, start).setup().get();
        // The card list comes back empty, so submitting must stop on the screen before any goods
        // pay request.
        settle(); // creditCard/getAllCreditCard: none
        act.findViewById(R.id.btn_submit_pay).performClick();
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("goodsPrePay")));
    }

    @Test
    public void emptyCvv2WrongPayPasswordAndWrongSmsCodeAreRefused() {
        // "6","6" types 66.
        QuickPay1Activity pay = cardScreen(homeWithPayPassword(), "6", "6");
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入CVV2码", ShadowToast.getTextOfLatestToast());
        // An empty CVV2 is refused on the screen without starting the password step.
        assertNull(shadowOf(pay).peekNextStartedActivity());

        type(pay, R.id.et_cvv2, "123");
        pay.findViewById(R.id.btn_confirm).performClick();
        QuickPayPwdActivity pwd = open(QuickPayPwdActivity.class, nextStarted(pay));
        typeGrid(pwd, "111111");
        // A wrong password leaves the password screen open, so the right one can be typed on the
        // same grid below.
        waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pwd).peekNextStartedActivity());

        typeGrid(pwd, "135790");
        QuickPay2Activity sms = open(QuickPay2Activity.class, nextStarted(pwd));
        String right = server.lastSms();
        // Picks a six-digit code certain to differ from the one sent, whatever the server issued.
        type(sms, R.id.et_sms_code, right.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_confirm).performClick();
        QuickPay3Activity result = open(QuickPay3Activity.class, nextStarted(sms));
        assertEquals("收款失败", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("验证码错误", ((TextView) result.findViewById(R.id.tv_status_explain)).getText().toString());
        // A wrong code ends on the failure page without querying the payment.
        assertFalse(log.stream().anyMatch(l -> l.contains("queryFastPay")));
    }

    @Test
    public void bankPageChannelOpensItsPageWithoutCvv2() {
        HomeActivity home = homeWithPayPassword();
        tap(home, "快捷收款");
        CardActivity card = open(CardActivity.class, nextStarted(home));
        // This channel pays on a bank page, so no CVV2 is typed and confirming goes straight to a
        // web view.
        tap(card, "快捷收款(银行页面)"); // the WF_ZQ channel
        tap(card, "1");
        tap(card, "0");
        tap(card, "0");
        tap(card, "收款");
        QuickPay1Activity pay = open(QuickPay1Activity.class, nextStarted(card));
        waitFor(() -> findByText(pay.getWindow().getDecorView(), "中国银行(5678)") != null);
        pay.findViewById(R.id.btn_confirm).performClick();
        Intent page = nextStarted(pay);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("preFastPayByFront") && l.contains("amount=100")));
        // The page link carries the order made by preFastPayByFront, whose seeded id starts with
        // QP.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("quickPay/front?orderId=QP"));
    }
}
