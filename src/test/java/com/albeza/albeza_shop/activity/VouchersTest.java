/*
 * Drives the voucher screens end to end under Robolectric, using the inherited helpers for login,
 * the server's request log, waiting, settling and opening the activity each screen starts. The
 * first test buys a voucher pack on the recharge screen, passes the agreement dialog and pays by
 * card through the swipe flow. It then checks that the voucher count went up and that the purchase
 * record's detail opens. The other two tests open GulijinActivity with a tag extra and follow
 * unused and used rows into their detail screens. The expected counts and numbers come from the
 * data seeded for the logged-in merchant.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.GulijinNoUseFragment;
import com.albeza.albeza_shop.fragment.GulijinUsedFragment;
import com.albeza.albeza_shop.testing.CardScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vouchers: a pack bought by card (the voucher is the merchant's), the merchant's vouchers by state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VouchersTest extends CardScreenTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView in the activity's current
     * layout; a missing id fails with a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The view's type is inferred from the return type, so the id must belong to a ListView.
     */
    private static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    /** The listView of the host's fragment of that class. */
    private ListView list(FragmentActivity host, Class<? extends Fragment> type) {
        // Fragments attach and inflate their views after the host is set up, so this waits until a
        // fragment of the requested type exists and has a view; without it the loop below could
        // miss it or dereference a null view.
        waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // If several fragments of the type are attached, the first in the manager's list
                // wins.
                return f.getView().findViewById(R.id.listView);
            }
        }
        // Reached only if no matching fragment remains after the wait; the message names the
        // missing type.
        throw new AssertionError(type.getName());
    }

    private static void clickRow(ListView list, int position) {
        // The row view is built fresh from the adapter rather than taken from the laid-out list,
        // so the item click listener runs without a layout pass; the position also serves as the
        // item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aPackPaidByCardBecomesTheMerchantsVoucher() {
        amountScreen(); // logged in, the M188 reader connected
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView packs = list(recharge);
        // Waits for both the three packs and the current voucher count of 2, so the tap below
        // lands on a loaded adapter and the later count of 3 is a real change.
        waitFor(() -> packs.getAdapter().getCount() == 3 && "2".equals(text(recharge, R.id.tv_diyongquan_money)));
        packs.getAdapter().getView(0, null, packs).findViewById(R.id.tv_buy).performClick(); // 100元抵用金
        // The buy tap first asks the server about the pack's coupon count; the log line with
        // activityEntityId=301 shows the request went out.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("coupon/checkCouponNum") && l.contains("activityEntityId=301")));
        // Lets the reply arrive and the agreement dialog show before it is fetched as the latest
        // dialog.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        // Confirming with the agreement unticked only shows a toast and leaves the dialog open, so
        // the same dialog is reused below.
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.cb_xy).performClick();
        dialog.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        // With the box ticked, the confirm starts the order screen from the recharge activity.
        RechargeOrderActivity order = open(RechargeOrderActivity.class, nextStarted(recharge));
        order.findViewById(R.id.tv_pay).performClick();
        Intent swipe = nextStarted(order);
        // The intent_flag extra marks the swipe as a recharge payment.
        assertEquals("flag_recharge_returns", swipe.getStringExtra("intent_flag"));
        // swipeSignAndPay completes the swipe and signature steps and returns the trade detail
        // screen that follows.
        TradeDetailActivity detail = swipeSignAndPay(swipe);
        assertEquals("success", detail.getIntent().getStringExtra("trade_status"));
        // The payment request carries an order number that starts with CZF.
        assertTrue(log.stream().anyMatch(l -> l.contains("mer/czfPayment") && l.contains("czfOrderNo=CZF")));

        // A fresh RechargeActivity reloads the count from the server instead of reading the first
        // instance's old value.
        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> "3".equals(text(again, R.id.tv_diyongquan_money))); // the seed's two and the new one
        // the purchase records: the new pack first; a tap opens its detail (it threw once)
        RechargeBuyActivity bought = Robolectric.buildActivity(RechargeBuyActivity.class).setup().get();
        waitFor(() -> list(bought).getAdapter().getCount() > 0);
        clickRow(list(bought), 0);
        RechargeBuyInfoActivity info = open(RechargeBuyInfoActivity.class, nextStarted(bought));
        // The detail shows the pack's total of 120.00 for a pack named 100元抵用金, so the price and
        // the voucher name differ.
        assertEquals("120.00", text(info, R.id.tv_zjf));
        assertEquals("100元抵用金", text(info, R.id.tv_jbh));
        assertEquals("120.00", text(info, R.id.tv_zc));
    }

    @Test
    public void myVouchersByStateWithTheirDetails() {
        logInToHome("13800000000");
        // The tag extra selects which vouchers GulijinActivity lists; with this value the list
        // header request checked below carries type=3.
        Intent intent = new Intent(app, GulijinActivity.class).putExtra("tag", "activities_diyongjin");
        GulijinActivity mine = Robolectric.buildActivity(GulijinActivity.class, intent).setup().get();
        ListView unused = list(mine, GulijinNoUseFragment.class);
        // The seeded merchant has two unused vouchers.
        waitFor(() -> unused.getAdapter().getCount() == 2);
        View tabs = mine.findViewById(R.id.books_tabs);
        // The tab title updates only after the count loads; the first child of the tab strip is
        // the unused tab.
        waitFor(() -> "未使用(2)".equals(((TextView) ((android.view.ViewGroup) tabs).getChildAt(0)).getText().toString()));
        assertTrue(log.stream().anyMatch(l -> l.contains("coupon/couponListHeader") && l.contains("type=3")));
        // a refresh once showed page 1 again below the rows it had
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // Two refreshes, with a settle between, must still leave two rows; if a refresh
            // appended page 1 instead of replacing it, the count would grow past 2.
            if (f instanceof GulijinNoUseFragment) {
                ((GulijinNoUseFragment) f).onRefresh();
                settle();
                ((GulijinNoUseFragment) f).onRefresh();
            }
        }
        settle();
        assertEquals(2, unused.getAdapter().getCount());

        // 已使用: the row opens the sale with its trade's order row
        ListView used = list(mine, GulijinUsedFragment.class);
        // One seeded voucher is used.
        waitFor(() -> used.getAdapter().getCount() == 1);
        clickRow(used, 0);
        RechargerSellInfoOkActivity sold = open(RechargerSellInfoOkActivity.class, nextStarted(mine));
        // The sale screen shows the trade order number of the used voucher's trade.
        assertEquals("R2026121001", text(sold, R.id.tv_jyddh));
        sold.findViewById(R.id.ll_jydd).performClick();
        Intent record = nextStarted(sold);
        // Only the target class is checked, not the record's extras.
        assertEquals(RecordDetailActivity.class.getName(), record.getComponent().getClassName());
    }

    @Test
    public void useDetailsOpenFromBothKindsOfRow() {
        logInToHome("13800000000");
        // both kinds of row open the use details: a used incentive (CouponInfo.ListBean) and a deduction record (UseDetails)
        Intent intent = new Intent(app, GulijinActivity.class).putExtra("tag", "gulijin");
        GulijinActivity mine = Robolectric.buildActivity(GulijinActivity.class, intent).setup().get();
        ListView used = list(mine, GulijinUsedFragment.class);
        waitFor(() -> used.getAdapter().getCount() == 1);
        clickRow(used, 0);
        UseDetailsInfoActivity fromCoupon = open(UseDetailsInfoActivity.class, nextStarted(mine));
        // rows joins the items, so contains matches a whole label and value line.
        assertTrue(rows(fromCoupon).contains("券编号：GL2026110200008"));
        assertTrue(rows(fromCoupon).contains("交易订单号：R2026121002"));

        // The deduction records screen is opened without extras and loads its own list.
        DeductionRecordAct deductions = Robolectric.buildActivity(DeductionRecordAct.class).setup().get();
        waitFor(() -> list(deductions).getAdapter().getCount() > 0);
        clickRow(list(deductions), 0);
        UseDetailsInfoActivity fromRecord = open(UseDetailsInfoActivity.class, nextStarted(deductions));
        // This path asserts only the label; the joined rows are the failure message.
        assertTrue(rows(fromRecord), rows(fromRecord).contains("券编号："));
    }

    /**
     * Joins each adapter item's toString with a newline so callers can search the screen's text;
     * an empty adapter yields an empty string.
     */
    private static String rows(UseDetailsInfoActivity a) {
        ListView l = a.findViewById(R.id.screen_list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            s.append(l.getAdapter().getItem(i)).append('\n');
        }
        return s.toString();
    }
}
