/*
 * Drives the merchant's profit purse and its bill through the real screens, with the backend seed
 * behind them. Each test first opens the purse through openPurse. That helper clears ProfitUtil,
 * logs in and waits for the shop tab to store the seeded balance, then builds ProfitMoneyActivity
 * so that it shows that balance. Screens are reached by clicking and then opening the intent the
 * previous screen started, so each step depends on the one before it. Requests are checked in the
 * shared log, and toasts are checked by waiting on the latest toast text.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.ProfitInFragment;
import com.albeza.albeza_shop.fragment.ProfitOutFragment;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.utils.ProfitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The profit purse (balance, list, a withdrawal and its checks) and the profit bill (in, out, details). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfitPurseTest extends HomeScreenTest {

    /**
     * Polls until the newest toast carries this exact text, so a toast that arrives after a
     * background request still counts.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The demo merchant's purse, once the shop tab has loaded it. */
    private ProfitMoneyActivity openPurse() {
        ProfitUtil.clear();
        logInToHome("13800000000");
        // ProfitUtil was cleared just before, so this wait ends only once the login has fetched
        // the balance again, not on a value left over from an earlier test.
        waitFor(() -> "128.66".equals(ProfitUtil.balance));
        ProfitMoneyActivity purse = Robolectric.buildActivity(ProfitMoneyActivity.class).setup().get();
        assertEquals("128.66", text(purse, R.id.tv_price));
        // The seed gives the demo merchant three purse rows.
        assertEquals(3, ((ListView) purse.findViewById(R.id.listView)).getAdapter().getCount());
        return purse;
    }

    /**
     * Returns the list of the first attached fragment of the given type, and fails the test with
     * AssertionError if the bill has no such fragment yet.
     */
    private static ListView list(RecordProfitActivity bill, Class<? extends Fragment> type) {
        for (Fragment f : bill.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void withdrawalLowersThePurseAndIsBilledAsOut() {
        ProfitMoneyActivity purse = openPurse();
        purse.findViewById(R.id.tv_tx).performClick();
        WithMoneyActivity tx = open(WithMoneyActivity.class, nextStarted(purse));
        // The bank card line is filled in by the terms call; typing an amount before it arrives
        // would compute the fee without the seed's terms.
        waitFor(() -> "中国工商银行(1234)".equals(text(tx, R.id.tv_txyhk)));
        ((EditText) tx.findViewById(R.id.et_tx)).setText("50");
        // For 50 typed, the seed's terms take 1.00 as a fee, so 50 − 1.00 = 49.00 arrives.
        assertEquals("the seed's fee", "1.00元", text(tx, R.id.tv_sxf));
        assertEquals("49.00元", text(tx, R.id.tv_sjdzje));
        tx.findViewById(R.id.btn_tx).performClick();
        toast("提现申请已提交");
        assertTrue(log.stream().anyMatch(l -> l.contains("cloudPay/cloudCash") && l.contains("settleAmount=50")));
        waitFor(tx::isFinishing);
        // 128.66 − 50 = 78.66: the purse below the finished withdrawal shows the new balance
        // without being reopened.
        assertEquals("78.66", text(purse, R.id.tv_price)); // redrawn on the broadcast

        purse.findViewById(R.id.layout_zd).performClick();
        RecordProfitActivity bill = open(RecordProfitActivity.class, nextStarted(purse));
        bill.findViewById(R.id.screen_tab_2).performClick();
        ListView out = list(bill, ProfitOutFragment.class);
        // Two out rows: the seeded one plus the withdrawal just made, which is listed first.
        waitFor(() -> out.getAdapter().getCount() == 2);
        MerchantOutProfit newest = (MerchantOutProfit) out.getAdapter().getItem(0);
        assertEquals("50.00", newest.getAmount());
        out.performItemClick(null, 0, 0);
        open(ProfitOutInfoActivity.class, nextStarted(bill));
    }

    @Test
    public void incomeRowLeadsToItsCollectionButActivityRewardsOpenNothing() {
        ProfitMoneyActivity purse = openPurse();
        purse.findViewById(R.id.layout_zd).performClick();
        RecordProfitActivity bill = open(RecordProfitActivity.class, nextStarted(purse));
        ListView in = list(bill, ProfitInFragment.class);
        // The in tab is the bill's default, and the seed gives it four rows.
        waitFor(() -> in.getAdapter().getCount() == 4);
        assertTrue(log.stream().anyMatch(l -> l.contains("cloudPayProfitDetailNew") && l.contains("operType=IN")));
        assertEquals("活动奖励", ((MerchantProfit) in.getAdapter().getItem(3)).getProfit_source());
        // The last row is an activity reward; tapping it must start no activity.
        in.performItemClick(null, 3, 0);
        settle();
        assertNull(shadowOf(bill).getNextStartedActivity());

        in.performItemClick(null, 0, 0);
        ProfitInInfoActivity info = open(ProfitInInfoActivity.class, nextStarted(bill));
        assertEquals("R2026121001", text(info, R.id.tv_jyddh));
        info.findViewById(R.id.ll_jydd).performClick();
        Intent detail = nextStarted(info);
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("交易详情", detail.getStringExtra("title"));
        // The detail screen receives the amount of the order behind the income row as a string,
        // parsed here with a small tolerance.
        assertEquals(128.0, Double.parseDouble(detail.getStringExtra("money")), 0.001); // the order R2026121001
    }

    @Test
    public void withdrawalChecksInOrder() {
        ProfitMoneyActivity purse = openPurse();
        purse.findViewById(R.id.tv_tx).performClick();
        WithMoneyActivity tx = open(WithMoneyActivity.class, nextStarted(purse));
        waitFor(() -> !text(tx, R.id.tv_txyhk).isEmpty());
        EditText amount = tx.findViewById(R.id.et_tx);
        // Cases run in the screen's order of checks: empty and malformed input, then 200 above the
        // 128.66 balance, then 1, whose fee leaves nothing to arrive, then 5, below the 10.00
        // minimum.
        String[][] cases = {
                {"", "请输入正确的提现金额"}, {"00.5", "请输入正确的提现金额"}, {"200", "余额不足"},
                {"1", "提现到账金额需大于0元"}, {"5", "最小提现金额为10.00元"}};
        for (String[] c : cases) {
            // Two cases expect the same text, so without the reset the wait would pass on the
            // previous case's toast.
            ShadowToast.reset();
            amount.setText(c[0]);
            tx.findViewById(R.id.btn_tx).performClick();
            toast(c[1]);
        }
        settle();
        // No case may reach the cash request.
        assertFalse(log.stream().anyMatch(l -> l.contains("cloudCash")));
    }

    @Test
    public void withoutTheTermsNoFeeIsTakenAndEveryAmountIsOverTheLimit() {
        logInToHome("13800000005"); // no bank card for its profit: the terms call fails
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithMoneyActivity.class).putExtra("balance", "100.00");
        WithMoneyActivity tx = Robolectric.buildActivity(WithMoneyActivity.class, intent).setup().get();
        toast("暂无提现银行卡");
        ((EditText) tx.findViewById(R.id.et_tx)).setText("20");
        // With the terms call failed, no fee applies, so the full 20.00 arrives, yet submitting is
        // refused as over the limit.
        assertEquals("0.00元", text(tx, R.id.tv_sxf));
        assertEquals("20.00元", text(tx, R.id.tv_sjdzje));
        tx.findViewById(R.id.btn_tx).performClick();
        toast("超出服务限额");
    }
}
