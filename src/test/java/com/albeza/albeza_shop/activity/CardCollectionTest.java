/*
 * Runs card collection in Robolectric from the amount screen to the trade detail and the slip, and
 * covers the cases that stop early. Screens are produced by CardScreenTest helpers such as
 * amountScreen, confirm, connect and swipeSignAndPay. Results are read from intent extras like
 * trade_status and trade_msg and from request lines in the shared log. Before swiping, tests set
 * reader.* system properties to pick the PIN typed or to cancel the swipe.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.CardScreenTest;
import com.albeza.albeza_shop.view.HappyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Card collection against the backend stand-in, on the merchant's M188 reader: 刷卡收款's
 * connect (go_swipe) → amount → order and bill number → confirm → swipe (card/auth, risk120) →
 * signature → PIN → mer/merGather (track, PIN block, MAC and hmac checked) → signature upload →
 * trade detail and slip.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCollectionTest extends CardScreenTest {

    /**
     * The taps 1, 2 and 8 make 128, which the shop-order request must carry as 128.00; the
     * signature upload and the success text are polled for instead of asserted at once, since they
     * may come after the detail screen opens.
     */
    @Test
    public void cardPaymentRunsFromTheAmountToTheSlipWithTheSignature() {
        CardActivity card = amountScreen();
        assertEquals("ushareSwitch 0: no u-share box", View.GONE, card.findViewById(R.id.layout_ushare_container).getVisibility());
        TradeDetailActivity detail = swipeSignAndPay(confirm(card, "1", "2", "8"));
        assertEquals("success", detail.getIntent().getStringExtra("trade_status"));
        assertEquals("not insured", View.GONE, detail.findViewById(R.id.layout_insurance_creating).getVisibility());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("mer/shopOrderShow") && l.contains("amount=128.00")));
        assertTrue(log.stream().anyMatch(l -> l.contains("card/auth") && l.contains("cardNo=6222021202041234569")));
        waitFor(() -> log.stream().anyMatch(l -> l.contains("mer/signUpload") && l.contains("files=")));
        waitFor(() -> findByText(detail.getWindow().getDecorView(), "交易成功") != null);

        // the slip shows the signature uploaded under the trade's order (its signPic handed over)
        tap(detail, "签购单");
        SaleTicketActivity slip = open(SaleTicketActivity.class, nextStarted(detail));
        ImageView signature = slip.findViewById(R.id.iv_sign);
        // A non-null drawable shows that the slip loaded an image for the signature.
        assertNotNull("the signature shows", signature.getDrawable());
    }

    /**
     * With a PIN the backend refuses, the detail gets the failed status and the refusal message,
     * and no signature upload follows a failed payment.
     */
    @Test
    public void wrongPinAtTheReaderIsRefusedByTheBackend() {
        // Set before the swipe, so the reader enters this PIN.
        System.setProperty("reader.card.pin", "000000");
        TradeDetailActivity detail = swipeSignAndPay(confirm(amountScreen(), "6", "6"));
        assertEquals("failed", detail.getIntent().getStringExtra("trade_status"));
        assertEquals("密码错误", detail.getIntent().getStringExtra("trade_msg"));
        assertFalse(log.stream().anyMatch(l -> l.contains("mer/signUpload")));
    }

    /**
     * A zero amount is refused with a toast and starts no screen; then, with the reader set to
     * cancel, the swipe screen closes itself with a cancel toast, and no card/auth is ever sent.
     */
    @Test
    public void zeroAmountAndACancelledSwipeStopWhereTheCodeStops() {
        CardActivity card = amountScreen();
        tap(card, "0");
        tap(card, "支付");
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).peekNextStartedActivity());

        System.setProperty("reader.action", "CANCEL");
        // Removes the 0 before the next amount is typed.
        tap(card, "删除");
        SwipeHintActivity hint = open(SwipeHintActivity.class, confirm(card, "5"));
        waitFor(hint::isFinishing);
        assertEquals("交易已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(log.stream().anyMatch(l -> l.contains("card/auth")));
    }

    /**
     * The order screen preselects the 5.00 allowance; choosing the 2.00 coupon instead must change
     * the label, be sent by merGather, and leave the coupon list afterwards.
     */
    @Test
    public void couponChosenOnTheOrderIsCarriedByThePaymentAndUsedUp() {
        CardActivity card = amountScreen();
        tap(card, "6");
        tap(card, "支付");
        ConfirmPayActivity confirm = open(ConfirmPayActivity.class, nextStarted(card));
        assertEquals("已选择抵用金5.00元", ((TextView) confirm.findViewById(R.id.txt_diyongjin)).getText().toString());
        confirm.findViewById(R.id.txt_diyongjin).performClick();
        Intent choose = nextStarted(confirm);
        ChoseCouponActivity coupons = open(ChoseCouponActivity.class, choose);
        tap(coupons, "抵用券"); // the 2.00 one instead of the 5.00 the order offered
        coupons.findViewById(R.id.btn_next).performClick();
        // Robolectric does not deliver results by itself, so the coupon screen's result intent is
        // handed to the confirm screen as the result for the same request intent.
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("已选择抵用券2.00元", ((TextView) confirm.findViewById(R.id.txt_diyongjin)).getText().toString());
        confirm.findViewById(R.id.btn_next).performClick();
        TradeDetailActivity detail = swipeSignAndPay(nextStarted(confirm));
        assertEquals("success", detail.getIntent().getStringExtra("trade_status"));
        assertTrue(log.stream().anyMatch(l -> l.contains("mer/merGather") && l.contains("deductCouponNo=DY2026120100002")));

        // A fresh coupon list with no preselected coupon; waiting for the allowance entry shows
        // that the list has loaded, so the missing coupon is really gone.
        ChoseCouponActivity after = open(ChoseCouponActivity.class, new Intent(app, ChoseCouponActivity.class)
                .putExtra("tag", "activities_diyongjin").putExtra("couponNo", ""));
        waitFor(() -> findByText(after.getWindow().getDecorView(), "抵用金") != null);
        assertNull("used up", findByText(after.getWindow().getDecorView(), "抵用券"));
    }

    /**
     * 600 is typed against a merchant whose daily quota is 500.00, so the screen must refuse with
     * a toast and send no shop-order request.
     */
    @Test
    public void chosenAcquiringMerchantsDayQuotaIsCheckedBeforeTheOrder() {
        CardActivity card = amountScreen();
        tap(card, "百货超市");
        tap(card, "上海惠民百货商店");
        Intent choose = nextStarted(card);
        ChooseMerchantActivity2 merchants = open(ChooseMerchantActivity2.class, choose);
        tap(merchants, "上海日日鲜便利店"); // 500.00 a day
        shadowOf(card).receiveResult(choose, Activity.RESULT_OK, shadowOf(merchants).getResultIntent());
        tap(card, "6");
        tap(card, "0");
        tap(card, "0");
        // Cleared, so only the requests caused by the pay tap are checked.
        log.clear();
        tap(card, "支付");
        assertEquals("今日自选商户额度已用完", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("mer/shopOrderShow")));
    }

    /**
     * An account with a pending activation gets a dialog at login, and confirming it starts the
     * reader connection with a fixed 99.00; the card screen shows that amount without an insurance
     * row, the swipe skips order confirmation, and a later login shows no such dialog.
     */
    @Test
    public void activationSwipePaysTheFixedAmountOnce() {
        // the activation swipe: 13800000005 has a happy-send activation pending (99.00): the shop tab's dialog
        HomeActivity home = logInToHome("13800000005");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapInDialog("确定");
        Intent connect = nextStarted(home);
        assertEquals("99.00", connect.getStringExtra("frozen_money"));
        CardActivity card = connect(connect, "88600000000000013579");
        assertEquals("¥99.00", ((TextView) card.findViewById(R.id.et_money)).getText().toString());
        assertEquals("activation: no insurance row", View.GONE, card.findViewById(R.id.layout_capital_insurance).getVisibility());
        card.findViewById(R.id.btn_swipe).performClick();
        TradeDetailActivity detail = swipeSignAndPay(nextStarted(card)); // no order confirmation
        assertEquals("success", detail.getIntent().getStringExtra("trade_status"));
        assertTrue(log.stream().anyMatch(l -> l.contains("mer/merGather") && l.contains("amount=99.00")));

        // Reset, so the check below sees only dialogs from the second login.
        ShadowDialog.reset();
        logInToHome("13800000005");
        settle();
        // Checked by type, so some other dialog shown at login does not fail the test.
        assertFalse("activated: no dialog", ShadowDialog.getLatestDialog() instanceof HappyDialog);
    }
}
