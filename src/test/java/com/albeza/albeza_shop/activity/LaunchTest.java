/*
 * Runs the launch screens with Robolectric against a backend started and stopped around each test.
 * The privacy dialog either leads on through permissions to the guide or ends the process, which
 * is caught with a SecurityManager. The guide's start button stores the version and opens login.
 * An ad downloaded during one start is shown at the next, and the skip opens login. A direct test
 * of checkIsShowAdBySp covers the count and interval rule. launchedBefore stores the preferences
 * that make a start count as a later one, and the file's own tapInDialog and findByText find
 * dialog buttons by their exact text.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The launch jobs through the real screens: privacy, permissions, guide, ad, and the ad counting rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    /**
     * Replaced by a fresh backend before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunAcceptsPrivacyGrantsPermissionsAndOpensGuide() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapInDialog("同意");
        tapInDialog("去授权");
        // The permission request is answered by granting every requested permission on the
        // application and passing zeros, which equal PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Advances the main looper 800 ms so delayed work posted from the main thread runs before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(PreferenceUtils.getBooleanParam("MAIN_PRIVACY_HAS_SHOW", false));
        List<String> log = new ArrayList<>();
        // The adQuery request comes from a background thread: the loop polls up to 100 times at 50
        // ms, about 5 s, idling the main looper each pass and draining takeLog into the local list
        // until the request appears.
        for (int i = 0; i < 100 && log.stream().noneMatch(l -> l.contains("adQuery")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            log.addAll(server.takeLog());
        }
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("adQuery")));
    }

    @Test
    @SuppressWarnings("removal")
    public void declinedPrivacyEndsTheApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starts at -1 so that a missing System.exit leaves a value that fails the check against
        // 0.
        final int[] exit = {-1};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other check, including restoring the old
            // manager later.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Recording the status and then throwing stops System.exit from ending the test
                // JVM; the exception comes back out of the dialog tap.
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            tapInDialog("不同意");
        } catch (SecurityException expected) {
            // System.exit(0) was called: the app ends
        } finally {
            // Restored in finally so later tests run without this manager whether or not the exit
            // happened.
            System.setSecurityManager(old);
        }
        assertEquals(0, exit[0]);
        // Declining leaves the privacy flag unsaved, so the dialog would show again at the next
        // start.
        assertFalse(PreferenceUtils.getBooleanParam("MAIN_PRIVACY_HAS_SHOW", false));
    }

    @Test
    public void guideStartButtonSavesVersionAndOpensLogin() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_start_use).performClick();
        // The guide stores the version it was started for; launchedBefore stores the same value to
        // mark a later start.
        assertEquals("2.1.0", PreferenceUtils.getStringParam("is_use"));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void adSavedAtOneStartIsShownAtTheNextAndSkipOpensLogin() throws Exception {
        launchedBefore();
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The ad file is written asynchronously; the loop polls up to 200 times at 50 ms, about 10
        // s. The default "-" names no file, so the loop keeps going until advert_path is stored
        // and the file exists.
        for (int i = 0; i < 200 && !new File(PreferenceUtils.getStringParam("advert_path", "-")).isFile(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the ad is saved", new File(PreferenceUtils.getStringParam("advert_path", "-")).isFile());
        // The push extra is given to the second start to check that it is handed on through the ad
        // to login.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("push", "x")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("x", next.getStringExtra("push"));
        // Showing the ad raises the stored count from none to 1.
        assertEquals("1", PreferenceUtils.getStringParam("advert_realNumber"));

        Activity advert = Robolectric.buildActivity(AdvertActivity.class, next).setup().get();
        assertFalse(advert.isFinishing());
        advert.findViewById(R.id.screen_tv_skip).performClick();
        Intent login = shadowOf(advert).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("x", login.getStringExtra("push"));
        assertTrue(advert.isFinishing());
    }

    @Test
    public void adIsShownWhileCountBelowEffNumberAndIntervalPassed() {
        launchedBefore();
        // checkIsShowAdBySp is called directly with preferences set just before each call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceUtils.saveParam("advert_effNumber", "3");
        PreferenceUtils.saveParam("advert_timeNumber", "60");
        // Traced cases: limit 3 with 2 shown returns true, 3 shown returns false, and a limit of 0
        // with 0 shown returns true.
        PreferenceUtils.saveParam("advert_realNumber", "2");
        assertTrue(main.checkIsShowAdBySp());
        PreferenceUtils.saveParam("advert_realNumber", "3");
        assertFalse(main.checkIsShowAdBySp());
        PreferenceUtils.saveParam("advert_effNumber", "0");
        PreferenceUtils.saveParam("advert_realNumber", "0");
        assertTrue(main.checkIsShowAdBySp());
        // shown 10 s ago today: the 60 s interval has not passed
        PreferenceUtils.saveParam("advert_showTime", "" + (System.currentTimeMillis() - 10000));
        assertFalse(main.checkIsShowAdBySp());
    }

    /** The preferences of a launch after the first: same version, privacy accepted, permissions asked. */
    private static void launchedBefore() {
        PreferenceUtils.saveParam("is_use", "2.1.0");
        PreferenceUtils.saveParam("MAIN_PRIVACY_HAS_SHOW", true);
        PreferenceUtils.saveParam("MAIN_HAS_REQUEST", true);
    }

    /**
     * Taps the view showing exactly this text in the latest dialog and idles the main looper so
     * the click's work runs; a missing text fails the test at once.
     */
    private static void tapInDialog(String text) {
        View v = findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' in the dialog");
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first match in child order; the text is compared through
     * String.valueOf, so a view with null text reads as "null".
     */
    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findByText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
