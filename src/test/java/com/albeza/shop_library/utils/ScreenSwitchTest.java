/*
 * Checks how ScreenSwitch starts a Target activity from a set-up Activity. Request codes -1 and 0
 * start it plainly, and a positive code starts it for result; both carry the bundle's extras.
 * clearTopActivity sets FLAG_ACTIVITY_CLEAR_TOP. Robolectric's ShadowActivity records each started
 * intent, and the tests read them back in order.
 */
package com.albeza.shop_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenSwitchTest {

    public static class Target extends Activity {
    }

    /**
     * The field initializer runs for each test instance, so every test has its own Activity and
     * its own list of recorded intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bundle bundle() {
        Bundle bundle = new Bundle();
        // A marker extra: finding it on the started intent shows that the bundle was passed along.
        bundle.putString("url", "http://x/");
        return bundle;
    }

    @Test
    public void minusOneAndZeroStartPlainlyWithTheBundle() {
        // Both codes take the plain-start path. Each loop pass reads back the intent it just
        // started, so the recorded queue stays in step with the loop.
        for (int code : new int[]{-1, 0}) {
            ScreenSwitch.switchActivity(activity, Target.class, bundle(), code);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(-1, started.requestCode); // how Robolectric records a plain startActivity
            assertEquals(Target.class.getName(), started.intent.getComponent().getClassName());
            assertEquals("http://x/", started.intent.getStringExtra("url"));
        }
    }

    @Test
    public void positiveCodeStartsForResult() {
        ScreenSwitch.switchActivity(activity, Target.class, bundle(), 100);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The positive code 100 is kept as the request code.
        assertEquals(100, started.requestCode);
        assertEquals(Target.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://x/", started.intent.getStringExtra("url"));
    }

    @Test
    public void clearTopReturnsToARunningScreen() {
        // Passing null for the bundle is accepted, and the intent is still started with the flag.
        ScreenSwitch.clearTopActivity(activity, Target.class, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Target.class.getName(), intent.getComponent().getClassName());
        // A bit test, because other flags may also be set on the intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
