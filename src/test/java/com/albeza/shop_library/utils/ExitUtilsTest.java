/*
 * Checks ExitUtils' activity stack. finishActivity(Class) finishes only the activities of that
 * class and drops them from the stack. finishAll then finishes and removes the rest.
 */
package com.albeza.shop_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitUtilsTest {

    /**
     * A separate subclass, so that finishActivity(Other.class) has exactly one match among the
     * three activities.
     */
    public static class Other extends Activity {
    }

    @Test
    public void finishActivityClosesOnlyThatClassAndFinishAllTheRest() {
        // getInstance returns a shared instance, so the size checks below assume the stack held
        // nothing before this test.
        ExitUtils exit = ExitUtils.getInstance();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Other.class).setup().get();
        exit.addActivity(a);
        exit.addActivity(other);
        exit.addActivity(b);

        exit.finishActivity(Other.class);
        assertTrue(other.isFinishing());
        assertFalse(a.isFinishing());
        // a and b remain on the stack.
        assertEquals(2, exit.getStack().size());

        exit.finishAll();
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        assertEquals(0, exit.getStack().size());
    }
}
