/*
 * Logs in as two seeded merchants and checks the super-push tab of the home screen: its four
 * figures, the rules page and a withdrawal for a super-push user, and the refusals for a merchant
 * that is not one. superPushTab returns the home screen's ActivityController, so a test can pause,
 * stop and restart it to make the tab fetch its figures again. toast waits for a toast's text
 * instead of reading it once, because the toasts here follow asynchronous answers.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The super-push tab: its figures, the rules page, a withdrawal of its balance; a merchant that is no super-push user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperPushTest extends HomeScreenTest {

    /**
     * Returns at once if the latest toast already has this text, even when an earlier action
     * showed it.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in and opens the super-push tab (HomeActivity's third tab); the controller of the home screen. */
    private ActivityController<HomeActivity> superPushTab(String phone) {
        // Both tests use this password; only the phone differs.
        LoginActivity login = logIn(phone, "abc12345");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, nextStarted(login)).setup();
        // gatherUserable marks the home screen's start-up requests; the log is cleared after them
        // so the next wait only sees the tab's cjt/cjtIndex.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("gatherUserable")));
        settle();
        log.clear();
        controller.get().findViewById(R.id.tv_shopping).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjt/cjtIndex")));
        settle();
        return controller;
    }

    @Test
    public void withdrawalFromTheTabLowersItsBalance() {
        ActivityController<HomeActivity> controller = superPushTab("13800000000");
        HomeActivity home = controller.get();
        TextView balance = home.findViewById(R.id.cft_balancet);
        assertEquals("the seeded super-push balance", "128.00", balance.getText().toString());
        assertEquals("its total trades", "10090.00", ((TextView) home.findViewById(R.id.cft_sum_transl)).getText().toString());
        assertEquals("its star merchants", "13", ((TextView) home.findViewById(R.id.cft_mer_count)).getText().toString());
        assertEquals("its profits", "217.15", ((TextView) home.findViewById(R.id.cft_profit)).getText().toString());

        assertEquals("查看活动规则", ((TextView) home.findViewById(R.id.tv_check_profit)).getText().toString());
        home.findViewById(R.id.tv_check_profit).performClick();
        Intent rules = nextStarted(home);
        // The rules page opens in WebX5ViewAct with a url extra ending in /pages/rules.
        assertEquals(WebX5ViewAct.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("url").endsWith("/pages/rules"));
        settle();

        home.findViewById(R.id.ll_balancet).performClick();
        MerchantTxActivity tx = open(MerchantTxActivity.class, nextStarted(home));
        // Opening the withdrawal screen fetches its terms from cjt/happySendWithdrawals; the info
        // line shows the balance, the card and 10.00.
        assertTrue(log.stream().anyMatch(l -> l.contains("cjt/happySendWithdrawals")));
        String info = ((TextView) tx.findViewById(R.id.screen_tv_info)).getText().toString();
        assertTrue(info, info.contains("128.00") && info.contains("中国工商银行(1234)") && info.contains("10.00"));
        EditText amount = tx.findViewById(R.id.screen_et_input);
        // 5 is below the 10.00 in the info line, so the submit is refused on the device and no
        // cjt/superPushCash request is sent.
        amount.setText("5");
        tx.findViewById(R.id.screen_btn_submit).performClick();
        toast("请输入正确的提现金额"); // under the smallest withdrawal: the server is not asked
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("cjt/superPushCash")));
        // 50 is accepted: the screen finishes with RESULT_OK and after the restart the balance
        // reads 128.00 − 50 = 78.00.
        amount.setText("50");
        tx.findViewById(R.id.screen_btn_submit).performClick();
        waitFor(tx::isFinishing);
        toast("提现申请已提交");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(tx).getResultCode());

        log.clear();
        controller.pause().stop().start().resume(); // back on the tab, which asks for its figures again
        waitFor(() -> "78.00".equals(balance.getText().toString()));
        // The banner is filled again on restart and must still hold a single child.
        assertEquals("one banner", 1, ((android.view.ViewGroup) home.findViewById(R.id.home_shop_rl_banner)).getChildCount());
    }

    @Test
    public void noSuperPushUserMayNeitherShareNorWithdraw() {
        // A seeded merchant without super-push, whose four figures all read zero.
        ActivityController<HomeActivity> controller = superPushTab("13800000005");
        HomeActivity home = controller.get();
        assertEquals("0.00", ((TextView) home.findViewById(R.id.cft_balancet)).getText().toString());
        assertEquals("no trades of its own", "0.00", ((TextView) home.findViewById(R.id.cft_sum_transl)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.cft_mer_count)).getText().toString());
        assertEquals("0.00", ((TextView) home.findViewById(R.id.cft_profit)).getText().toString());

        home.findViewById(R.id.tv_share_friend).performClick();
        toast("您不是超级推用户，暂无“推荐好友”权限");
        settle();
        // peekNextStartedActivity does not remove from the queue; null shows the share refusal
        // started nothing.
        assertNull(shadowOf(home).peekNextStartedActivity());

        home.findViewById(R.id.ll_balancet).performClick();
        toast("您不是超级推用户"); // the backend refuses the withdrawal terms
        settle();
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
