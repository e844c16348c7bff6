package com.albeza.albeza_shop.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Tests that start on the home screen: the backend, a login through the login screen, the home. */
public abstract class HomeScreenTest extends BackendScreenTest {

    @Before
    public void startBackend() throws Exception {
        server = AppRun.startBackend();
        PreferenceUtils.saveParam("protocolVer", 1);
        PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
        // a new process, as each test's clock starts again: no click let through before it
        org.robolectric.util.ReflectionHelpers.setStaticField(com.albeza.albeza_shop.utils.ClickUtils.class, "lastClickTime", 0L);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * For screens that show pictures: the image loader started as the launch screen starts it, and
     * a fresh one per test app. {@code @Rule public final TestRule imageLoader = imageLoader();}
     */
    protected static TestRule imageLoader() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
            }

            @Override
            protected void after() {
                ImageLoader.getInstance().destroy();
            }
        };
    }

    /** Logs in on the login screen as the user of this phone and opens the home screen it starts. */
    protected HomeActivity logInToHome(String phone) {
        LoginActivity login = logIn(phone, "abc12345");
        Intent next = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("gatherUserable")));
        settle();
        return home;
    }

    /** Taps the visible view with this text as a finger would (a row of a list or grid: its item click). */
    protected void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The same, within this view. */
    protected void tap(View root, String text) {
        waitFor(() -> findByText(root, text) != null);
        View v = findByText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the phone and password on a new login screen and taps 登录 (past the one-time proxy warning). */
    protected LoginActivity logIn(String phone, String password) {
        log.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merPubData")));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merLoginMbs"))
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭") != null));
        if (!log.stream().anyMatch(l -> l.contains("merLoginMbs"))) {
            tapInDialog("关闭"); // the one-time proxy warning
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> log.stream().anyMatch(l -> l.contains("merLoginMbs")));
        }
        return login;
    }

    /** Builds the screen an intent the app started names (checking that it names it). */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts, once it has. */
    protected Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown window (a popup's too) holding the view id. */
    protected static View windowWith(int id) {
        for (View root : Screens.rootViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** The edit field within a composite input (a GridPasswordView, a label-and-field row), or the view itself. */
    protected static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Types the digits into the screen's six-cell password box (pswView). */
    protected static void typeGrid(Activity a, String digits) {
        findEditText(a.findViewById(R.id.pswView)).setText(digits);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Bluetooth card reader of this name comes in range, as AppRun's reader step has it (discovery finds it). */
    protected void readerInRange(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("8C:DE:52:30:00:01");
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the requests in flight come back (half a second of quiet). */
    protected void settle() {
        for (int quiet = 0; quiet < 10; ) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            int before = log.size();
            log.addAll(server.takeLog());
            quiet = log.size() == before ? quiet + 1 : 0;
        }
    }
}
