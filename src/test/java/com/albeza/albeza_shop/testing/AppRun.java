package com.albeza.albeza_shop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import server.BackendServer;

/**
 * The app runner: starts the app under Robolectric as a device would, against the backend
 * stand-in, and runs a script of steps, printing after each step the screen's activity, the
 * visible texts of its windows, the toasts and the requests the backend received.
 *
 * <pre>
 * mvn -q test -Dtest=AppRun                               start the app, show where it settles
 * mvn -q test -Dtest=AppRun -Dapp.script=docs/start.txt   run a script, one step a line:
 *   wait MS | type ID TEXT | click ID[:N] | tap TEXT | back | swipe | pull | grant | deny | photo
 *   | restart | link URL | js NAME [ARG] | view URL | reader NAME [KEY=VALUE ...]
 *   | open CLASS [KEY=VALUE ...] | draw ID | drag ID DY | hold TEXT | scan TEXT
 *   | shot NAME
 * (swipe: to the next page of the screen's pager; pull: the screen's list scrolled to its end and
 * pulled up to load more; grant / deny: the user answers the screen's pending permission request
 * (grant NAME: the user turns the permission android.permission.NAME on in the system settings);
 * photo: the gallery or camera the app asked answers with a small picture; restart: the app is
 * closed and started again from the launcher, keeping preferences, files and the backend's state;
 * in a step's TEXT, ${sms} and ${captcha} stand for the last SMS code and the last picture code
 * the backend issued, as the user would read them off the phone and the screen; link: the user taps
 * a link to URL in the page of the screen's web view: its WebViewClient.shouldOverrideUrlLoading
 * decides, and if that leaves it, the view loads it; js: the page's script calls method NAME of the
 * app's bridge object (addJavascriptInterface) with ARG; view: the user taps a link to URL outside
 * the app, and the system hands the VIEW intent to the app's screen that takes it; reader: a
 * Bluetooth card reader named NAME comes in range: a discovery the app starts finds it (ACTION_FOUND,
 * once the app holds the location permission the system asks for scan results) and ends after 12 s
 * (ACTION_DISCOVERY_FINISHED); the vendor stand-in the app picks by the name drives the simulated
 * reader (reader.* settings, KEY=VALUE sets reader.KEY); open: the system starts the app's registered screen CLASS (simple or
 * full name) with those string extras; draw: a finger strokes a zigzag across view ID, e.g. a signature;
 * drag: a finger drags view ID DY pixels down (negative: up), e.g. a picker's wheel; scan: the
 * camera the screen opened sees a QR code of TEXT, e.g. a customer's payment code: the screen's
 * preview surface is created, and the next frame it asks the camera for shows the code, which the
 * screen's own decoder reads)
 * After each step each page a web view was asked to load is printed ("[web] load URL headers={..}"),
 * fetched from the backend ("[web] page STATUS "TITLE""), and the view's clients are told it
 * started, progressed, got its title and finished, as a device's browser engine does.
 * </pre>
 * PNGs go to target/screens. The host's part: the backend runs on 127.0.0.1 and the app is pointed at it
 * through its own environment setting (change_key / core_url); requests for the other hosts the
 * code names go to it as the network would (HTTP and HTTPS proxy settings: the stand-in tunnels no
 * HTTPS, so such requests fail here instead of leaving the machine); the phone has a browser for
 * http(s) links ({@link #installBrowser}), its shared storage mounted and its Bluetooth on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    private final Deque<Launched> stack = new ArrayDeque<>();
    private final List<View> hiddenDecors = new ArrayList<>();
    private BackendServer server;
    private Browser browser;
    private int toasts;
    /** A request for a result that the app made to another app (gallery, camera), not answered yet. */
    private ShadowActivity.IntentForResult outside;
    /** The browser is in front (a VIEW of an http(s) link the app started); back returns to the app. */
    private boolean inBrowser;
    /** The window tokens of the screens that have closed. */
    private final List<Object> goneTokens = new ArrayList<>();
    /** The MAC addresses of the card readers that came in range, by name ({@link #discover}): 8C:DE:52:30:00:01 on. */
    private final java.util.Map<String, String> readerMacs = new java.util.HashMap<>();
    /** The name of the card reader in range (step reader), null: none. */
    private String readerName;
    /** A discovery is under way (its end is posted); the reader it has announced. */
    private boolean scanning;
    private int discoveries;
    private String announced;

    /** A running activity and the request code its opener asked a result for (-1: none). */
    private static final class Launched {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Launched(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out; // the app's log too
        }
        server = startBackend();
        browser = new Browser(server.port());
        installBrowser();
        // the phone's shared storage is mounted, as on a device (Robolectric's default: removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // and its Bluetooth on (the user may still have to grant the app its permissions)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Album.install();
        launchMain();
        settle();
        show("start");
        String script = System.getProperty("app.script", "");
        List<String> steps = script.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#")) {
                continue;
            }
            System.out.println("== " + step);
            perform(step.replace("${sms}", String.valueOf(server.lastSms()))
                    .replace("${captcha}", String.valueOf(server.lastCaptcha())));
            settle();
            show(step);
        }
    }

    @After
    public void stopBackend() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the backend stand-in and points the app at it through its environment setting. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start();
        PreferenceUtils.saveParam("change_key", 1);
        PreferenceUtils.saveParam("core_url", server.coreUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
        // https too (the X5 SDK's reports): to the stand-in, which tunnels nothing, not out
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * A browser on the device, as a phone has one: an activity outside the app that views http and
     * https links (Robolectric's package manager has none).
     */
    public static void installBrowser() {
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** An intent to another app, as the runner prints it: action, data, type (a chooser: its intent). */
    private static String outsideIntent(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getType() == null ? "" : " " + intent.getType())
                + (inner == null ? "" : " -> " + outsideIntent(inner));
    }

    /** Starts the launcher activity of the manifest, as tapping the app's icon does. */
    private void launchMain() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        launch(new Intent(main).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name), -1, true);
    }

    /** A finger put down on the view at the first point, moved through the others, lifted at the last. */
    private static void stroke(View view, float[][] points) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0));
        }
    }

    /** The visible view with this text, in the topmost window that has one. */
    private View viewWithText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findByText(roots.get(i), text);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view with text '" + text + "'");
    }

    /** The view a step looks for; not there yet, the app's time runs on as in a wait, up to 5 s, before the step fails. */
    private View awaitView(java.util.concurrent.Callable<View> find) throws Exception {
        for (int waited = 0; ; waited += 100) {
            try {
                return find.call();
            } catch (IllegalArgumentException notYet) {
                if (waited >= 5000) {
                    throw notYet;
                }
                perform("wait 100");
                settle();
            }
        }
    }

    private void perform(String step) throws Exception {
        String[] w = step.split(" ", 3);
        switch (w[0]) {
            case "wait":
                // the clock moves on in steps, and the network (real time) gets its share of each
                for (long left = Long.parseLong(w[1]); left > 0; left -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                    Thread.sleep(20);
                }
                break;
            case "type": {
                View field = findById(w[1]);
                if (!(field instanceof TextView)) {
                    field = findByClass(field, "EditText"); // a composite input (GridPasswordView): its edit field
                }
                ((TextView) field).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "click":
                click(awaitView(() -> findById(w[1])));
                break;
            case "hold": {
                // a long press on the visible view with this text (a list row: its item long click)
                String text = step.substring(5).trim();
                View v = viewWithText(text);
                while (!v.isLongClickable() && v.getParent() instanceof View) {
                    if (v.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        android.widget.AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                        if (l != null) {
                            l.onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                        }
                        v = null;
                        break;
                    }
                    v = (View) v.getParent();
                }
                if (v != null) {
                    v.performLongClick();
                }
                break;
            }
            case "drag": {
                // a finger drags view ID by DY pixels up (negative) or down, e.g. a picker's wheel
                View view = findById(w[1]);
                float dy = Float.parseFloat(step.split(" +")[2]), x = view.getWidth() / 2f, y = view.getHeight() / 2f;
                float[][] points = new float[12][];
                for (int i = 0; i <= 10; i++) {
                    points[i] = new float[]{x, y + dy * i / 10};
                }
                points[11] = points[10]; // lifted where the last move ended
                stroke(view, points);
                break;
            }
            case "draw": {
                // a finger strokes a zigzag across the view (a signature)
                View pad = findById(w[1]);
                float wd = pad.getWidth(), ht = pad.getHeight();
                float[][] points = new float[26][]; // a finger's move events, about 40 ms apart
                points[0] = new float[]{wd * 0.1f, ht * 0.5f};
                for (int i = 1; i <= 24; i++) {
                    points[i] = new float[]{wd * (0.1f + i * 0.8f / 25), ht * (i % 6 < 3 ? 0.3f + i % 3 * 0.2f : 0.7f - i % 3 * 0.2f)};
                }
                points[25] = new float[]{wd * 0.9f, ht * 0.5f};
                stroke(pad, points);
                break;
            }
            case "tap": {
                String text = step.substring(4).trim();
                View v = awaitView(() -> viewWithText(text));
                click(v);
                break;
            }
            case "back": {
                Dialog d = null; // the latest dialog on the top screen's windows (not one of a screen below)
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    d = windows().contains(shown.getWindow().getDecorView()) ? shown : d;
                }
                if (inBrowser) {
                    inBrowser = false; // back from the browser to the app's screen
                    stack.peek().controller.restart().resume();
                } else if (d != null && d.isShowing()) {
                    d.onBackPressed();
                } else {
                    // the back key as the activity gets it: down, then (if the down started tracking) up
                    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    current().onKeyDown(KeyEvent.KEYCODE_BACK, down);
                    if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
                        current().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
                    }
                }
                break;
            }
            case "swipe": {
                // The user swipes the first visible pager of the screen to its next page.
                androidx.viewpager.widget.ViewPager pager = findPager(windows().get(0));
                if (pager == null) {
                    throw new IllegalArgumentException("no pager on " + dump(windows().get(0), ""));
                }
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                break;
            }
            case "grant":
            case "deny": {
                if (w.length > 1) {
                    // the user turns the permission on in the system's settings for the app
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + w[1]);
                    break;
                }
                // The user answers the pending permission request of the screen.
                ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
                if (request == null || !org.robolectric.util.ReflectionHelpers.<Boolean>getField(current(), "mHasCurrentPermissionsRequest")) {
                    throw new IllegalArgumentException("no permission request pending");
                }
                // the system's answer ends the screen's request in flight (else its next one is cancelled at once)
                org.robolectric.util.ReflectionHelpers.setField(current(), "mHasCurrentPermissionsRequest", false);
                int[] results = new int[request.requestedPermissions.length];
                if (w[0].equals("grant")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
                }
                current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "pull": {
                // The user scrolls the screen's list to its end and pulls it up to load more.
                View layout = findOnScreen(windows().get(0), "SwipeRefreshLayout"); // not a pager's page beside
                if (layout == null) {
                    layout = findOnScreen(windows().get(0), "SmartRefreshLayout");
                }
                View list = null;
                for (int i = 0; i < ((ViewGroup) layout).getChildCount() && !(list instanceof android.widget.AbsListView); i++) {
                    list = ((ViewGroup) layout).getChildAt(i);
                }
                if (list instanceof android.widget.AbsListView) {
                    ((android.widget.AbsListView) list).setSelection(((android.widget.AbsListView) list).getCount() - 1);
                }
                shadowOf(Looper.getMainLooper()).idle();
                float x = layout.getWidth() / 2f;
                float y = layout.getHeight() * 0.8f;
                long t = android.os.SystemClock.uptimeMillis();
                layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 5; i++) {
                    layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
                }
                layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
                break;
            }
            case "photo": {
                // The gallery or the camera the app asked answers with a small picture.
                if (outside == null) {
                    throw new IllegalArgumentException("no gallery or camera request pending");
                }
                android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFF4A90D9);
                Intent data = new Intent();
                android.net.Uri output = outside.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                if (output == null) {
                    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-" + System.nanoTime() + ".jpg");
                    output = android.net.Uri.fromFile(file);
                    data.setData(output);
                }
                try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                }
                shadowOf(current()).receiveResult(outside.intent, Activity.RESULT_OK, data);
                outside = null;
                break;
            }
            case "view": {
                // The user taps a link to URL elsewhere (a message, another app): the system hands
                // the VIEW intent to the app's screen whose intent filter takes it.
                Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(w[1]))
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                List<ResolveInfo> takers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
                if (takers.isEmpty()) {
                    throw new IllegalArgumentException("no screen of the app takes " + w[1]);
                }
                System.out.println("  -> started " + takers.get(0).activityInfo.name + " data=" + w[1]);
                launch(view.setClassName(RuntimeEnvironment.getApplication(), takers.get(0).activityInfo.name), -1, true);
                break;
            }
            case "reader":
                // a Bluetooth card reader with this name comes in range ({@link #discover}), with
                // these reader.* settings (e.g. firmware=010105, action=CANCEL)
                readerName = w[1];
                for (String setting : step.split(" +")) {
                    if (setting.indexOf('=') > 0) {
                        System.setProperty("reader." + setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
                    }
                }
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                break;
            case "open": {
                // The system starts a registered screen of the app with these string extras.
                String name = null;
                for (android.content.pm.ActivityInfo a : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                        RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                    if (a.name.equals(w[1]) || a.name.endsWith("." + w[1])) {
                        name = a.name;
                    }
                }
                if (name == null) {
                    throw new IllegalArgumentException("no screen " + w[1] + " in the manifest");
                }
                Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
                for (String extra : step.split(" +")) {
                    if (extra.indexOf('=') > 0) {
                        open.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    }
                }
                System.out.println("  -> started " + name + " extras=" + open.getExtras());
                launch(open, -1, true);
                break;
            }
            case "restart":
                // The user closes the app (its screens go) and starts it again from the launcher;
                // preferences, files and the backend's state stay.
                if (!stack.isEmpty()) { // none left (back closed the last): the launcher starts it anew
                    stack.peek().controller.pause().stop();
                }
                while (!stack.isEmpty()) {
                    Launched done = stack.pop();
                    System.out.println("  <- closed " + done.controller.get().getClass().getName());
                    goneTokens.addAll(tokens(done.controller.get().getWindow().getDecorView()));
                    done.controller.destroy();
                }
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    d.dismiss();
                }
                hiddenDecors.clear();
                launchMain();
                break;
            case "link":
                // a tap on a link in the page: the web view's client decides, else the view loads it
                System.out.println(browser.link(windows(), w[1]) ? "  (link taken by the screen)" : "  (link loaded by the web view)");
                break;
            case "js":
                // the page's script calls the app's bridge object (addJavascriptInterface)
                browser.js(windows(), w[1], w.length > 2 ? new String[] {w[2]} : new String[0]);
                break;
            case "longpress":
                // a long press on the page's image: the view's hit test gives it, its long click runs
                System.out.println(browser.longPress(windows(), w[1]) ? "  (long press taken by the screen)" : "  (long press not handled)");
                break;
            case "scan":
                // the camera the screen opened sees a QR code of TEXT ({@link #scan})
                scan(step.substring(5).trim());
                break;
            case "shot":
                System.out.println("  png: " + Screens.capturePng(windows(), new File("target/screens", w[1] + ".png")).getAbsolutePath());
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Step scan TEXT: the camera the screen opened sees a QR code of TEXT ({@link #showToCamera}),
     * then the screen's decoder, on its own thread, answers on the main thread.
     */
    private void scan(String text) throws Exception {
        int toastsBefore = ShadowToast.shownToastCount();
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        openPreview(windows());
        if (!cameraAsksForFrame()) {
            System.out.println("  (the screen asks the camera for no frame: nothing is read)");
            return;
        }
        System.out.println("  " + showToCamera(windows(), text));
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() != toastsBefore || ShadowDialog.getLatestDialog() != dialogBefore
                    || current().isFinishing() || shadowOf(current()).peekNextStartedActivityForResult() != null) {
                return;
            }
            if (cameraAsksForFrame()) {
                System.out.println("  (no code read from the frame: the screen asks for the next one)");
                return;
            }
        }
    }

    /**
     * The camera the screen opened sees a QR code of text. If no camera is open yet, the screen's
     * preview surfaces are created first (a device creates them once the screen shows: their
     * holders' callbacks are told), which opens it. Then the next preview frame the app asked the
     * camera for (its preview callback) is an NV21 frame of the camera's preview size, landscape as
     * the sensor gives it, showing a QR code of text (drawn with zxing) in the middle of the
     * portrait view on white; the screen's own decoder reads it. The camera is the one the app's
     * scanner camera (com.google.zxing.camera.CameraManager) holds open. Returns a line saying what
     * the camera saw.
     */
    public static String showToCamera(List<View> roots, String text) throws Exception {
        openPreview(roots);
        android.hardware.Camera camera = (android.hardware.Camera) scannerField(android.hardware.Camera.class);
        if (camera == null || !shadowOf(camera).isPreviewing()) {
            throw new IllegalArgumentException("no camera preview on the screen");
        }
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height; // the sensor's frame; the view shows it turned (h x w)
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int side = (int) (Math.min(h, (long) w * screen.widthPixels / screen.heightPixels) * 0.45);
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(
                text, com.google.zxing.BarcodeFormat.QR_CODE, side, side, hints);
        int left = (h - qr.getWidth()) / 2, top = (w - qr.getHeight()) / 2;
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128); // no colour
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // the portrait view's pixel (column h-1-y, row x) is this sensor pixel
                int col = h - 1 - y - left, row = x - top;
                boolean dark = col >= 0 && row >= 0 && col < qr.getWidth() && row < qr.getHeight() && qr.get(col, row);
                frame[x + y * w] = (byte) (dark ? 16 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return "(the camera sees a QR code of " + text + ": frame " + w + "x" + h + ", code " + qr.getWidth() + " px)";
    }

    /**
     * The screen's camera preview opens if it hasn't: its preview surfaces are created (a device
     * creates them once the screen shows: their holders' callbacks are told).
     */
    public static void openPreview(List<View> roots) throws Exception {
        if (scannerField(android.hardware.Camera.class) == null) {
            List<View> surfaces = new ArrayList<>();
            for (View root : roots) {
                collectSurfaces(root, surfaces);
            }
            for (View v : surfaces) {
                android.view.SurfaceHolder holder = ((android.view.SurfaceView) v).getHolder();
                if (holder instanceof org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) {
                    for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(
                            ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, android.graphics.PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's scanner camera waits for a preview frame (its decoder asked for one). */
    public static boolean cameraAsksForFrame() throws Exception {
        return scannerField(android.os.Handler.class) != null;
    }

    /** The app's scanner camera's (CameraManager's) field of this type, null if none or unset. */
    private static Object scannerField(Class<?> type) throws Exception {
        Object cameras = Class.forName("com.google.zxing.camera.CameraManager").getMethod("get").invoke(null);
        for (java.lang.reflect.Field f : cameras == null ? new java.lang.reflect.Field[0] : cameras.getClass().getDeclaredFields()) {
            if (f.getType() == type && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                return f.get(cameras);
            }
        }
        return null;
    }

    private static void collectSurfaces(View v, List<View> into) {
        if (v instanceof android.view.SurfaceView && v.isShown()) {
            into.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectSurfaces(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Runs posted work, then follows the activities the app started or finished, until calm. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = discover();
            // the browser host's part: the pages the screen's web views were asked to load
            for (String line : stack.isEmpty() ? Collections.<String>emptyList() : browser.serveLoads(windows())) {
                System.out.println("  " + line);
                changed = true;
            }
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(current()).getNextStartedActivityForResult();
            if (next != null) {
                Intent intent = next.intent;
                if (intent.getComponent() == null
                        || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println("  (started outside the app: " + outsideIntent(intent) + ")");
                    outside = next.requestCode >= 0 ? next : null;
                    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                            && intent.getData().getScheme() != null && intent.getData().getScheme().startsWith("http")) {
                        // the browser comes to the front with the page: the app's screen is stopped until back
                        String[] page = browser.fetch(intent.getDataString());
                        System.out.println("  [browser] page " + page[0] + " \"" + page[1] + "\"");
                        stack.peek().controller.pause().stop();
                        inBrowser = true;
                    }
                } else {
                    System.out.println("  -> started " + intent.getComponent().getClassName() + " extras=" + intent.getExtras());
                    List<Launched> cleared = clearTop(intent);
                    launch(intent, next.requestCode, cleared.isEmpty());
                    for (int i = 0; i < cleared.size(); i++) {
                        System.out.println("  <- cleared " + cleared.get(i).controller.get().getClass().getName());
                        (i == 0 ? cleared.get(i).controller.stop() : cleared.get(i).controller).destroy();
                    }
                }
                changed = true;
            }
            // the finishing screens go, the top one and any below it (finish() from any thread only
            // marks them); only the screen that ends on top comes to the front
            Launched front = stack.peek();
            List<Launched> screens = new ArrayList<>(stack);
            for (int i = 0; i < screens.size(); i++) {
                Launched done = screens.get(i);
                if (!done.controller.get().isFinishing()) {
                    continue;
                }
                stack.remove(done);
                System.out.println("  <- finished " + done.controller.get().getClass().getName());
                ShadowActivity result = shadowOf(done.controller.get());
                goneTokens.addAll(tokens(done.controller.get().getWindow().getDecorView()));
                hiddenDecors.remove(done.controller.get().getWindow().getDecorView());
                (done == front ? done.controller.pause().stop() : done.controller).destroy();
                Launched opener = i + 1 < screens.size() ? screens.get(i + 1) : null;
                if (done.requestCode >= 0 && opener != null && !opener.controller.get().isFinishing()) {
                    shadowOf(opener.controller.get()).receiveResult(done.controller.getIntent(), result.getResultCode(),
                            result.getResultIntent() == null ? null : parcelled(result.getResultIntent()));
                }
                changed = true;
            }
            if (!stack.isEmpty() && stack.peek() != front) {
                hiddenDecors.remove(current().getWindow().getDecorView());
                stack.peek().controller.restart().resume();
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * The radio's part in a discovery the app started: the reader in range is found (if the app
     * holds the location permission scan results need), and after 12 s the discovery ends.
     * Returns whether a device was announced.
     */
    private boolean discover() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isDiscovering()) {
            scanning = false; // cancelled (e.g. to connect): the next one is a discovery of its own
            return false;
        }
        final android.app.Application app = RuntimeEnvironment.getApplication();
        if (!scanning) {
            scanning = true;
            announced = null;
            final int discovery = ++discoveries;
            new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (discovery != discoveries) {
                    return;
                }
                scanning = false;
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                    System.out.println("  [bt] discovery finished");
                    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
                }
            }, 12000);
        }
        if (readerName == null || readerName.equals(announced)
                || app.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        announced = readerName;
        String mac = readerMacs.computeIfAbsent(readerName, name -> String.format("8C:DE:52:30:00:%02X", readerMacs.size() + 1));
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(readerName);
        System.out.println("  [bt] found " + readerName + " " + mac);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, readerName));
        return true;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP for a screen already open: as Android does, the screens above it and
     * (standard launch mode) the screen itself close once the new one shows. Returns those screens.
     */
    private List<Launched> clearTop(Intent intent) {
        List<Launched> cleared = new ArrayList<>();
        boolean open = false;
        for (Launched l : stack) {
            open |= l.controller.get().getClass().getName().equals(intent.getComponent().getClassName());
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 || !open) {
            return cleared;
        }
        stack.peek().controller.pause();
        while (cleared.isEmpty() || !cleared.get(cleared.size() - 1).controller.get().getClass().getName()
                .equals(intent.getComponent().getClassName())) {
            Launched l = stack.pop();
            hiddenDecors.remove(l.controller.get().getWindow().getDecorView());
            goneTokens.addAll(tokens(l.controller.get().getWindow().getDecorView()));
            cleared.add(l);
        }
        return cleared;
    }

    /** The tokens that the windows of a screen (its own, its dialogs, its popups) are added with. */
    private static List<Object> tokens(View decor) {
        List<Object> tokens = new ArrayList<>();
        tokens.add(((android.view.WindowManager.LayoutParams) decor.getLayoutParams()).token);
        if (decor.getWindowToken() != null) {
            tokens.add(decor.getWindowToken());
        }
        return tokens;
    }

    /** Starts a screen; previousShown: the screen below is still showing (it pauses and then stops). */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode, boolean previousShown) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as Android does: the previous screen pauses, the next one starts, then the previous stops
        Launched previous = previousShown ? stack.peek() : null;
        if (previous != null) {
            previous.controller.pause();
            hiddenDecors.add(current().getWindow().getDecorView());
        }
        stack.push(new Launched(Robolectric.buildActivity(cls, parcelled(intent)).setup(), requestCode));
        if (previous != null) {
            previous.controller.stop();
        }
    }

    /** The intent as the receiving screen gets it from the system: a copy through a Parcel (its extras copied, not shared). */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private Activity current() {
        return stack.peek().controller.get();
    }

    private static void click(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                // a row of a list or grid: the list's item click
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        if (!target.performClick()) {
            System.out.println("  (click not handled by " + target + ")");
        }
    }

    /** The visible view with id NAME in the top window that has one; NAME:N the N-th of them (a grid's cells). */
    private View findById(String name) {
        int nth = name.contains(":") ? Integer.parseInt(name.substring(name.indexOf(':') + 1)) : 1;
        name = name.contains(":") ? name.substring(0, name.indexOf(':')) : name;
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        if (id == 0) {
            id = current().getResources().getIdentifier(name, "id", "android");
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), id, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        throw new IllegalArgumentException("no visible view with id " + name);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private static androidx.viewpager.widget.ViewPager findPager(View v) {
        if (v instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = findPager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dump(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent + v.getClass().getSimpleName() + Screens.idName(v) + "\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(dump(((ViewGroup) v).getChildAt(i), indent + "  "));
            }
        }
        return sb.toString();
    }

    private static View findByClass(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findByClass(((ViewGroup) v).getChildAt(i), simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of that class that is shown and lies (partly) on the screen. */
    private static View findOnScreen(View v, String simpleName) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findOnScreen(((ViewGroup) v).getChildAt(i), simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findByText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The current screen's windows: its activity window first, then dialogs and popups. */
    private List<View> windows() {
        View decor = current().getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(decor);
        List<Object> hiddenTokens = new ArrayList<>(goneTokens);
        for (View hidden : hiddenDecors) {
            hiddenTokens.addAll(tokens(hidden));
        }
        for (View v : Screens.rootViews()) {
            // the windows of the screens below or gone (their decor, dialogs, popups) are not seen
            boolean below = v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && hiddenTokens.contains(((android.view.WindowManager.LayoutParams) v.getLayoutParams()).token);
            if (v != decor && !hiddenDecors.contains(v) && !below) {
                roots.add(v);
            } else if (below) {
                hiddenTokens.add(v.getWindowToken()); // and the windows on such a window (a popup's popup)
            }
        }
        return roots;
    }

    private void show(String title) {
        System.out.println("---- after: " + title + "  [" + (stack.isEmpty() ? "(no activity)" : current().getClass().getName()) + "]");
        if (!stack.isEmpty()) {
            for (String line : Screens.visibleTexts(windows())) {
                System.out.println("  " + line);
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (String request : server.takeLog()) {
            System.out.println("  [server] " + request);
        }
    }

    /**
     * The browser host's part for the app's web views: Robolectric's WebView only records the URL
     * (and extra headers) it was asked to load. This fetches such a page from the backend stand-in
     * (as the network would: *.example hosts and core2 paths all reach it; an https page is asked
     * for as http), and calls the view's clients as a device's browser engine does: onPageStarted,
     * onProgressChanged 100, onReceivedTitle with the page's title, onPageFinished. The X5 view
     * (com.tencent.smtt.sdk.WebView) with no X5 core renders through a system WebView inside it,
     * with its clients wrapped, so the same is done for it. Also a tap on a link of the page
     * ({@link #link}) and a call of the page's script into the app's bridge object ({@link #js}).
     */
    public static final class Browser {
        private final int port;
        private final java.util.Map<android.webkit.WebView, String> seen = new java.util.WeakHashMap<>();

        public Browser(int port) {
            this.port = port;
        }

        /** Serves each load asked since the last call of the web views in these windows; one line each. */
        public List<String> serveLoads(List<View> roots) throws Exception {
            List<String> lines = new ArrayList<>();
            for (int round = 0; round < 10; round++) {
                boolean loaded = false;
                for (android.webkit.WebView view : webViews(roots)) {
                    org.robolectric.shadows.ShadowWebView shadow = shadowOf(view);
                    String url = shadow.getLastLoadedUrl();
                    String key = url + "|" + System.identityHashCode(shadow.getLastAdditionalHttpHeaders());
                    if (url == null || key.equals(seen.get(view))) {
                        continue;
                    }
                    seen.put(view, key);
                    loaded = true;
                    String host = view.getParent() instanceof com.tencent.smtt.sdk.WebView ? " (X5 " + view.getParent().getClass().getSimpleName() + ")" : "";
                    lines.add("[web] load " + url + " headers=" + shadow.getLastAdditionalHttpHeaders() + host);
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        continue; // not a page: nothing to fetch
                    }
                    String[] page = fetch(url);
                    lines.add("[web] page " + page[0] + " \"" + page[1] + "\"");
                    android.webkit.WebViewClient client = shadow.getWebViewClient();
                    android.webkit.WebChromeClient chrome = shadow.getWebChromeClient();
                    if (client != null) {
                        client.onPageStarted(view, url, null);
                    }
                    if (chrome != null) {
                        chrome.onProgressChanged(view, 100);
                        chrome.onReceivedTitle(view, page[1]);
                    }
                    if (client != null) {
                        client.onPageFinished(view, url);
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (!loaded) {
                    break;
                }
            }
            return lines;
        }

        /**
         * A tap on a link of the page in the first web view of these windows: its WebViewClient
         * decides (shouldOverrideUrlLoading); if it leaves the link to the view, the view loads it.
         */
        public boolean link(List<View> roots, String url) {
            android.webkit.WebView view = pageView(roots);
            android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
            boolean overridden = client != null && client.shouldOverrideUrlLoading(view, url);
            if (!overridden) {
                view.loadUrl(url);
            }
            return overridden;
        }

        /**
         * A long press on the image at imageUrl in the page of the screen's web view (as link):
         * the view's hit test result becomes that image (IMAGE_TYPE), then the view's long click.
         */
        public boolean longPress(List<View> roots, String imageUrl) {
            android.webkit.WebView view = pageView(roots);
            shadowOf(view).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                    android.webkit.WebView.HitTestResult.IMAGE_TYPE, imageUrl));
            // the view's long click as the press delivers it (Robolectric's WebView.performLongClick
            // stops in its missing engine)
            View.OnLongClickListener listener = shadowOf(view).getOnLongClickListener();
            return listener != null && listener.onLongClick(view);
        }

        /**
         * The page's script calls method NAME of the bridge object the app added with
         * addJavascriptInterface (only methods marked @JavascriptInterface), with these arguments.
         * Called on the main thread (a device calls it on the web view's bridge thread).
         */
        public Object js(List<View> roots, String name, String... args) throws Exception {
            android.webkit.WebView view = pageView(roots);
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowWebView.class.getDeclaredField("javascriptInterfaces");
            f.setAccessible(true);
            java.util.Map<?, ?> bridges = (java.util.Map<?, ?>) f.get(shadowOf(view));
            for (Object bridge : bridges.values()) {
                for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == args.length
                            && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                        m.setAccessible(true);
                        return m.invoke(bridge, (Object[]) args);
                    }
                }
            }
            throw new IllegalArgumentException("no bridge method " + name + " in " + bridges.keySet());
        }

        /** The page's status and title, fetched from the stand-in as the network would. */
        String[] fetch(String url) {
            try {
                java.net.URL u = new java.net.URL(new java.net.URI(url).toASCIIString().replaceFirst("^https:", "http:"));
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) u.openConnection(new java.net.Proxy(
                        java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", port)));
                int status = c.getResponseCode();
                String body;
                try (java.io.InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<title>(.*?)</title>", java.util.regex.Pattern.DOTALL).matcher(body);
                return new String[] {String.valueOf(status), m.find() ? m.group(1).trim() : ""};
            } catch (java.io.IOException | java.net.URISyntaxException e) {
                return new String[] {"error " + e, ""};
            }
        }

        /** The web view of the screen (the last one found, the innermost). */
        private static android.webkit.WebView pageView(List<View> roots) {
            List<android.webkit.WebView> views = webViews(roots);
            if (views.isEmpty()) {
                throw new IllegalArgumentException("no web view on the screen");
            }
            return views.get(views.size() - 1);
        }

        private static List<android.webkit.WebView> webViews(List<View> roots) {
            List<android.webkit.WebView> found = new ArrayList<>();
            for (View root : roots) {
                collect(root, found);
            }
            return found;
        }

        private static void collect(View v, List<android.webkit.WebView> into) {
            if (v instanceof android.webkit.WebView) {
                into.add((android.webkit.WebView) v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
