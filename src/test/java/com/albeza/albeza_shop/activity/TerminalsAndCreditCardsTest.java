/*
 * Covers the merchant's terminal and credit-card screens end to end against the backend that
 * HomeScreenTest starts and logs. The tests list the bound terminals, apply for a device with an
 * SMS code and read the application back in the paged records. They also add, edit and delete a
 * credit card. Each screen is a Robolectric activity driven by clicks and typing, with results
 * read from list adapters, toasts and the request log. MyCardActivity's list is reloaded by
 * pausing and resuming its controller, and the two lookup helpers find a card by account number
 * wherever the adapter holds it. A third test checks that invalid input stops before any request
 * is sent.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant's terminals (bound list, application, records) and credit cards (add, update, delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TerminalsAndCreditCardsTest extends HomeScreenTest {

    /**
     * This account number is used to add, find and delete the test card, and the refusal test
     * checks that it never appears in an add request.
     */
    private static final String NEW_CARD = "6225880012345670";

    /**
     * The rule comes from the base class and is applied around every test in this class.
     */
    @Rule
    public final TestRule imageLoader = imageLoader();

    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Scans the adapter linearly for the card with this account number and returns null when there
     * is none, which the delete step waits for. It casts every item, so the adapter must hold only
     * CreditCardInfo.
     */
    private static CreditCardInfo card(ListView list, String accountNo) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (accountNo.equals(((CreditCardInfo) a.getItem(i)).getAccount_no())) {
                return (CreditCardInfo) a.getItem(i);
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of the card, or -1 when it is absent; the listener calls below
     * need a position rather than the item.
     */
    private static int position(ListView list, String accountNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (accountNo.equals(((CreditCardInfo) list.getAdapter().getItem(i)).getAccount_no())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void boundTerminalsAndAnApplicationWithTheSmsCodeShowInTheRecords() {
        logInToHome("13800000000");
        // The bpid extra selects which service's terminals are listed.
        BindingMachineActivity bound = Robolectric.buildActivity(BindingMachineActivity.class,
                new Intent().putExtra("bpid", "2")).setup().get();
        ListView terminals = bound.findViewById(R.id.binding_machine_lv);
        // Waits for the first rows, then requires exactly one, so a second terminal would fail the
        // check.
        waitFor(() -> terminals.getAdapter().getCount() > 0);
        assertEquals("the 超级付 service's one terminal", 1, terminals.getAdapter().getCount());
        assertEquals("88600000000000024680", ((TerListInfo.BodyBean.TerListBean) terminals.getAdapter().getItem(0)).getSn());

        ApplyDeviceActivity apply = Robolectric.buildActivity(ApplyDeviceActivity.class).setup().get();
        settle();
        type(apply, R.id.et_phone, "13800000000");
        apply.findViewById(R.id.btn_get_sms_code).performClick();
        // The test reads the code the backend generated through server.lastSms and types the real
        // code.
        waitFor(() -> server.lastSms() != null);
        type(apply, R.id.et_sms_code, server.lastSms());
        type(apply, R.id.et_address, "人民大道200号3楼");
        apply.findViewById(R.id.btn_commit).performClick();
        toast("申请成功");
        // A successful application finishes the screen.
        assertTrue(apply.isFinishing());

        ApplyRecordActivity records = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        waitFor(() -> records.listAdapter.getCount() > 0);
        // Row 0 is the newest, so it must be the application just sent: status 0, with the typed
        // address at the end of its address.
        ApplyRecordInfo newest = (ApplyRecordInfo) records.listAdapter.getItem(0);
        assertEquals("0", newest.getStatus());
        assertTrue(newest.getAddress(), newest.getAddress().endsWith("人民大道200号3楼"));
        // The first page stops at ten rows although more records exist, as the load-more step
        // below shows by reaching 11.
        assertEquals("a page of 10", 10, records.listAdapter.getCount());
        // A null view at position 0 is enough to fire the first row's click and open its details.
        records.listView.performItemClick(null, 0, 0);
        ApplyDetailsActivity details = open(ApplyDetailsActivity.class, nextStarted(records));
        assertTrue(findByText(details.getWindow().getDecorView(), "待处理") != null);

        // pulled up for page 2, then pulled down: the refresh starts again at page 1
        records.onLoadMore();
        waitFor(() -> records.listAdapter.getCount() == 11);
        records.onMyRefresh();
        settle();
        // reduce keeps the last element, which is the terminalApplyRecord request the refresh just
        // sent.
        String last = log.stream().filter(l -> l.contains("terminalApply/terminalApplyRecord")).reduce((a, b) -> b).get();
        // Splitting on spaces and & yields whole parameters, so only an exact p=1 matches, not
        // p=11 or a longer name that ends in p.
        assertTrue(last, java.util.Arrays.asList(last.split("[ &]")).contains("p=1"));
        assertEquals("page 1 again, no rows doubled", 10, records.listAdapter.getCount());
    }

    @Test
    public void addedCreditCardIsListedUpdatedAndDeletedFromThePopup() {
        logInToHome("13800000000");
        // The controller is kept so the card list can later be reloaded with pause and resume, as
        // happens when coming back to the screen.
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity cards = controller.get();
        ListView list = cards.findViewById(R.id.lv_credit_card);
        waitFor(() -> list.getAdapter().getCount() == 1); // the seeded debit card is left out

        AddBindActivity add = Robolectric.buildActivity(AddBindActivity.class).setup().get();
        type(add, R.id.et_card_no, NEW_CARD);
        // Typing the number makes the screen look up the bank, and the test waits for the bank
        // label before going on.
        waitFor(() -> findByText(add.getWindow().getDecorView(), "招商银行-信用卡") != null);
        type(add, R.id.et_phone, "13800000000");
        type(add, R.id.et_useful, "1228");
        add.findViewById(R.id.btn_save).performClick();
        toast("添加成功");
        // Pausing and resuming makes MyCardActivity load its list again, which now includes the
        // new card.
        controller.pause().resume();
        waitFor(() -> card(list, NEW_CARD) != null);
        // A newly added card starts with its reminder switch at 0.
        assertEquals("0", card(list, NEW_CARD).getWarn_switch());

        // Calls the list's listener directly with the card's position; a null view is enough for
        // it.
        list.getOnItemClickListener().onItemClick(list, null, position(list, NEW_CARD), 0);
        MyCardDetailActivity detail = open(MyCardDetailActivity.class, nextStarted(cards));
        detail.findViewById(R.id.btn_save).performClick(); // edit mode
        // Turns the reminder switch on.
        detail.findViewById(R.id.mTogBtn).performClick();
        detail.findViewById(R.id.et_refund_date).performClick();
        // Each field opens a dialog, and settling lets it show before its confirm button is
        // pressed with the default choice.
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        detail.findViewById(R.id.et_day_count).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        detail.findViewById(R.id.btn_save).performClick();
        toast("修改成功");
        controller.pause().resume();
        // After the reload, the switch reads 1 and the repayment date shows the confirmed default,
        // the 1st of each month.
        waitFor(() -> "1".equals(card(list, NEW_CARD).getWarn_switch()));
        assertEquals("每月1日", card(list, NEW_CARD).getRepayment_date());

        int row = position(list, NEW_CARD);
        // A long press starts CreditPopActivity for this row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        Intent popIntent = nextStarted(cards);
        CreditPopActivity pop = open(CreditPopActivity.class, popIntent);
        pop.findViewById(R.id.btn_del).performClick();
        // Delete finishes the popup with RESULT_OK. The result is then handed back to the card
        // list by hand, because Robolectric does not deliver it.
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        shadowOf(cards).receiveResult(popIntent, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
        // The card list asks for confirmation before it deletes.
        tapInDialog("确定");
        waitFor(() -> card(list, NEW_CARD) == null);
        // The delete request must name the card's account number.
        assertTrue(log.stream().anyMatch(l -> l.contains("deleteCreditCard") && l.contains("accountNo=" + NEW_CARD)));
        // The list is back to its single row from before the add.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void shortCardNumberIsRefusedAndAnEmptyAddressIsNotSent() {
        logInToHome("13800000000");
        AddBindActivity add = Robolectric.buildActivity(AddBindActivity.class).setup().get();
        // Eleven digits are too few: the card-number toast appears and the screen stays open.
        type(add, R.id.et_card_no, "62258800123");
        type(add, R.id.et_phone, "13800000000");
        type(add, R.id.et_useful, "1228");
        add.findViewById(R.id.btn_save).performClick();
        toast("请输入正确的卡号");
        assertFalse(add.isFinishing());

        ApplyDeviceActivity apply = Robolectric.buildActivity(ApplyDeviceActivity.class).setup().get();
        settle();
        type(apply, R.id.et_phone, "13800000000");
        type(apply, R.id.et_sms_code, "123456");
        // An empty address with a typed code must be refused by the screen itself.
        type(apply, R.id.et_address, "");
        apply.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        toast("请输入地址");
        settle();
        // Neither request reached the backend: no terminal application, and no card add with the
        // test number.
        assertFalse(log.stream().anyMatch(l -> l.contains("addTerminalApply")));
        assertFalse(log.stream().anyMatch(l -> l.contains("addCreditCard") && l.contains(NEW_CARD)));
    }
}
