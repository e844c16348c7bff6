/*
 * Tests the wallet under Robolectric: the balance passed in through the money_sum extra, a
 * withdrawal guarded by a minimum amount and the pay password, and the withdrawal records. The
 * first test sets the pay password through the app's three screens, withdraws 200 of 1520.00, then
 * checks the new record and the lowered balance after the wallet resumes. The second test shows
 * that a zero balance is refused with a toast, with no settle request and no screen started.
 * Server calls are seen through the inherited log of request lines.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallet: the balance (the unsettled money), a withdrawal with the pay password, its record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest extends HomeScreenTest {

    /**
     * The toast can follow a server reply, so it polls until the latest toast matches instead of
     * asserting at once.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sets the pay password through the app's own screens (SMS code, then twice the six digits). */
    private void setPayPassword(String digits) {
        SetPayPwd1Activity code = Robolectric.buildActivity(SetPayPwd1Activity.class).setup().get();
        // The tap requests an SMS code; the wait makes sure the request was logged before the
        // server's last SMS is read.
        code.findViewById(R.id.btn_msg).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100050")));
        type(code, R.id.et_msgcode, server.lastSms());
        code.findViewById(R.id.btn_next).performClick();
        SetPayPwd2Activity first = open(SetPayPwd2Activity.class, nextStarted(code));
        // Entering all six digits moves on to the repeat screen without a button press, which is
        // why the next screen is taken right after.
        typeGrid(first, digits);
        SetPayPwd3Activity repeat = open(SetPayPwd3Activity.class, nextStarted(first));
        typeGrid(repeat, digits);
        repeat.findViewById(R.id.btn_confirm).performClick();
        // The repeat screen finishes once the password is accepted, so waiting for that marks the
        // password as set.
        waitFor(repeat::isFinishing);
    }

    private static Intent wallet(String moneySum) {
        // The balance the wallet shows comes from this extra, as the first assertion after setup
        // checks.
        return new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("money_sum", moneySum);
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsListedInTheRecords() throws Exception {
        logInToHome("13800000000");
        setPayPassword("135790");
        // The controller is kept so the wallet can be paused and resumed later to reload its
        // balance.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, wallet("1520.00")).setup();
        WalletActivity wallet = controller.get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        settle();
        assertEquals("the seeded unsettled money", "1520.00元", balance.getText().toString());

        wallet.findViewById(R.id.hv_tixian).performClick();
        TXActivity tx = open(TXActivity.class, nextStarted(wallet));
        EditText amount = tx.findViewById(R.id.screen_et_input);
        amount.setText("5");
        tx.findViewById(R.id.screen_btn_submit).performClick();
        // 5 is below the seeded minimum of 10.00, so only a toast appears and no password popup
        // opens.
        toast("最小提现金额为10.00元"); // the seed's smallest withdrawal
        amount.setText("200");
        tx.findViewById(R.id.screen_btn_submit).performClick();
        settle();
        // windowWith finds the popup window containing the given id.
        View payPwd = windowWith(R.id.ll_succeed); // PayPwdView's popup
        assertEquals("200元", ((TextView) payPwd.findViewById(R.id.tv_money)).getText().toString());
        // Filling the six digits in the password view's edit text submits the withdrawal; no
        // confirm button is pressed.
        findEditText(payPwd.findViewById(R.id.pswView)).setText("135790");
        settle();
        assertTrue(log.stream().anyMatch(l -> l.contains("settle/commitSettleMoney")));
        // The transfer screen finishes after success and starts the records screen.
        waitFor(tx::isFinishing); // the success pane, then the records
        TXRecordActivity records = open(TXRecordActivity.class, nextStarted(tx));
        ListView list = records.findViewById(R.id.screen_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The newest record comes first, with the 200 entered shown as 200.00.
        TXInfo newest = (TXInfo) list.getAdapter().getItem(0);
        assertEquals("200.00", newest.getSettle_amount());
        assertEquals("2", newest.getSettle_status());
        // Three rows: the new withdrawal plus the two seeded records.
        assertEquals("and the two seeded ones", 3, list.getAdapter().getCount());

        // Pausing and resuming makes the wallet refresh its balance: 1520.00 − 200 = 1320.00.
        controller.pause().resume();
        waitFor(() -> "1320.00元".equals(balance.getText().toString()));
        wallet.findViewById(R.id.hv_tixian).performClick();
        TXActivity again = open(TXActivity.class, nextStarted(wallet));
        // The transfer screen shows the same balance the wallet now shows, not the original extra.
        assertEquals("the balance the wallet shows", "可提现金额：1320.00元",
                ((TextView) again.findViewById(R.id.screen_tv_info)).getText().toString());
    }

    @Test
    public void nothingToWithdrawIsToldWithoutAskingTheServer() {
        // This account's seeded balance is zero.
        logInToHome("13800000005");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, wallet("0.00")).setup().get();
        settle();
        assertEquals("0.00元", ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString());
        // The log is cleared so that any settle request found afterwards can only come from this
        // tap.
        log.clear();
        wallet.findViewById(R.id.hv_tixian).performClick();
        toast("暂无可提现金额");
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("settle/")));
        // peek leaves the queue intact; null means the tap started no screen.
        assertTrue(shadowOf(wallet).peekNextStartedActivity() == null);
    }
}
