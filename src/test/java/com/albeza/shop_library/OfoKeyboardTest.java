/*
 * Robolectric tests of OfoKeyboard. The start helper attaches the keyboard to a view during
 * onCreate and drives the Activity to visible. It then runs pending main-looper work and returns
 * the latest PopupWindow that Robolectric recorded. Keys are tapped by their label through
 * CustomDialogTest.findText. The tests check the text that reached the EditText and that the popup
 * closes when the Activity is destroyed.
 */
package com.albeza.shop_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.albeza.shop_library.view.OfoKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfoKeyboardTest {

    /** Attaches the keyboard to target in onCreate, as the screens do, and brings the screen up. */
    private PopupWindow start(ActivityController<Activity> controller, View content, View target, boolean random) {
        // Only create() runs before the attach, so attachTo is called at the same lifecycle point
        // as in onCreate. The content view is set first, before the keyboard is attached.
        controller.create();
        controller.get().setContentView(content);
        new OfoKeyboard(controller.get()).attachTo(target, random);
        controller.start().resume().visible();
        // Runs the tasks posted to the main looper during start-up, so the popup fetched next
        // reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the application's most recently shown popup. Nothing else in these tests opens
        // one, so it is the keyboard.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(PopupWindow keyboard, String text) {
        CustomDialogTest.findText(keyboard.getContentView(), text).performClick();
    }

    @Test
    public void keysTypeIntoTheAttachedEditTextAndDeleteRemovesTheLastDigit() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        PopupWindow keyboard = start(controller, editText, editText, false);
        assertTrue(keyboard.isShowing());
        tap(keyboard, "1");
        tap(keyboard, "2");
        tap(keyboard, "3");
        // Typing 1, 2, 3 gives "123"; delete removes the last digit, giving "12"; then 0 gives
        // "120".
        tap(keyboard, "删除");
        tap(keyboard, "0");
        assertEquals("120", editText.getText().toString());
    }

    @Test
    public void shuffledKeysReachTheEditTextInsideAViewAndCloseWithIt() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        FrameLayout grid = new FrameLayout(RuntimeEnvironment.getApplication());
        EditText hidden = new EditText(RuntimeEnvironment.getApplication());
        grid.addView(hidden);
        // The keyboard is attached to a FrameLayout rather than to the EditText, yet the keys
        // still reach the EditText inside it. random=true shuffles the key layout, so keys are
        // found by their label, not their position.
        PopupWindow keyboard = start(controller, grid, grid, true);
        for (int d = 9; d >= 0; d--) {
            tap(keyboard, String.valueOf(d));   // every digit is on some key
        }
        assertEquals("9876543210", hidden.getText().toString());
        // Destroys the Activity, then idles the looper so any posted close work runs before the
        // popup is checked.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keyboard.isShowing());
    }
}
