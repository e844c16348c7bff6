package com.albeza.albeza_shop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.ConfirmPayActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.InputPwdActivity;
import com.albeza.albeza_shop.activity.SignActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.box.alipay.DeviceScreensTest;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.reader.SimulatedReader;

/**
 * Tests of card collection: the demo merchant logged in, its M188 reader (serial
 * 88600000000000024680) connected from ConnectDeviceActivity as 刷卡收款 opens it, and the steps of
 * a payment from the amount to the trade detail. reader.* settings a test sets are cleared after it.
 */
@Config(application = DeviceScreensTest.FreshApp.class)
public abstract class CardScreenTest extends HomeScreenTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetReader() {
        SimulatedReader.get().disconnect(app);
        MyApplication.getInstance().getPayMangerUtil().destroy();
        for (String name : new String[]{"reader.ksn", "reader.card.pin", "reader.card.pan", "reader.action"}) {
            System.clearProperty(name);
        }
    }

    /** Logged in, the reader connected from ConnectDeviceActivity as 刷卡收款 opens it: the amount screen. */
    protected CardActivity amountScreen() {
        logInToHome("13800000000");
        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", "connect_go_swipe");
        bundle.putString("pay_source", "1");
        return connect(new Intent(app, ConnectDeviceActivity.class).putExtras(bundle), "88600000000000024680");
    }

    /** ConnectDeviceActivity opened with this intent, the M188 reader of this serial picked (or found again): the amount screen. */
    protected CardActivity connect(Intent intent, String serial) {
        System.setProperty("reader.ksn", serial);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectDeviceActivity connect = open(ConnectDeviceActivity.class, intent);
        String name = "M188-" + serial.substring(serial.length() - 10);
        boolean leftConnected = SimulatedReader.get().isConnected(); // by an earlier test in this JVM
        readerInRange(name);
        if (leftConnected || !SimulatedReader.get().isConnected()) { // else the screen found its last used reader and connected by itself
            tap(connect, name.replace("M188", "SQB"));
        }
        return open(CardActivity.class, nextStarted(connect));
    }

    /** Types the amount on the keypad and pays, then confirms the order: the swipe screen's intent. */
    protected Intent confirm(CardActivity card, String... keys) {
        for (String key : keys) {
            tap(card, key);
        }
        tap(card, "支付");
        Intent next = nextStarted(card);
        while (CardActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(card); // the amount screen once more: the connection was reported twice (seen under load)
        }
        ConfirmPayActivity confirm = open(ConfirmPayActivity.class, next);
        confirm.findViewById(R.id.btn_next).performClick();
        return nextStarted(confirm);
    }

    /** Swipes, signs and types the PIN: the trade detail screen the payment ends on. */
    protected TradeDetailActivity swipeSignAndPay(Intent swipe) {
        SwipeHintActivity hint = open(SwipeHintActivity.class, swipe);
        return signAndPay(open(SignActivity.class, nextStarted(hint)), "123456");
    }

    /** The holder signs and types this PIN: the trade detail screen the payment ends on. */
    protected TradeDetailActivity signAndPay(SignActivity sign, String pin) {
        View pad = sign.findViewById(R.id.screen_sign_container);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 60, 0));
        sign.findViewById(R.id.screen_btn_sign_confirm).performClick();
        InputPwdActivity input = open(InputPwdActivity.class, nextStarted(sign));
        typeGrid(input, pin);
        return open(TradeDetailActivity.class, nextStarted(input));
    }

}
