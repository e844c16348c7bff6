/*
 * Tests the two QR screens that a web page's links open. The first is the scanner. It reads a
 * payment code from a camera frame, sends the sale and polls the order status, and the outcome
 * decides whether the details page or the pending result page opens. The second is the collection
 * screen, which draws its QR and then shows that QR on a card reader once the reader is connected.
 * The camera is a shared singleton, so the After hook closes it, and it also clears the reader
 * property that one test sets. Requests are checked by searching the shared log, which some tests
 * clear first so that only the requests of the step under test remain.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.WebScreenTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scan to pay (a customer's payment code read by the screen's own decoder from the camera's
 * frame, charged and polled to its result) and the collection QR (drawn from the page's link,
 * saved, shown on the M188 reader), both opened from a web page's link as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPaymentTest extends WebScreenTest {
    private static final String SCAN = "https://pay.payportal.example/h5/scan?no=3&amount=25.00&consumeType=payment";
    private static final String COLLECT = "https://pay.payportal.example/h5/pay?no=1&client=client&payName=%E5%BE%AE%E4%BF%A1&amount=12.00";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Without this, the next test's scanner would find the driver still open.
     */
    @After
    public void closeCamera() {
        // the scanner's camera is a singleton the screens share: closed as their pause would
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
        System.clearProperty("reader.ksn");
    }

    /** 隐私政策 → the cashier page's 扫一扫, with the camera and storage permissions held. */
    private CaptureWechatAliPayActivity openScanner() {
        // The scanner opens its camera only with these permissions granted; without them it would
        // not reach the frame that scan feeds.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity web = openPrivacyPolicy();
        // The link is followed the way the page's own navigation would, which starts the scanner
        // with the amount and consume type carried in the link.
        assertTrue(browser.link(roots(web), SCAN));
        return open(CaptureWechatAliPayActivity.class, nextStarted(web));
    }

    private void scan(Activity screen, String code) {
        try {
            // Puts a frame with this code in front of the camera; the screen's own decoder reads
            // it. Any failure is turned into a test failure.
            AppRun.showToCamera(roots(screen), code);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String request(String path) {
        // Returns the first logged request containing the path, or an empty string when none was
        // made, so callers can assert on absence with equals.
        return log.stream().filter(l -> l.contains(path)).findFirst().orElse("");
    }

    @Test
    public void customersWeChatCodeIsChargedAndPolledToPaid() {
        CaptureWechatAliPayActivity scanner = openScanner();
        log.clear();
        scan(scanner, "130123456789012345");
        // The sale has been answered once the first status poll shows up.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("gpay/queryOrder")));
        String sale = request("gather/salePosPayment");
        assertTrue(sale, sale.contains("qrCode=130123456789012345") && sale.contains("payType=wx")
                && sale.contains("amount=25.00") && sale.contains("consumeType=payment"));
        // The seed answers the first poll with a still-processing status, so the result screen is
        // not started yet.
        assertFalse("the first poll finds it still processing", shadowOf(scanner).peekNextStartedActivity() != null);
        // five seconds later the next poll (by the app's order id): paid
        // (the clock moves on in steps: the first answer may still be on its way)
        waitFor(() -> {
            // Main looper time is advanced in 250 ms steps until the result screen starts. One big
            // jump could run past a poll whose answer has not arrived yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(scanner).peekNextStartedActivity() != null;
        });
        Intent next = nextStarted(scanner);
        assertEquals(PaymentDetailsActivity.class.getName(), next.getComponent().getClassName());
        Bundle result = next.getExtras();
        // Result code 4 with the success text; the declined case below gets 6.
        assertEquals(4, result.getInt("key_pay"));
        assertEquals("￥25.00", result.getString("key_payAmount"));
        assertEquals("付款成功", result.getString("key_payResult"));
        // Exactly two polls: the processing one and the paid one, with no poll after the paid
        // answer.
        assertEquals(2, log.stream().filter(l -> l.contains("gpay/queryOrder")).count());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void failedStatusQueryOpensThePendingResultPage() {
        CaptureWechatAliPayActivity scanner = openScanner();
        // Every status query fails with HTTP 500, so the screen gives up polling and hands over to
        // the pending result page.
        server.route("gpay/queryOrder", r -> new BackendServer.Response(500, "text/plain", "down".getBytes()));
        scan(scanner, "130123456789012345");
        Intent next = nextStarted(scanner);
        assertEquals(CaptureWechatAliPayResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void codeOfNoWalletIsRefusedOnTheScreen() {
        CaptureWechatAliPayActivity scanner = openScanner();
        log.clear();
        // A code that the screen's own check refuses: only a toast is shown, with no sale request
        // and no next screen.
        scan(scanner, "912345678901234567");
        waitFor(() -> "请扫描正确的付款码".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("", request("gather/salePosPayment"));
        assertEquals(null, shadowOf(scanner).peekNextStartedActivity());
    }

    @Test
    public void declinedCodeEndsOnTheFailurePageWithItsMessage() {
        CaptureWechatAliPayActivity scanner = openScanner();
        log.clear();
        // The seed declines this code in the sale itself, so the screen goes to the failure page
        // with the backend's message and never polls.
        scan(scanner, "134567890123456789"); // seed qr.declined
        Intent next = nextStarted(scanner);
        assertEquals(PaymentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getExtras().getInt("key_pay"));
        assertEquals("顾客余额不足，请更换付款方式", next.getExtras().getString("key_payResult"));
        assertEquals("", request("gpay/queryOrder"));
    }

    @Test
    public void collectionQrIsDrawnSavedAndShownOnTheReader() throws Exception {
        WebViewActivity web = openPrivacyPolicy();
        assertTrue(browser.link(roots(web), COLLECT));
        WechatDebitActivity debit = open(WechatDebitActivity.class, nextStarted(web));

        // the QR of the page's link (payName 微信: no logo), readable
        ImageView qr = debit.findViewById(R.id.wechat_ivew_qrcode);
        assertNotNull("no QR drawn", qr.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertNotNull("no QR drawn", bitmap);
        // The ARGB pixels are copied out so the QR reader can decode the image that was actually
        // drawn.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The QR holds the page link cut after its first parameter, without the client, payName
        // and amount values.
        assertEquals("https://pay.payportal.example/h5/pay?no=1", text);

        // a tap on it: saved to the gallery
        qr.performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

        // the device button with no reader: to 连接机具 first
        debit.findViewById(R.id.qrcode_to_device_bt).performClick();
        // With no reader connected, the button sends the user to the connect screen with a flag
        // naming the QR flow.
        Intent connect = nextStarted(debit);
        assertEquals("connect_device_qrcode", connect.getStringExtra("intent_flag"));

        // the M188 reader picked and signed in
        System.setProperty("reader.ksn", "88600000000000024680");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectDeviceActivity screen = open(ConnectDeviceActivity.class, connect);
        readerInRange("M188-0000024680");
        tap(screen, "SQB-0000024680");
        waitFor(screen::isFinishing);
        // The connect screen finishes with result code 100 once the reader is picked and signed
        // in.
        assertEquals(100, shadowOf(screen).getResultCode());

        // the device button: the gather code, then the reader shows the QR
        List<Object[]> events = new CopyOnWriteArrayList<>();
        // Records each UI notification from the pay manager as a pair of its code and payload.
        MyApplication.getInstance().getPayMangerUtil().getPayManger()
                .addUINotifyListener((what, obj) -> events.add(new Object[] {what, obj}));
        log.clear();
        debit.findViewById(R.id.qrcode_to_device_bt).performClick();
        waitFor(() -> !events.isEmpty());
        String gather = request("gather/getGatherCode");
        // The gather code is requested with source 3 and the connected reader's serial.
        assertTrue(gather, gather.contains("source=3") && gather.contains("sn=88600000000000024680"));
        // Code 17 with this message is the reader's report that it displayed the QR.
        assertEquals(17, events.get(0)[0]);
        assertEquals("二维码显示成功", events.get(0)[1]);
    }
}
