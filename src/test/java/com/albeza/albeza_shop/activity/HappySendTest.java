/*
 * Drives the happy-send screens against the backend, reading their views and the request lines
 * gathered in log. The first test opens the happy-send page from the shop grid for an account
 * whose task is reached. It follows the agreement link and withdraws the frozen amount, then
 * reopens the page to find withdrawal shut. The second test logs the same account in three times:
 * an activation dialog paid by card, then an offer dialog gated on its agreement tick and paid by
 * card, then no offer at all. shownDialog and happyStar wait out asynchronous loads so that no
 * assertion reads a screen before its data arrives.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.CardScreenTest;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.shop_library.view.LeftRightText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Happy-send: the page of a reached task and the withdrawal of its frozen amount; the shop tab's
 * unfreeze dialogs (the happy-send activation, then the new happy-send's) and their swipes.
 */
@RunWith(RobolectricTestRunner.class)
public class HappySendTest extends CardScreenTest {

    /**
     * Waits until the latest recorded dialog is both of the wanted class and still showing, then
     * returns it. The class check keeps an older dialog of another type that is still recorded as
     * latest from being taken, and the isShowing check rules out one already dismissed.
     */
    private Dialog shownDialog(Class<? extends Dialog> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private HappyStarActivity happyStar(HomeActivity home) {
        tap(home.findViewById(R.id.gv_shop), "欢乐送");
        HappyStarActivity star = open(HappyStarActivity.class, nextStarted(home));
        // The frozen-money text is empty until the page's data call answers, so waiting for any
        // text keeps the caller from reading the button state of a page that has not loaded.
        waitFor(() -> ((TextView) star.findViewById(R.id.tv_frozen_money)).getText().length() > 0);
        return star;
    }

    @Test
    public void reachedTaskWithdrawsTheFrozenAmountOnce() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        HappyStarActivity star = happyStar(home);
        assertTrue("status 3: 提现 enabled", star.findViewById(R.id.btn_withdrawals).isEnabled());
        star.findViewById(R.id.tv_agreement).performClick();
        WebViewActivity agreement = open(WebViewActivity.class, nextStarted(star));
        // The agreement screen's decor view goes to AppRun.Browser on the backend's port, and the
        // text it returns must record a 200 load of the page titled with the agreement.
        assertTrue(new AppRun.Browser(server.port()).serveLoads(Collections.singletonList(agreement.getWindow().getDecorView()))
                .contains("[web] page 200 \"欢乐送活动用户协议\""));
        star.findViewById(R.id.btn_withdrawals).performClick();
        HappyTixianActivity tixian = open(HappyTixianActivity.class, nextStarted(star));
        // The amount field is prefilled with the whole frozen amount, 99.00, and the request
        // behind it names service 3001.
        waitFor(() -> "99.00".equals(((TextView) tixian.findViewById(R.id.et_money)).getText().toString()));
        assertTrue(log.stream().anyMatch(l -> l.contains("activity/happySendWithdrawals") && l.contains("serviceId=3001")));
        assertEquals("97.00元", ((LeftRightText) tixian.findViewById(R.id.lrt_account_sum)).getRightText());

        // One tap sends settle/hlsCash with the user id, starts the home screen and finishes the
        // withdrawal screen.
        tixian.findViewById(R.id.btn_tixian).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(tixian).getComponent().getClassName());
        assertTrue(log.stream().anyMatch(l -> l.contains("settle/hlsCash") && l.contains("userId=")));
        assertTrue(tixian.isFinishing());

        // The page is opened again from the same home screen and settled, so the button reflects
        // the status the backend now reports; a disabled button shows that the amount cannot be
        // withdrawn a second time.
        HappyStarActivity again = happyStar(home);
        settle();
        assertFalse("status 4: withdrawn", again.findViewById(R.id.btn_withdrawals).isEnabled());
    }

    @Test
    public void unfreezeDialogsNeedTheAgreementThenTakeTheFrozenAmountByCard() {
        HomeActivity home = logInToHome("13800000005");
        // The first login of this account shows the activation dialog; its confirm leads to the
        // card connect screen, where the given card number is used for a swipe that must end with
        // trade_status success.
        shownDialog(HappyDialog.class);
        tapInDialog("确定");
        CardActivity card = connect(nextStarted(home), "88600000000000013579");
        card.findViewById(R.id.btn_swipe).performClick();
        assertEquals("success", swipeSignAndPay(nextStarted(card)).getIntent().getStringExtra("trade_status"));
        // The reader is reset before this test's second card payment.
        resetReader();

        // Clearing the recorded dialogs keeps shownDialog from returning the activation dialog of
        // the previous login.
        ShadowDialog.reset();
        home = logInToHome("13800000005");
        Dialog offer = shownDialog(HappyRetuanDialog.class); // activated: the new happy-send's offer
        offer.findViewById(R.id.cb_happy_agreement).performClick(); // unticked
        offer.findViewById(R.id.btn_confirm).performClick();
        // Confirming without the tick only toasts; the test then ticks again and confirms, and
        // only that second confirm starts a screen.
        assertEquals("请勾选同意《欢乐返活动用户协议》", ShadowToast.getTextOfLatestToast());
        offer.findViewById(R.id.cb_happy_agreement).performClick();
        offer.findViewById(R.id.btn_confirm).performClick();
        // The offered amount travels in the connect intent's extras and reaches the card screen's
        // amount field as ¥199.00; the merGather request then carries amount=199.00.
        Intent connect = nextStarted(home);
        assertEquals("connect_happy_returns", connect.getStringExtra("intent_flag"));
        assertEquals("199.00", connect.getStringExtra("frozen_money"));
        assertEquals("2", connect.getStringExtra("subType"));
        card = connect(connect, "88600000000000013579");
        assertEquals("¥199.00", ((TextView) card.findViewById(R.id.et_money)).getText().toString());
        card.findViewById(R.id.btn_swipe).performClick();
        assertEquals("success", swipeSignAndPay(nextStarted(card)).getIntent().getStringExtra("trade_status"));
        assertTrue(log.stream().anyMatch(l -> l.contains("mer/merGather") && l.contains("amount=199.00")));

        // The reset here matters for the instanceof check below: an offer dialog from the second
        // login would otherwise still be the latest and fail the assertion.
        ShadowDialog.reset();
        home = logInToHome("13800000005");
        HappyStarActivity star = happyStar(home);
        assertFalse("both unfrozen: no dialog", ShadowDialog.getLatestDialog() instanceof HappyRetuanDialog);
        assertFalse("status 2: the task under way", star.findViewById(R.id.btn_withdrawals).isEnabled());
    }
}
