/*
 * Follows a collection record from the list to its detail screen, then to the insurance policy or
 * the receipt. The first test pays 168 by card with the insurance box ticked. It then checks the
 * detail, the policy request and its figures, the claim page's address and the dial intent behind
 * the service phone. The second test opens a card record's receipt and tries to save it twice: the
 * permission is denied first, which leads only to a settings dialog, and granted second, which
 * saves one image. recordDetail is the shared route from the record list to a detail screen.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.testing.Album;
import com.albeza.albeza_shop.testing.CardScreenTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A collection record's detail. An insured card payment's insurance row opens the policy
 * (zjx/zjxTransOrderDetail → 保险详情: its pages, the service phone's dialer); a card record's
 * 获取小票 opens the receipt, which is saved to the album once the storage permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsuranceReceiptTest extends CardScreenTest {

    /**
     * The base class's imageLoader() rule is applied to every test here.
     */
    @Rule
    public final TestRule imageLoader = imageLoader();

    /** 我的 → 收款记录, the row at this position: the detail screen it opens. */
    private RecordDetailActivity recordDetail(int position) {
        // RecordActivity is built directly; its list lives in a RecordFragment, which is picked
        // out from the fragment manager's fragments by type.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = ((RecordFragment) records.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordFragment).findFirst().get()).getView().findViewById(R.id.listView);
        // Waits until the adapter holds a row at the wanted position, since the rows arrive
        // asynchronously; clicking earlier would hit a missing item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // The click passes a null view and id 0; only the position decides which detail opens.
        list.performItemClick(null, position, 0);
        return open(RecordDetailActivity.class, nextStarted(records));
    }

    @Test
    public void insuredPaymentShowsItsPolicy() {
        CardActivity card = amountScreen();
        // The three key taps enter 168, and the insurance option appears only once an amount is
        // typed, hence the wait before ticking it.
        tap(card, "1");
        tap(card, "6");
        tap(card, "8");
        waitFor(() -> card.findViewById(R.id.layout_capital_insurance).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.cb_insurance_zjx).performClick();
        assertEquals("success", swipeSignAndPay(confirm(card)).getIntent().getStringExtra("trade_status"));

        RecordDetailActivity detail = recordDetail(1); // today's payment, under its day header
        assertEquals("168.00元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        View insurance = detail.findViewById(R.id.layout_insurance_msg);
        assertEquals(View.VISIBLE, insurance.getVisibility());
        insurance.performClick();
        RecordInsuranceDetailActivity policy = open(RecordInsuranceDetailActivity.class, nextStarted(detail));
        // The policy request must carry the order number that the detail screen received in its
        // intent, together with newInsurance=newInsurance.
        String orderNo = detail.getIntent().getStringExtra("ZJX_ORDER_NO_FLAG");
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("zjx/zjxTransOrderDetail")
                && l.contains("orderNo=" + orderNo) && l.contains("newInsurance=newInsurance")));
        assertEquals("投保成功", text(policy, R.id.tv_insurance_status_value));
        assertEquals("1.00元", text(policy, R.id.tv_order_account_value)); // the premium of 168's tier
        assertEquals("10000.00元", text(policy, R.id.tv_insurance_pre_value));
        // The policy number is BX followed by that same order number.
        assertEquals("BX" + orderNo, text(policy, R.id.tv_insurance_no_value));

        policy.findViewById(R.id.tv_claim_process).performClick();
        Intent page = nextStarted(policy);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The claim-process link opens a web page whose address ends with the explanation path and
        // its query.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("zjx/zjxExplanation?exType=0&name=平安财产保险"));

        // The phone tap first shows a confirm dialog; only its ok button starts an ACTION_DIAL
        // intent for the tel: number.
        policy.findViewById(R.id.tv_insurance_telephone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent dial = nextStarted(policy);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008009955", dial.getDataString());
    }

    @Test
    public void receiptIsSavedOnceStorageIsAllowed() {
        logInToHome("13800000000");
        RecordDetailActivity detail = recordDetail(1); // a card payment of the seed
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_get_ticket).getVisibility()); // pay_method 1 only
        detail.findViewById(R.id.btn_get_ticket).performClick();
        TicketActivity ticket = open(TicketActivity.class, nextStarted(detail));
        // Finding the amount label shows the receipt screen has laid out its content.
        assertNotNull(findByText(ticket.getWindow().getDecorView(), "交易金额:"));

        // refused: the way to the app's settings, nothing saved
        ticket.findViewById(R.id.btn_save).performClick();
        // Saving first asks in a dialog, then requests the permission; the test answers every
        // requested permission with PERMISSION_DENIED, after which the app shows a dialog pointing
        // to settings.
        tapInDialog("确定");
        ShadowActivity.PermissionsRequest request = shadowOf(ticket).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ticket.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存储权限已被拒绝，请到设置中开启"));
        tapInDialog("取消");

        // allowed: the receipt's picture goes to the album
        Album.install();
        ticket.findViewById(R.id.btn_save).performClick();
        tapInDialog("确定");
        request = shadowOf(ticket).getLastRequestedPermission();
        // The permissions are granted on the application, and the result array of zeros is all
        // PERMISSION_GRANTED, whose value is 0.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        ticket.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // One image in the media store also shows the denied attempt saved nothing.
            assertEquals(1, saved.getCount());
        }
    }

    private static String text(RecordInsuranceDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
