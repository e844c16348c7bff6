/*
 * Drives the device screens end to end under Robolectric, using the simulated reader and the
 * backend requests recorded in the inherited log. Each test logs in, opens a screen with Bluetooth
 * enabled and location granted, and walks a pick from my devices back to the screen that asked for
 * it. The test then brings the named reader into range and waits for the toast or the logged
 * mer/workKey request that marks the sign-in. Tests set the reader's KSN and firmware through
 * JVM-wide system properties, and the @After method clears them.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDevice2Activity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.DeviceUpdateProgressAct;
import com.albeza.albeza_shop.activity.MySwipeDeviceActivity;
import com.albeza.albeza_shop.activity.OrderActivity;
import com.albeza.albeza_shop.activity.OrderPayActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.reader.SimulatedReader;

/**
 * The device screens against the backend stand-in: my devices (shopping/merProduct), the M368 reader that
 * ConnectDevice2Activity picks from it, the order-pay screen's reader picked there, the M35 firmware update (DeviceUpdateProgressAct:
 * the image from the backend, then the new version reported).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceScreensTest.FreshApp.class)
public class DeviceScreensTest extends HomeScreenTest {

    /** The app, with a PayMangerUtil of its own (the singleton would keep the first test's application). */
    public static class FreshApp extends MyApplication {
        /**
         * Clears the static instance field by reflection before the application starts, so the pay
         * manager util is built again for this test's application; a reflection failure stops the
         * test setup with an IllegalStateException.
         */
        @Override
        public void onCreate() {
            try {
                Field instance = PayMangerUtil.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The intent ConnectDevice2Activity started my devices with (for its result). */
    private Intent myDevicesIntent;

    /**
     * Disconnects the reader and destroys the pay manager so the next test connects from scratch;
     * the properties are cleared because System properties outlive the test and would change the
     * next test's reader.
     */
    @After
    public void resetReader() {
        SimulatedReader.get().disconnect(app);
        MyApplication.getInstance().getPayMangerUtil().destroy();
        System.clearProperty("reader.ksn");
        System.clearProperty("reader.firmware");
    }

    /** Logged in, ConnectDevice2Activity (nothing in the app opens it), its device row: my devices. */
    private MySwipeDeviceActivity myDevices(ConnectDevice2Activity[] connect) {
        // Android's Bluetooth discovery needs location permission, so the adapter is enabled and
        // both grants are given before the connect screen is set up. The one-element array hands
        // the connect screen back to the caller, who must deliver the pick result to it. The
        // started intent is kept in a field because receiveResult must get the same intent the
        // screen started for its result.
        logInToHome("13800000000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        connect[0] = Robolectric.buildActivity(ConnectDevice2Activity.class).setup().get();
        connect[0].findViewById(R.id.hv_device_set).performClick();
        myDevicesIntent = nextStarted(connect[0]);
        assertEquals(MySwipeDeviceActivity.class.getName(), myDevicesIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MySwipeDeviceActivity.class, myDevicesIntent).setup().get();
    }

    @Test
    public void myDevicesListsTheMerchantsTerminalsFromTheBackend() {
        ConnectDevice2Activity[] connect = new ConnectDevice2Activity[1];
        MySwipeDeviceActivity devices = myDevices(connect);
        // The list fills after an asynchronous backend call, so the test waits for the ME30 row
        // before checking the request and the other rows.
        waitFor(() -> findByText(devices.getWindow().getDecorView(), "ME30: 88600000000000012345") != null);
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("shopping/merProduct") && l.contains("merchantNo=M880000000001")));
        assertTrue(findByText(devices.getWindow().getDecorView(), "M368: 88600000000000054321") != null);
        assertTrue(findByText(devices.getWindow().getDecorView(), "M7: 88600000000000067890") == null); // not bound to it

        // Tapping the row's text picks the ME30 terminal: the devices screen finishes with
        // RESULT_OK and that terminal's name and KSN as extras.
        tap(devices, "超级快");
        assertTrue(devices.isFinishing());
        Intent result = shadowOf(devices).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        assertEquals("ME30", result.getStringExtra("device_name"));
        assertEquals("88600000000000012345", result.getStringExtra("ksn"));

        // the ME30 reader found again signs in on the YS channel (requestPosSignUpYinSheng)
        shadowOf(connect[0]).receiveResult(myDevicesIntent, Activity.RESULT_OK, result);
        readerInRange("C-ME30-0000012345");
        waitFor(() -> "设备连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("mer/workKey") && l.contains("deviceName=NEW_LAND_ME30")));
        assertTrue(SimulatedReader.get().keysLoaded());
    }

    @Test
    public void m368FromMyDevicesConnectsAsItsOwnFamily() {
        // an M368 reader takes tag 16 (CJS3_PayManger named M368), not the missing tag 10. Its
        // terminal's keys are under another master key, so the sign-in fails: one toast (签到失败 alone).
        System.setProperty("reader.ksn", "88600000000000054321");
        // The KSN property makes the simulated reader report the M368 terminal's serial, which the
        // backend holds under other keys.
        ConnectDevice2Activity[] connect = new ConnectDevice2Activity[1];
        MySwipeDeviceActivity devices = myDevices(connect);
        tap(devices, "超级刷卡");
        shadowOf(connect[0]).receiveResult(myDevicesIntent, Activity.RESULT_OK,
                shadowOf(devices).getResultIntent());
        // The screen starts Bluetooth discovery as soon as the pick arrives, before any reader is
        // in range.
        assertTrue("the screen searches", BluetoothAdapter.getDefaultAdapter().isDiscovering());
        readerInRange("M368-0000054321");
        waitFor(() -> log.stream().anyMatch(l -> l.contains("mer/workKey") && l.contains("deviceSn=88600000000000054321")
                && l.contains("deviceName=M368")));
        // The pay manager chosen for the M368 name must be the CJS3 family and report M368, not
        // some other tag's manager.
        PayManger pm = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        assertTrue(String.valueOf(pm), pm instanceof CJS3_PayManger);
        assertEquals("M368", pm.getDeviceNames());
        waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        // The looper is idled once more so any later toast would replace the failure text; the
        // last toast must still be 签到失败, and the bind-success toast must never appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("绑定机具成功 "));
    }

    @Test
    public void readerPickedAgainAfterAFailedSignInIsSearchedAndSignedInAgain() {
        System.setProperty("reader.ksn", "88600000000000054321"); // keys under another master key: 签到失败
        ConnectDevice2Activity[] connect = new ConnectDevice2Activity[1];
        MySwipeDeviceActivity devices = myDevices(connect);
        tap(devices, "超级刷卡");
        shadowOf(connect[0]).receiveResult(myDevicesIntent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        readerInRange("M368-0000054321");
        waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one work-key request so far, so the count of two checked at the end can only
        // come from the second pick.
        assertEquals(1, log.stream().filter(l -> l.contains("mer/workKey")).count());

        SimulatedReader.get().disconnect(app); // the reader switched off
        // The disconnect is let through the main looper before the device row is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        connect[0].findViewById(R.id.hv_device_set).performClick();
        Intent again = nextStarted(connect[0]);
        MySwipeDeviceActivity second = Robolectric.buildActivity(MySwipeDeviceActivity.class, again).setup().get();
        tap(second, "超级刷卡");
        shadowOf(connect[0]).receiveResult(again, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        readerInRange("M368-0000054321"); // switched on again, found by the new search
        // The same serial signs in a second time, which shows a failed sign-in does not stop the
        // next search and connect.
        waitFor(() -> log.stream().filter(l -> l.contains("mer/workKey") && l.contains("deviceSn=88600000000000054321")).count() == 2);
    }

    @Test
    public void orderPayConnectsAndSignsInTheTerminalPickedInMyDevices() {
        logInToHome("13800000000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The order extras give the confirm screen an order id and an amount of 128.00 to pay.
        Bundle order = new Bundle();
        order.putString("orderId", "SO1");
        order.putString("amount", "128.00");
        OrderActivity confirm = Robolectric.buildActivity(OrderActivity.class,
                new Intent(app, OrderActivity.class).putExtras(order)).setup().get();
        tap(confirm, "去支付");
        // The pay screen opens from the intent the confirm screen started when 去支付 was tapped.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, nextStarted(confirm)).setup().get();
        pay.findViewById(R.id.hv_device_set).performClick();
        Intent pick = nextStarted(pay);
        MySwipeDeviceActivity devices = Robolectric.buildActivity(MySwipeDeviceActivity.class, pick).setup().get();
        waitFor(() -> findByText(devices.getWindow().getDecorView(), "超级快") != null);
        tap(devices, "超级快");
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        readerInRange("C-ME30-0000012345"); // a YS-channel reader: requestPosSignUpYinSheng
        waitFor(() -> "设备连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("mer/workKey") && l.contains("deviceSn=88600000000000012345")
                && l.contains("deviceName=NEW_LAND_ME30")));
        assertTrue(SimulatedReader.get().keysLoaded());
        // After the YS sign-in, the saved keyChannel preference is YS, so the next swipe takes
        // that channel.
        assertEquals("the swipe's channel", "YS", PreferenceUtils.getStringParam("keyChannel"));
    }

    @Test
    public void m35WithOldFirmwareUpdatesTo100PercentAndThenSignsIn() {
        // 010105 is older than the app's 010201 (the runner's step: reader M35-... firmware=010105).
        System.setProperty("reader.firmware", "010105");
        logInToHome("13800000000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Bundle bundle = new Bundle();
        // The connect_dev_manual flag opens the connect screen in the mode where readers in range
        // are listed and picked by name.
        bundle.putString("intent_flag", "connect_dev_manual");
        Intent connect = new Intent(app, ConnectDeviceActivity.class).putExtras(bundle);
        ConnectDeviceActivity screen = Robolectric.buildActivity(ConnectDeviceActivity.class, connect).setup().get();
        readerInRange("M35-0000012345");
        // The log is cleared here, so the check after the tap sees only requests caused by picking
        // the reader.
        log.clear();
        tap(screen, "M35-0000012345");
        Intent next = nextStarted(screen);
        assertEquals(DeviceUpdateProgressAct.class.getName(), next.getComponent().getClassName());
        // With firmware older than the app's, the pick opens the update screen and makes no
        // sign-in request.
        assertFalse("no sign-in with the old firmware", log.stream().anyMatch(l -> l.contains("mer/workKey")));

        DeviceUpdateProgressAct update = Robolectric.buildActivity(DeviceUpdateProgressAct.class, next).setup().get();
        tap(update, "开始升级");
        TextView info = update.findViewById(R.id.screen_tv_info);
        waitFor(() -> "固件升级成功，请重新连接机具".equals(info.getText().toString()));
        // The progress bar ends at 100, and the log shows the M35 image for 010201 was fetched
        // from the backend.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.screen_progress)).getProgress());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("files/firmware-M35-010201.bin")));
        tap(update, "确定");
        assertTrue(update.isFinishing());

        // connected again, the reader reports the new version: the sign-in goes on
        SimulatedReader.get().disconnect(app);
        // The pay manager is destroyed as in the @After method, so the second pick connects anew
        // and does not reuse the session from before the update.
        MyApplication.getInstance().getPayMangerUtil().destroy();
        screen = Robolectric.buildActivity(ConnectDeviceActivity.class, connect).setup().get();
        readerInRange("M35-0000012345");
        tap(screen, "M35-0000012345");
        waitFor(() -> log.stream().anyMatch(l -> l.contains("mer/workKey") && l.contains("deviceSn=88600000000000012345")));
    }
}
