/*
 * Exercises CheckUpdateActivity's version check against versions that the test backend publishes
 * on request. setUp starts a new backend and screen before each test, and tearDown stops the
 * backend. The tests publish the app's own version, a newer optional one and a forced one, and
 * check the resulting toast or dialog. check clicks the button and waits for a showing dialog with
 * the given description, while tap and find locate its buttons by visible text. The optional path
 * continues through the storage permission and the download to the install intent.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.BackendScreenTest;
import com.albeza.shop_library.utils.ABFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check (CheckUpdateActivity, AppUpdateUtil) against versions the stand-in publishes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends BackendScreenTest {
    /**
     * The screen under test, rebuilt for every test in setUp.
     */
    private CheckUpdateActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend();
        // setup() brings the activity to resumed and visible, so its version label is already set
        // when the first test reads it.
        activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentVersionIsToasted() {
        assertEquals("当前版本：V2.1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // Publishing the app's own version makes the check report that it is up to date.
        server.publishVersion("2.1.0", 0, "");
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The request must carry manual=1; the whole log is the failure message.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("merPubData") && l.contains("manual=1")));
    }

    @Test
    public void optionalUpdateCanWaitOrDownloadAndInstall() {
        server.publishVersion("2.2.0", 1, "1.新增扫码收款");
        Dialog dialog = check("1.新增扫码收款");
        tap(dialog, "以后再说");
        // Choosing "later" closes the dialog and starts nothing.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(check("1.新增扫码收款"), "立即更新");
        tap(ShadowDialog.getLatestDialog(), "确定"); // the storage permission notice, then the user grants
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission request
        // Robolectric records the permission request instead of showing a system dialog, so the
        // test grants the permissions itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, which equals PERMISSION_GRANTED for every permission requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // The download runs until the app starts the installer.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        // the app's SD card path is fixed when ABFileUtil first loads (in an earlier test, maybe)
        File apk = new File(ABFileUtil.SD_CARD_PATH, "acmeapp/update.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must view the downloaded file at that path with the package-archive
        // type.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // A non-zero length shows that the file was actually written, not just named.
        assertTrue(apk.length() > 0);
        // The backend must have served the APK file.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/files/app-update.apk")));
    }

    @Test
    public void forcedUpdateHasOneButtonAndCannotBeCancelled() {
        server.publishVersion("3.0.0", 2, "必须更新后才能使用");
        Dialog dialog = check("必须更新后才能使用");
        assertNotNull(find(dialog.getWindow().getDecorView(), "立即更新"));
        // find skips views that are not visible, so a gone "later" button counts as absent.
        assertNull(find(dialog.getWindow().getDecorView(), "以后再说"));
        dialog.onBackPressed();
        // Back must not close the forced dialog.
        assertTrue(dialog.isShowing());
    }

    /** Taps the check button and returns the update dialog once it shows verDesc. */
    private Dialog check(String verDesc) {
        activity.findViewById(R.id.btn_next).performClick();
        // The latest dialog must be showing and contain the description before it is returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), verDesc) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        // Idling runs the click's effects before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text view with this text. */
    private static View find(View v, String text) {
        // A view that is not visible hides its whole subtree, so the search stops here.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // String.valueOf turns a null text into the string "null" instead of throwing.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        // Searches depth-first with children in order, and the first match wins; for a view that
        // is not a group the loop does not run.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
