/*
 * Runs the card reader connection screen under Robolectric and checks both ends of its device
 * search. openConnect logs in through the inherited logInToHome, turns the shadow Bluetooth
 * adapter on and grants both location permissions before the activity is built. Only then does it
 * build the activity with the manual-connect flag. One test puts a reader in range, taps its name
 * and follows the sign-in through the request log, the pay manager's UI events and the result
 * handed back. The other lets the search run with nothing in range and reads the failure message.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 连接设备 as 收款服务 opens it, a reader in range picked from the list, its sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectReaderTest extends HomeScreenTest {

    /**
     * The Robolectric application, used for the shadow permissions and as the intent's context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** 连接设备, started the way CollectionServeActivity starts it, with the permissions granted. */
    private ConnectDeviceActivity openConnect() {
        logInToHome("13800000000");
        // Bluetooth is switched on and the permissions granted before setup(), so the screen's
        // first lifecycle pass already sees them.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", "connect_dev_manual");
        Intent intent = new Intent(app, ConnectDeviceActivity.class).putExtras(bundle);
        ConnectDeviceActivity screen = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
        return screen;
    }

    @Test
    public void pickedReaderSignsInWithItsSerial() {
        ConnectDeviceActivity screen = openConnect();
        readerInRange("C-ME30");
        // Emptying the request log here means the waits below match only requests made after the
        // tap.
        log.clear();
        tap(screen, "C-ME30");
        // the driver the name picked reports its events (104: connected and signed in)
        List<Integer> events = new CopyOnWriteArrayList<>();
        // The listener is added after the tap. A CopyOnWriteArrayList lets it add from another
        // thread while waitFor keeps reading the list.
        MyApplication.getInstance().getPayMangerUtil().getPayManger().addUINotifyListener((what, obj) -> events.add(what));
        // The reader's sign-in shows as a workKey request that carries this reader's serial.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("mer/workKey") && l.contains("deviceSn=88600000000000012345")));
        waitFor(() -> events.contains(104));
        // 连接设备 from 收款服务 hands the serial back (result 100) and closes
        waitFor(screen::isFinishing);
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("88600000000000012345", shadowOf(screen).getResultIntent().getStringExtra("_ksn"));
    }

    @Test
    public void noReaderInRangeSaysSo() {
        ConnectDeviceActivity screen = openConnect();
        // Moves the main looper's clock on 31 seconds with no reader in range, and the test
        // expects the search to have ended within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TextView message = screen.findViewById(R.id.tv_auto_conect_fail);
        assertTrue(message.getText().toString(), message.getText().toString().contains("未搜索到蓝牙"));
    }
}
