/*
 * Covers the device order list, an order's detail and Alipay payment through a browser, each run
 * against the test backend after logging in. orders() opens the list and waits for its first query
 * for all statuses. pullUp imitates a finger drag at the list's end, and status reads one row's
 * label. Tabs are switched by index, and each switch is confirmed by the orderStatus the next
 * query sends. Payment is followed from the list's button through the pay screen, then the browser
 * fetch, then the screen's return to the foreground.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.view.MyTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Device orders and paying one: the list by status, an order's detail, Alipay in the browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceOrdersTest extends HomeScreenTest {

    /**
     * The rule from the inherited imageLoader() wraps every test, because the rows and details
     * load pictures.
     */
    @Rule
    public final TestRule imageLoader = imageLoader();

    private PurchaseOrderAct orders() {
        // intentType "1" is the extra this list is opened with here; the test does not vary it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseOrderAct.class).putExtra("intentType", "1");
        PurchaseOrderAct list = Robolectric.buildActivity(PurchaseOrderAct.class, intent).setup().get();
        // orderStatus=-1 marks the first query, the one made for the 全部 tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's first refresh
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtTer/terOrderQuery") && l.contains("orderStatus=-1")));
        settle();
        return list;
    }

    /**
     * The browser fetches the page the VIEW intent names from the stand-in (as the runner's browser
     * does; the pay URL's host was fixed when ApiUtil loaded, in this sandbox's first test).
     */
    private String browse(Intent view) throws Exception {
        // Only the encoded path and query of the intent's URI are kept, and they are sent to the
        // local backend's port, whatever host the URI names.
        android.net.Uri page = view.getData();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + page.getEncodedPath() + "?" + page.getEncodedQuery()).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The body is decoded as UTF-8 so the Chinese result text can be matched.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The finger scrolls the list to its end and pulls it up (load more). */
    private void pullUp(PurchaseOrderAct list) {
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.rv_list);
        // Waits until the previous refresh or load has ended, or the pull could be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the last refresh or load has ended
        // Scrolling to the last item first lets the upward drag trigger loading more instead of a
        // scroll.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        View layout = list.findViewById(R.id.refreshLayout);
        // The drag starts at the centre, 80% of the way down. With a 640px-high layout, y starts
        // at 512, the five moves 20 ms apart go 80px higher each time, and the lift at 120 ms ends
        // 400px up, at 112.
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The status label of the order's row on the list. */
    private static String status(PurchaseOrderAct list, String orderNo) {
        // The order number's TextView sits directly in the row, so its parent is the row that
        // holds the status label.
        View row = (View) findByText(list.getWindow().getDecorView(), "订单号：" + orderNo).getParent();
        return ((TextView) row.findViewById(R.id.tv_order_no_status)).getText().toString();
    }

    @Test
    public void listPagesByFiveUntilTheLastPage() {
        logInToHome("13800000000");
        PurchaseOrderAct list = orders();
        pullUp(list);
        // The query carrying &p=2& shows that the second page was requested.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtTer/terOrderQuery") && l.contains("&p=2&")));
        settle();
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.rv_list);
        // Five orders on the first page plus one on the second.
        assertEquals("six orders on two pages", 6, rv.getAdapter().getItemCount());
        rv.scrollToPosition(5);
        settle();
        assertEquals("订单状态：已关闭", status(list, "CJT202611180501")); // past its 24 hours, in the 全部 tab too
        // A second pull on the last page sends no new page and only shows the toast.
        pullUp(list);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's phone
    public void shippedOrderShowsItsLogisticsAndExpiredOneIsClosed() {
        logInToHome("13800000000");
        PurchaseOrderAct list = orders();
        assertTrue("newest first", findByText(list.getWindow().getDecorView(), "订单号：CJT202612170101") != null);
        assertEquals("我的订单", ((TextView) list.findViewById(R.id.lib_tb_title)).getText().toString());
        MyTabLayout tabs = list.findViewById(R.id.tabLayout);
        // A title that wrapped or was cut with an ellipsis would fail here. Similar labels such as
        // 待付款 and 待发货 must show in full.
        for (int i = 0; i < tabs.getTabCount(); i++) { // each tab's title whole on one line (待付款, 待发货 … told apart)
            TextView title = (TextView) findByText(tabs.getTabAt(i).view, tabs.getTabAt(i).getText().toString());
            assertTrue(title.getText().toString(), title.getLineCount() == 1 && title.getLayout().getEllipsisCount(0) == 0);
        }
        // Tab index 3 is 已发货, which the query confirms by sending orderStatus=2.
        tabs.getTabAt(3).select(); // 已发货
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtTer/terOrderQuery") && l.contains("orderStatus=2")));
        settle();
        assertEquals("订单状态：已发货", status(list, "CJT202611200401"));
        tap(list, "订单号：CJT202612100301");
        // Tapping the row starts the detail screen, which is then opened from that intent.
        OrderDetailsAct detail = open(OrderDetailsAct.class, nextStarted(list));
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtOrderDetailById") && l.contains("CJT202612100301")));
        settle();
        assertEquals("已发货", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("SF1234567890123", ((TextView) detail.findViewById(R.id.tv_logistics_no)).getText().toString());
        assertEquals("a paid order has no countdown", View.GONE, detail.findViewById(R.id.countDownView).getVisibility());
        String ordered = ((TextView) detail.findViewById(R.id.tv_orderTime)).getText().toString();
        // The two times are compared as strings. That gives time order only when both use the same
        // fixed-width format.
        assertTrue("paid after it was ordered", ordered.compareTo(((TextView) detail.findViewById(R.id.tv_pay_time)).getText().toString()) < 0);

        // Tab index 5 is 已关闭, which the query confirms by sending orderStatus=4.
        tabs.getTabAt(5).select(); // 已关闭: the unpaid order past its 24 hours
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtTer/terOrderQuery") && l.contains("orderStatus=4")));
        settle();
        assertTrue(findByText(list.getWindow().getDecorView(), "订单号：CJT202611180501") != null);
    }

    @Test
    public void alipayInTheBrowserPaysTheOrder() throws Exception {
        logInToHome("13800000000");
        PurchaseOrderAct list = orders();
        ((MyTabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select(); // 待付款
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtTer/terOrderQuery") && l.contains("orderStatus=0")));
        settle();
        // findViewById returns the first row's button, which is the newest order, CJT202612170101.
        list.findViewById(R.id.btn_order_opera).performClick();
        tapInDialog("确定");
        Intent payIntent = nextStarted(list);
        ActivityController<PayModeAct> controller = Robolectric.buildActivity(PayModeAct.class, payIntent).setup();
        PayModeAct pay = controller.get();
        pay.findViewById(R.id.rl_alipay).performClick();
        settle(); // ButterKnife takes one click per frame
        pay.findViewById(R.id.btn_submit_pay).performClick();
        // Submitting with Alipay chosen starts a VIEW intent for the pay page, not another screen
        // of the app.
        Intent view = nextStarted(pay);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().contains("cjtPay/topay?service_order_no=CJT202612170101&trans_type=ZFB"));
        // The page's reply is what marks the order as paid on the backend before the pay screen
        // comes back.
        assertTrue(browse(view).contains("支付成功"));
        // Pausing, stopping and restarting the pay screen imitates returning from the browser.
        // That is when it checks the order and starts the result screen.
        controller.pause().stop().restart().start().resume();
        Intent result = nextStarted(pay);
        assertEquals(PayResultAct.class.getName(), result.getComponent().getClassName());
        assertEquals("198.00", result.getStringExtra("money"));
        assertEquals("CJT202612170101", result.getStringExtra("order"));
    }
}
