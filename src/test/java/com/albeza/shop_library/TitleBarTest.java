/*
 * Robolectric tests of TitleBar. The bar is built from an attribute set that supplies the title
 * and the right-button text, then made the Activity's content, so findViewById on the Activity
 * reaches its children. The tests check that the left button finishes the Activity by default, and
 * that set listeners replace that and receive the clicked view. They also check that the right
 * button's text and visibility follow its setters.
 */
package com.albeza.shop_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    private Activity activity;
    private TitleBar titleBar;
    /**
     * Click log: -1 marks the left listener, and the view id marks the right one.
     */
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes are given as if from layout XML, so the test exercises the constructor's
        // attribute reading.
        titleBar = new TitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tb_title, "我的钱包")
                .addAttribute(R.attr.tb_right_text, "明细")
                .build());
        // Makes the bar the Activity's content. This is needed for
        // activity.findViewById(R.id.tv_right) in the listener test.
        activity.setContentView(titleBar);
    }

    private View left() {
        return titleBar.findViewById(R.id.lib_tb_left);
    }

    @Test
    public void leftButtonFinishesTheActivityWhenNoListenerIsSet() {
        // No attribute sets the left text, so "返回" is the default.
        assertEquals("返回", ((android.widget.TextView) left()).getText().toString());
        left().performClick();
        // isFinishing shows that finish() was called on the hosting Activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftListenerReplacesFinishAndRightListenerGetsTvRight() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(-1);
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the id of the view passed to the listener. The assertion expects it to
                // be tv_right itself.
                clicked.add(v.getId());
            }
        });
        left().performClick();
        activity.findViewById(R.id.tv_right).performClick();
        // The left listener replaced the default, so the Activity is not finishing.
        assertFalse(activity.isFinishing());
        assertEquals("[-1, " + R.id.tv_right + "]", clicked.toString());
    }

    @Test
    public void layoutAttributesGiveTitleAndRightButton() {
        assertEquals("我的钱包", titleBar.getCenterText().toString());
        assertEquals("明细", titleBar.getRightTextView().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getRightTextView().getVisibility());
        // Hides the button first, so the next assertion proves that setRightTextView makes it
        // VISIBLE again.
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("保存");   // setting a right text shows the button again
        assertEquals(View.VISIBLE, titleBar.getRightTextView().getVisibility());
    }
}
