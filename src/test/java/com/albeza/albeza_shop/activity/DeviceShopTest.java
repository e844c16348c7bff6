/*
 * Covers the device shop's grid, a device's detail and the order form, down to the pay screen
 * being started. shop() and detail() each open a screen and wait until its data has arrived, so
 * the tests can chain them. The form tests check the quantity rules in the number dialog and the
 * price that follows from them. They also check that one order is sent even when submit is tapped
 * twice while the reply is slow, and that no order is sent without an address.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.BackendServer;

/** The device shop: the grid and a device's detail; its order form up to the pay screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceShopTest extends HomeScreenTest {

    @Rule
    public final TestRule imageLoader = imageLoader();

    /**
     * Polls until the latest toast has exactly this text, because some toasts appear only after a
     * backend reply.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shop's grid, loaded. */
    private DevPurchaseAct shop() {
        // The grid counts as loaded once its adapter holds the three devices the backend lists.
        DevPurchaseAct shop = Robolectric.buildActivity(DevPurchaseAct.class).setup().get();
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gridView)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        settle();
        return shop;
    }

    /** A device's detail, from its cell in the grid, loaded. */
    private DevPurchaseDetailsAct detail(DevPurchaseAct shop, String name) {
        tap(shop, name);
        DevPurchaseDetailsAct detail = open(DevPurchaseDetailsAct.class, nextStarted(shop));
        // The confirm button becomes visible only when the detail has loaded.
        waitFor(() -> detail.findViewById(R.id.ben_dev_pur_det_confim).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void theGridOpensADevicesDetail() {
        logInToHome("13800000000");
        DevPurchaseAct shop = shop();
        assertTrue(log.stream().anyMatch(l -> l.contains("cjtTer/terList")));
        assertEquals(View.GONE, shop.findViewById(R.id.tv_no_data).getVisibility());

        DevPurchaseDetailsAct detail = detail(shop, "M188 智能POS");
        assertTrue(log.stream().anyMatch(l -> l.contains("cjtTer/goodsDetail") && l.contains("goodsId=102")));
        assertEquals("M188 智能POS", text(detail, R.id.tv_name));
        assertEquals("¥299.00", text(detail, R.id.tv_money));
    }

    @Test
    public void anOrderBelowTheMinimumIsRefusedThenCreatedAndPaid() {
        logInToHome("13800000000");
        DevPurchaseDetailsAct detail = detail(shop(), "M35 蓝牙刷卡器");
        detail.findViewById(R.id.ben_dev_pur_det_confim).performClick();
        DevPurDetSubmitOrderV3Act form = open(DevPurDetSubmitOrderV3Act.class, nextStarted(detail));
        waitFor(() -> text(form, R.id.tv_address_name).equals("张三")); // the default address
        // The form starts at the minimum of 2, so ¥198.00 is 2 × ¥99.00.
        assertEquals("2", text(form, R.id.tv_dev_buy_number)); // the minimum
        assertEquals("¥198.00", text(form, R.id.tv_pay_pric));

        form.findViewById(R.id.tv_dev_buy_number).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.et_number_dialog);
        // An empty quantity is refused with its own toast before the minimum is checked.
        number.setText("");
        dialog.findViewById(R.id.btn_confirm).performClick();
        toast("请输入购买数量");
        number.setText("1");
        dialog.findViewById(R.id.btn_confirm).performClick();
        toast("起订量为2");
        number.setText("3");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Accepting 3 closes the dialog and gives ¥297.00, which is 3 × ¥99.00.
        assertEquals("¥297.00", text(form, R.id.tv_pay_pric));
        // Only the colour is tapped, so the order goes out with 标准版 as its size, as checked below.
        tap(form, "白色");
        ((EditText) form.findViewById(R.id.et_remark)).setText("请尽快发货");

        form.findViewById(R.id.btn_submit_pay).performClick();
        Intent pay = nextStarted(form);
        assertEquals(PayModeAct.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("orderNumber").startsWith("CJT"));
        // intentType "0" is what the pay screen receives when it is opened from a new order.
        assertEquals("0", pay.getStringExtra("intentType"));
        assertTrue(log.stream().anyMatch(l -> l.contains("cjtTer/createGoodOrder") && l.contains("num=3")
                && l.contains("color=白色") && l.contains("size=标准版") && l.contains("receiver=张三")));
    }

    @Test
    public void aSecondTapOnSubmitBeforeTheReplySendsNoSecondOrder() {
        logInToHome("13800000000");
        DevPurchaseDetailsAct detail = detail(shop(), "M35 蓝牙刷卡器");
        detail.findViewById(R.id.ben_dev_pur_det_confim).performClick();
        DevPurDetSubmitOrderV3Act form = open(DevPurDetSubmitOrderV3Act.class, nextStarted(detail));
        waitFor(() -> text(form, R.id.tv_address_name).equals("张三"));
        // The route is replaced for this test only, and its handler holds each reply for 1000 ms.
        server.route("cjtTer/createGoodOrder", r -> { // a slow network: the order's reply takes a second
            Thread.sleep(1000);
            return BackendServer.ok(Collections.singletonMap("orderNo", "CJT202612170009"));
        });

        View submit = form.findViewById(R.id.btn_submit_pay);
        submit.performClick();
        // The second tap is made of real touch events, so it passes through the view's own click
        // handling while the first reply is still awaited.
        long t = SystemClock.uptimeMillis(); // the finger taps it again while the reply is awaited
        submit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        submit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs what is queued on the main looper, including the single reply's handling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayModeAct.class.getName(), nextStarted(form).getComponent().getClassName());
        settle();
        // Exactly one createGoodOrder request in the log proves the second tap sent nothing.
        assertEquals("orders sent", 1, log.stream().filter(l -> l.contains("cjtTer/createGoodOrder")).count());
    }

    @Test
    public void withoutAnAddressNoOrderIsSent() {
        // This account has no saved address, so the form shows the add-address row.
        logInToHome("13800000005");
        DevPurchaseDetailsAct detail = detail(shop(), "M188 智能POS");
        detail.findViewById(R.id.ben_dev_pur_det_confim).performClick();
        DevPurDetSubmitOrderV3Act form = open(DevPurDetSubmitOrderV3Act.class, nextStarted(detail));
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_add_address).getVisibility());
        form.findViewById(R.id.btn_submit_pay).performClick();
        toast("请添加收货地址");
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("createGoodOrder")));
    }
}
