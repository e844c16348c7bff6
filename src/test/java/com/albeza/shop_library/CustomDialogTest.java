/*
 * Robolectric tests of CustomDialog and the DialogUtil factories. Each test builds a dialog on a
 * freshly set-up Activity and shows it. It finds a button or label by its visible text through
 * findText, starting from the window's decor view, and clicks it. It then checks that the dialog
 * closed and which named listeners ran. Each listener made by record appends its name to the
 * shared clicks list, so the list's string form shows which listeners ran and in what order.
 */
package com.albeza.shop_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private Activity activity;
    /**
     * Keeps listener names in click order. JUnit makes a new test instance for each test method,
     * so every test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test, so every test gets its own created, started and resumed Activity
        // to host its dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns a listener that does nothing but append name. After one click on a button given
     * record("ok"), clicks.toString() reads "[ok]".
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    /** The shown TextView (Buttons included) of the dialog with this text, or null. */
    static TextView findText(View view, String text) {
        // INVISIBLE and GONE views are skipped together with their whole subtree. So a button that
        // exists in the layout but is hidden counts as not found (null).
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches only the exact, full text. Button extends TextView, so buttons match here too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Searches depth-first in child order, and the first match wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView find(CustomDialog dialog, String text) {
        // Searches from the decor view, the root of the dialog window's whole view tree, so the
        // title, message and buttons are all reachable.
        return findText(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void buttonsDismissThenCallTheirListener() {
        CustomDialog dialog = new CustomDialog(activity).setTitles("提示").setMessage("删除吗？")
                .setNegativeButton("取消", null).setPositiveButton("确定", record("ok"));
        dialog.show();
        find(dialog, "确定").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[ok]", clicks.toString());

        dialog.show();
        find(dialog, "取消").performClick();   // a null listener only closes
        assertFalse(dialog.isShowing());
        // Still "[ok]": the negative button dismissed the dialog without adding anything to
        // clicks.
        assertEquals("[ok]", clicks.toString());
    }

    @Test
    public void oneButtonHidesTheNegativeOneAndEmptyTitleIsHidden() {
        CustomDialog dialog = new CustomDialog(activity).setTitles("").setMessage("已提交");
        dialog.setNegativeButton("取消", null);
        dialog.setOneButton("我知道了", record("one"));
        dialog.show();
        // Passes only because findText ignores views that are not VISIBLE. The negative button may
        // still be in the layout after setOneButton, as long as it is hidden.
        assertNull(find(dialog, "取消"));
        assertTrue(find(dialog, "已提交") != null);
        find(dialog, "我知道了").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[one]", clicks.toString());
    }

    @Test
    public void doubleDialogShowsTextsAndRunsListenerOnConfirmOnly() {
        // This four-argument form gets the button texts 取消 and 确定 without being given them, as the
        // lookups below require. Its one listener belongs to the confirm button.
        CustomDialog dialog = DialogUtil.getDoubleCustomDialog(activity, "温馨提示", "您确定要退出吗？", record("exit"));
        dialog.show();
        assertTrue(find(dialog, "温馨提示") != null && find(dialog, "您确定要退出吗？") != null);
        find(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without calling the listener that was passed in.
        assertTrue(clicks.isEmpty());

        // The same dialog instance is shown again after being dismissed.
        dialog.show();
        find(dialog, "确定").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[exit]", clicks.toString());

        // This overload takes both button texts explicitly. clicks keeps the earlier entry, so the
        // result is "[exit, go]".
        CustomDialog named = DialogUtil.getDoubleCustomDialog(activity, "温馨提示", "继续下载？", "取消", "继续", record("go"));
        named.show();
        find(named, "继续").performClick();
        assertEquals("[exit, go]", clicks.toString());
    }

    @Test
    public void resourceDoubleDialogRoutesEachButtonToItsListener() {
        // The title and button texts are string resource ids, while the message is a plain String.
        // The first listener belongs to cancel and the second to ok. The buttons are looked up
        // through activity.getString, so the test does not depend on the platform's wording.
        CustomDialog dialog = DialogUtil.getDoubleCustomDialog(activity, android.R.string.dialog_alert_title,
                "协议", android.R.string.cancel, android.R.string.ok, record("no"), record("yes"));
        dialog.show();
        find(dialog, activity.getString(android.R.string.cancel)).performClick();
        // The cancel click dismissed the dialog, so it has to be shown again before the ok button
        // can be clicked.
        dialog.show();
        find(dialog, activity.getString(android.R.string.ok)).performClick();
        assertEquals("[no, yes]", clicks.toString());
    }

    @Test
    public void progressDialogShowsItsMessageWithoutButtons() {
        CustomDialog dialog = DialogUtil.getHorizontalProgressDialog(activity, "提交数据中，请稍等");
        dialog.show();
        assertTrue(find(dialog, "提交数据中，请稍等") != null);
        // The progress dialog shows no visible 确定 button.
        assertNull(find(dialog, "确定"));
    }
}
