/*
 * Checks the super rebate screen's daily sign-in and the coupon records that follow, a sign-in
 * blocked for a merchant under review, and the new-activity reward screen before and after a card
 * payment reaches its target. SignDialogUtil.remaining is a static value, so each test sets it
 * before building the rebate screen instead of relying on earlier answers or tests. count and the
 * log checks read the shared request log, which lets a test prove a request went out once or
 * never. newActivityReward logs in again and reopens the reward screen from the my tab, so its
 * second call shows the figures after the payment.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.CardScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Collections;

/** The super rebate (its sign-in, the coupons given and what they deducted) and the new-activity reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperRebateTest extends CardScreenTest {

    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a TextView's text by id from any activity; throws when the view is missing or is not a
     * TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the logged lines that contain path, so repeated requests are each counted.
     */
    private long count(String path) {
        return log.stream().filter(l -> l.contains(path)).count();
    }

    @Test
    public void signsInOnceADayAndListsTheCouponsGivenAndWhatTheyDeducted() {
        logInToHome("13800000000");
        SignDialogUtil.remaining = -1; // opened before the home's signinReturn answered
        SuperRebateActivity rebate = Robolectric.buildActivity(SuperRebateActivity.class).setup().get();
        ListView packs = rebate.findViewById(R.id.listView);
        waitFor(() -> packs.getAdapter().getCount() == 2); // the couponCode 6 packs on sale
        settle();
        assertEquals("签到", text(rebate, R.id.tv_right));

        // The first tap signs in, sending the merchant number, shows a dialog and turns the button
        // into 已签到.
        rebate.findViewById(R.id.tv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(log.stream().anyMatch(l -> l.contains("coupon/sign") && l.contains("merchantNo=M880000000001")));
        assertEquals("已签到", text(rebate, R.id.tv_right)); // the seed's one sign-in a day is used
        tapInDialog("知道了");
        // The second tap is only refused by toast; the count of one below shows it sent no
        // coupon/sign request.
        rebate.findViewById(R.id.tv_right).performClick();
        toast("已达到当日最大签到次数");
        settle();
        assertEquals("asked the server once", 1, count("coupon/sign"));

        rebate.findViewById(R.id.layout_gmjl).performClick();
        GetRecordAct given = open(GetRecordAct.class, nextStarted(rebate));
        ListView rows = given.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 6); // today's sign-in and the seed's three effective, the divider, one expired
        // Row 0 is today's sign-in coupon, code 2; its start time must reappear in the detail
        // screen.
        GiveMoney signIn = (GiveMoney) rows.getAdapter().getItem(0);
        assertEquals("2", signIn.getCoupon_code());
        rows.performItemClick(rows, 0, 0); // threw ClassCastException once
        RebateInfoActivity info = open(RebateInfoActivity.class, nextStarted(given));
        assertEquals("鼓励金详情", text(info, R.id.lib_tb_title));
        assertEquals("签到送鼓励金", text(info, R.id.tv_zsyy));
        assertEquals("1.88", text(info, R.id.tv_zje));
        assertEquals("0.00", text(info, R.id.tv_ysy));
        assertEquals("1.88", text(info, R.id.tv_syje));
        assertEquals("given at the sign-in", signIn.getStart_time(), text(info, R.id.tv_hqsj));

        // The deduction records are built directly rather than reached by a click; their first
        // page, page=1, lists two uses, and the controller is destroyed at the end.
        ActivityController<DeductionRecordAct> controller = Robolectric.buildActivity(DeductionRecordAct.class).setup();
        ListView used = controller.get().findViewById(R.id.listView);
        waitFor(() -> used.getAdapter().getCount() == 2);
        assertTrue(log.stream().anyMatch(l -> l.contains("superFanClient/findCouponUsedDetail") && l.contains("page=1")));
        controller.pause().stop().destroy();
    }

    @Test
    public void aMerchantInReviewIsToldToWaitAndDoesNotSignIn() {
        logInToHome("13800000000");
        UserData.getUserDataInSP().setMerStatus("2"); // the papers not yet approved
        // One sign-in is left, so only the review status can block it.
        SignDialogUtil.remaining = 1;
        SuperRebateActivity rebate = Robolectric.buildActivity(SuperRebateActivity.class).setup().get();
        settle();
        // Cleared after start-up so the count below only covers what the tap sends.
        log.clear();
        rebate.findViewById(R.id.tv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的进件资料还未审核通过，请等待") != null);
        settle();
        // The dialog is the only outcome: no coupon/sign request was sent.
        assertEquals(0, count("coupon/sign"));
    }

    @Test
    public void theNewActivityRewardShowsItsFiguresAndOpensTheProfitPurse() throws Exception {
        HappyReturnActivity reward = newActivityReward();
        assertTrue(log.stream().anyMatch(l -> l.contains("activity/newActivityReward")));
        assertEquals("88.00", text(reward, R.id.tv_happy_money));
        assertEquals("10000.00", text(reward, R.id.tv_target_money));
        // tv_move_time reads 活动时间：start 至 end; both ISO dates are parsed and today must lie
        // between them, both ends included.
        String[] dates = text(reward, R.id.tv_move_time).replace("活动时间：", "").split(" 至 ");
        LocalDate today = LocalDate.now();
        assertTrue("under way today: " + dates[0] + " - " + dates[1],
                !LocalDate.parse(dates[0]).isAfter(today) && !LocalDate.parse(dates[1]).isBefore(today));
        BigDecimal before = new BigDecimal(text(reward, R.id.tv_get_money)); // the seed's collections within the dates
        // Progress is the whole percent of the 10000 target, rounded down: collections of 2345.67
        // give 234567 / 10000 = 23.
        int percent = before.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal("10000"), 0, RoundingMode.DOWN).intValue();
        waitFor(() -> ((SeekBar) reward.findViewById(R.id.seekbar_happy)).getProgress() == percent);
        assertEquals("not reached: no withdrawal", View.GONE, reward.findViewById(R.id.iv_happy_tixian).getVisibility());
        reward.findViewById(R.id.tv_right).performClick(); // the rules are a page
        WebViewActivity rules = open(WebViewActivity.class, nextStarted(reward));
        // The rules page's loads are served by AppRun.Browser on the server's port; its log must
        // show that page answered 200 with the title 活动规则.
        assertTrue(new AppRun.Browser(server.port()).serveLoads(Collections.singletonList(rules.getWindow().getDecorView()))
                .contains("[web] page 200 \"活动规则\""));

        swipeSignAndPay(confirm(amountScreen(), "1", "0", "0", "0", "0")); // a card payment reaches the target
        HappyReturnActivity reached = newActivityReward();
        // The payment of 10000 is added to the earlier collections: 2345.67 would now read
        // 12345.67.
        assertEquals(before.add(new BigDecimal("10000")).toPlainString(), text(reached, R.id.tv_get_money));
        assertEquals("奖励入账状态：待入帐", text(reached, R.id.tv_reward_state));
        waitFor(() -> "100%".equals(text(reached, R.id.tv_seekbar_size))); // the bar filled, its timer stopped
        reached.findViewById(R.id.iv_happy_tixian).performClick();
        open(ProfitMoneyActivity.class, nextStarted(reached));
    }

    /** Logged in as the demo merchant, the my tab's 限时活动: the reward's screen. */
    private HappyReturnActivity newActivityReward() {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_my).performClick();
        // Lets the switch to the my tab finish before its entry is clicked.
        settle();
        home.findViewById(R.id.hv_time_limited_move).performClick();
        return open(HappyReturnActivity.class, nextStarted(home));
    }
}
