/*
 * Follows the VIP subscription screens against the logged backend. The first test loads the types
 * and the merchant's subscription state, chooses a type and pays for it through a browser page. It
 * then checks the result screen and the state the next screen sees. The second test checks the
 * renewal price for a merchant that is already subscribed. The first test drives the lifecycle
 * step by step through an ActivityController, so it can click before the data arrives and stop the
 * screen while the browser is in front. later() spaces taps that follow each other, and browse
 * fetches the payment page as the browser would.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.vipcharge.VipChargeActivity;
import com.albeza.albeza_shop.activity.vipcharge.VipChargePayedActivity;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** VIP: the types and the merchant's subscription, an order paid in the browser, the renewal mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipChargeTest extends HomeScreenTest {

    /**
     * Waits until the newest toast has exactly this text.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past ClickUtils' fast-click interval
    }

    /** The page the browser was sent to, fetched as the phone's browser would (from the stand-in). */
    private String browse(Uri page) throws Exception {
        // Rebuilds the payment page's address on the backend's base URL, keeping the original
        // encoded query so its parameters arrive unchanged. Proxy.NO_PROXY connects directly,
        // without any default proxy.
        HttpURLConnection c = (HttpURLConnection) new URL(server.coreUrl() + "pay/topay?" + page.getEncodedQuery())
                .openConnection(Proxy.NO_PROXY);
        // try-with-resources closes the stream, and the whole body is decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aTypePaidInTheBrowserOpensTheSubscription() throws Exception {
        logInToHome("13800000000");
        log.clear();
        // Only create() runs here, so the click below happens before start and resume, while the
        // types are not yet loaded.
        ActivityController<VipChargeActivity> controller = Robolectric.buildActivity(VipChargeActivity.class).create();
        VipChargeActivity vip = controller.get();
        vip.findViewById(R.id.btn_toopen).performClick(); // before the types have come (two answers away)
        // Completes the lifecycle, then waits for the toast the early click produced.
        controller.start().postCreate(null).resume().visible();
        toast("请选择VIP优享类型");
        TextView time = vip.findViewById(R.id.tv_vipcharge_time);
        RecyclerView types = vip.findViewById(R.id.rv_vipcharge);
        // Requires three types in the adapter and three laid-out child views, so getChildAt can be
        // clicked.
        waitFor(() -> types.getAdapter().getItemCount() == 3 && types.getChildCount() == 3);
        assertEquals("暂未开通VIP优享", time.getText().toString());
        assertEquals("立即开通", ((Button) vip.findViewById(R.id.btn_toopen)).getText().toString());
        // The subscription query must carry the logged-in merchant's user_id.
        assertTrue(log.stream().anyMatch(l -> l.contains("subscribeVip/getUserSubscribeInfo") && l.contains("user_id=M880000000001")));

        types.getChildAt(1).performClick(); // 季卡, 68 instead of 90
        // Spacing the taps beyond the fast-click interval keeps the next click from being treated
        // as a repeat.
        later();
        vip.findViewById(R.id.btn_toopen).performClick();
        View sheet = windowWith(R.id.btn_toopen_pview);
        Button pay = sheet.findViewById(R.id.btn_toopen_pview);
        // The sheet's pay button shows the chosen type's price.
        assertEquals("支付 ¥68", pay.getText().toString());
        pay.performClick();
        // Paying before a payment method is chosen is refused with a toast.
        toast("请选择支付方式");
        later();
        sheet.findViewById(R.id.rl_wxpay).performClick();
        // With a payment method selected, pay sends the browser to the payment page.
        pay.performClick();
        Intent browser = nextStarted(vip);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().getPath().endsWith("/pay/topay"));
        // The order request must carry vip_type=2 for the type tapped at index 1.
        assertTrue(log.stream().anyMatch(l -> l.contains("applyForVipSubscribeWeChat") && l.contains("vip_type=2")));

        controller.pause().stop(); // the browser in front: its page pays the order
        // Fetching the page is what completes the payment on the backend.
        assertTrue(browse(browser.getData()).contains("支付成功"));
        // Coming back to the screen leads to the result screen, which is opened from the intent it
        // started.
        controller.restart().resume();
        VipChargePayedActivity result = open(VipChargePayedActivity.class, nextStarted(vip));
        assertEquals("success", result.getIntent().getStringExtra("trade_status"));
        assertEquals("1", result.getIntent().getStringExtra("vipyx_pay_type"));
        String info = ((TextView) result.findViewById(R.id.screen_tv_info)).getText().toString();
        // The result shows the amount with two decimals.
        assertTrue(info, info.startsWith("支付成功") && info.contains("68.00"));
        // The paying screen has finished.
        assertTrue(vip.isFinishing());

        VipChargeActivity again = Robolectric.buildActivity(VipChargeActivity.class).setup().get();
        TextView end = again.findViewById(R.id.tv_vipcharge_time);
        // A new screen now sees the subscription: the time label shows an end date and the button
        // offers renewal.
        waitFor(() -> end.getText().toString().startsWith("服务将于"));
        waitFor(() -> ((Button) again.findViewById(R.id.btn_toopen)).getText().toString().endsWith("续费"));
    }

    @Test
    public void aRunningSubscriptionIsRenewedAtTheChosenTypesPrice() {
        logInToHome("13800000005"); // subscribed until 2099-06-30 (seed vip.subscriptions)
        VipChargeActivity vip = Robolectric.buildActivity(VipChargeActivity.class).setup().get();
        RecyclerView types = vip.findViewById(R.id.rv_vipcharge);
        Button open = vip.findViewById(R.id.btn_toopen);
        waitFor(() -> types.getChildCount() == 3);
        assertEquals("服务将于2099年06月30日到期", ((TextView) vip.findViewById(R.id.tv_vipcharge_time)).getText().toString());
        // Before any choice the button offers renewal at 30; tapping the third type switches it to
        // that type's price of 198.
        assertEquals("¥30 续费", open.getText().toString());
        types.getChildAt(2).performClick();
        assertEquals("¥198 续费", open.getText().toString());
    }
}
