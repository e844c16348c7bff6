/*
 * Opens the super-push profit and total-trade screens directly and checks their month groups,
 * paging, pull gestures and filter against the logged requests. shown finds a visible view by id
 * under the decor view, because list rows reuse ids and only the shown ones count. drag feeds a
 * sequence of touch events to the swipe layout so its refresh and load spinners can be seen
 * starting and stopping. The profit test walks the filter activity by hand, pausing the profit
 * screen while the filter is in front and resuming it only after handing the filter's result back,
 * so the reload happens on resume.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Super-push statistics: cumulative profit and total trades, their filters and spinners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperPushGraphsTest extends HomeScreenTest {

    /** The first shown view with this id under root (a list row's). */
    private static View shown(View root, int id) {
        // Depth-first with children in index order, so with several shown matches the one earliest
        // in the tree wins; isShown also needs every ancestor visible, so rows of collapsed groups
        // are skipped.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A finger drags the layout dy pixels (down to refresh, up to load more). */
    private static void drag(View layout, float dy) {
        // Starts at the layout's centre; before layout has run, width and height are 0 and the
        // touch starts at 0,0.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of dy further and 10 ms apart: with dy 400 the finger passes
        // y+40, y+80 … y+400, a gradual drag rather than one jump.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Released 120 ms after the press, at the full offset.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Throws ClassCastException when v is no TextView and NullPointerException when shown found
     * nothing.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void profitPagesAMonthStopsItsSpinnerAndAppliesTheFilter() {
        logInToHome("13800000000");
        // The screen is built with an empty exParams extra rather than opened from the home
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeCountProfitActivity.class).putExtra("exParams", "");
        ActivityController<MeCountProfitActivity> controller = Robolectric.buildActivity(MeCountProfitActivity.class, intent).setup();
        MeCountProfitActivity profit = controller.get();
        View root = profit.getWindow().getDecorView();
        ExpandableListView list = profit.findViewById(R.id.listView);
        // Waits for three month groups with the first one expanded, since its rows exist only
        // then.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3 && list.isGroupExpanded(0));
        settle();
        // The first shown tv_money is the top month's header.
        assertEquals("7笔/134.15元", text(shown(root, R.id.tv_money)));
        assertEquals("December's first page", 5, list.getExpandableListAdapter().getChildrenCount(0));

        list.setSelectedChild(0, 4, true); // scrolled to the page's last row and its 查看更多
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // ll_mer_star_mort is the 查看更多 in the scrolled-to row; clicking it appends page 2, taking
        // the month from 5 to 7 rows.
        shown(root, R.id.ll_mer_star_mort).performClick();
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 7);
        assertTrue(log.stream().anyMatch(l -> l.contains("perDayProfitDetail") && l.contains("pageNum=2")));

        // a pull down reloads and its spinner stops
        SwipeRefreshLayout swipe = profit.findViewById(R.id.id_swipe_ly);
        // Cleared so the wait below only sees requests made by the refresh.
        log.clear();
        drag(swipe, 400);
        // The spinner is already on right after the drag, before the reload's answer is handled.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merchantProfitGraph")));
        settle();
        assertFalse(swipe.isRefreshing());

        // the filter: a reversed range in one month is refused, then this week's days in December
        profit.findViewById(R.id.tv_right).performClick();
        MeCountProfitScrAct filter = open(MeCountProfitScrAct.class, nextStarted(profit));
        // The profit screen stays paused while the filter is in front and resumes only once the
        // result has been delivered.
        controller.pause();
        ((TextView) filter.findViewById(R.id.tv_screen_start_date)).setText("2026-12-20");
        ((TextView) filter.findViewById(R.id.tv_screen_end_date)).setText("2026-12-05");
        filter.findViewById(R.id.btn_screen_confirm).performClick();
        // A start day after the end day in the same month is refused by toast, and the filter
        // stays open.
        assertEquals("交易开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends
        ((TextView) filter.findViewById(R.id.tv_screen_start_date)).setText("2026-12-14");
        ((TextView) filter.findViewById(R.id.tv_screen_end_date)).setText("2026-12-17");
        filter.findViewById(R.id.btn_screen_confirm).performClick();
        assertTrue(filter.isFinishing());
        log.clear();
        // Delivers the filter's result with RESULT_OK as the answer to a MeCountProfitScrAct
        // request; the resume below then reloads with the chosen begin time.
        shadowOf(profit).receiveResult(new Intent(profit, MeCountProfitScrAct.class), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.resume();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merchantProfitGraph") && l.contains("beginTime=2026-12-14")));
        settle();
        // Both chosen days lie in one month, so a single month group remains.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("6.40 + 2.50 + 50 + 20, this week's four", "4笔/78.90元", text(shown(root, R.id.tv_money)));
        assertTrue(log.stream().anyMatch(l -> l.contains("perDayProfitDetail") && l.contains("endTime=2026-12-17")));
    }

    @Test
    public void tradesOpenADaysTradesAndStopTheLoadSpinner() {
        logInToHome("13800000000");
        // Built with no extras, unlike the profit screen.
        MeTotalTranslActivity trades = Robolectric.buildActivity(MeTotalTranslActivity.class).setup().get();
        View root = trades.getWindow().getDecorView();
        ExpandableListView list = trades.findViewById(R.id.listView);
        // The adapter is null until the first answer arrives, so it is checked before counting the
        // two month groups.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
                && list.isGroupExpanded(0));
        settle();
        assertEquals("2026-12", text(shown(root, R.id.tv_date)));
        assertEquals("7笔/8330.00元", text(shown(root, R.id.tv_money)));
        assertEquals("December's day rows, first page", 5, list.getExpandableListAdapter().getChildrenCount(0));

        // pulled up at the list's end, the load spinner stops
        SwipeRefreshLayout swipe = trades.findViewById(R.id.id_swipe_ly);
        // Scrolls to the last position before the upward drag, so the pull-up starts at the list's
        // end.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(swipe, -400);
        // isLoading is the pull-up spinner, as isRefreshing is the pull-down one: on after the
        // drag, off once settle has run.
        assertTrue(swipe.isLoading());
        settle();
        assertFalse(swipe.isLoading());

        // Waits for group 0 to be expanded again, then scrolls to the top so the first shown
        // tv_check belongs to today's row.
        waitFor(() -> list.isGroupExpanded(0));
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(root, R.id.tv_check).performClick(); // 详情 of today's card trades
        MerTotalTranslDelsActivity day = open(MerTotalTranslDelsActivity.class, nextStarted(trades));
        // The day's detail request carries the date and profitType=posTrade, the card trades.
        assertTrue(log.stream().anyMatch(l -> l.contains("perDayTradeDetail") && l.contains("dateTime=2026-12-17")
                && l.contains("profitType=posTrade")));
        assertEquals("2026-12-17", text(day.findViewById(R.id.tv_date)));
        assertEquals("1笔/3200.00元", text(day.findViewById(R.id.tv_money)));
        ListView rows = day.findViewById(R.id.listView);
        // One row, matching the 1笔 in the day's header.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
