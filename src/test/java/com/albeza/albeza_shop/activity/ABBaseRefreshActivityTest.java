/*
 * Robolectric test of the shared pull-to-refresh list screen. Rows is the smallest subclass: it
 * takes its title and comma-separated rows from the launch extras and records each refresh,
 * load-more and item click in calls. The test checks the title bar and row count. It then drags
 * the swipe layout to show that a second pull adds no refresh until checkoutRefreshIsOver, and
 * that the next pull and an item click do.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABBaseAdapterTest;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BaseActivity's start (extras, layout, initView, eventOnClick) and the pulls of the list screens. */
@RunWith(RobolectricTestRunner.class)
public class ABBaseRefreshActivityTest {

    /**
     * Public and static so Robolectric can instantiate it as an activity from the intent.
     */
    public static class Rows extends ABBaseRefreshActivity<String> {
        final List<String> calls = new ArrayList<>();

        @Override
        public String getTitleString() {
            // Reads the "title" extra through the base class's bundle field.
            return bundle.getString("title");
        }

        @Override
        public ABBaseAdapter getListAdapter() {
            ABBaseAdapter<String> adapter = new ABBaseAdapterTest.Names(mContext);
            // The "rows" extra is split on commas, so "a,b" gives two rows.
            adapter.setList(new ArrayList<>(Arrays.asList(bundle.getString("rows").split(","))));
            return adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            calls.add("item " + position);
        }

        @Override
        public void onMyRefresh() {
            calls.add("refresh");
        }

        @Override
        public void onLoadMore() {
            calls.add("load");
        }
    }

    /**
     * Synthetic downward drag from the center: one DOWN, ten MOVEs of dy/10 each, 10 ms apart,
     * then UP at dy after 120 ms. With dy 400 the moves run 40, 80 and so on up to 400 px.
     */
    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void pullsReachTheScreenUntilItEndsThem() {
        Intent intent = new Intent().putExtra("title", "收益").putExtra("rows", "a,b");
        Rows a = Robolectric.buildActivity(Rows.class, intent).setup().get();
        // Runs the work posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收益", ((TitleBar) a.findViewById(R.id.titleBar)).getCenterText().toString());
        assertEquals(2, a.listView.getCount());

        SwipeRefreshLayout layout = a.findViewById(R.id.id_swipe_ly);
        drag(layout, 400);
        drag(layout, 400);
        assertEquals("a second pull waits for the first to end", "[refresh]", a.calls.toString());
        a.checkoutRefreshIsOver();
        drag(layout, 400);
        // Clicking position 1 records "item 1".
        a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
        assertEquals("[refresh, refresh, item 1]", a.calls.toString());
    }
}
