/*
 * Tests the records screen's two tabs against seeded data. openCollections logs the merchant in,
 * builds the screen, finds the collection tab's fragment and waits for its first page. It also
 * sets the records field that the tab, filter and result helpers read. The tests check day-header
 * items and record rows, paging until an empty page stops further requests, and the detail screen
 * a row opens. They also cover the filter screen, whose result is handed back through the shadow
 * so that the tab reloads with its criteria.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.utils.TimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Collection records (tab 0: day headers, paging to the end, detail) and settlement records (tab 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionRecordsTest extends HomeScreenTest {

    /**
     * A rule built by the base class for image loading, applied around each test.
     */
    @Rule
    public final TestRule imageLoader = imageLoader();

    /**
     * Set by openCollections and read by every other helper, so openCollections must run first in
     * each test.
     */
    private RecordActivity records;

    /**
     * Looks the tab up by class among the fragments the fragment manager holds, and fails the test
     * if none is attached.
     */
    private <F extends Fragment> F tab(Class<F> type) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each tab's fragment has its own listView, so the lookup is scoped to that fragment's view.
     */
    private ListView list(Fragment f) {
        return f.getView().findViewById(R.id.listView);
    }

    private ListView openCollections() {
        logInToHome("13800000000");
        records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = list(tab(RecordFragment.class));
        // The adapter is set asynchronously; a non-null, non-empty adapter means the first page
        // has arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void collectionRowOpensItsDetail() {
        ListView list = openCollections();
        // Flag 1 marks a day header and flag 2 a record row; the first item is the newest day's
        // header.
        RecordInfo header = (RecordInfo) list.getAdapter().getItem(0);
        assertEquals(1, header.getFlag());
        assertEquals("2026-12-10", header.getTrans_date());
        RecordInfo row = (RecordInfo) list.getAdapter().getItem(1);
        assertEquals(2, row.getFlag());
        assertEquals("R2026121002", row.getOrder_no()); // newest first
        // trans_time holds a millisecond count as text, which is formatted back in the default
        // zone.
        assertEquals("the time it was booked at, in the phone's zone", "2026-12-10 15:40",
                TimeUtil.longToString(Long.parseLong(row.getTrans_time()), "yyyy-MM-dd HH:mm"));
        // Position 1 is the first record row, because position 0 is its day header.
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(records);
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(log.stream().anyMatch(l -> l.contains("selectCollectionRecordDetailV22")));
    }

    @Test
    public void loadMoreEndsAfterTheLastPage() {
        ListView list = openCollections();
        // 16 items: 10 records plus one header for each of the 6 days.
        assertEquals("10 rows under 6 day headers", 16, list.getAdapter().getCount());
        RecordFragment f = tab(RecordFragment.class);
        f.onLoadMore();
        waitFor(() -> list.getAdapter().getCount() == 17); // 2026-12-05 continues without a 2nd header
        f.onLoadMore(); // an empty page: the end
        settle();
        // The toast is reset and the requests counted only after the empty page. That way the wait
        // below sees only the next call's toast, and the count shows that this call sent nothing.
        ShadowToast.reset();
        int requests = (int) log.stream().filter(l -> l.contains("selectCollectionRecordV22")).count();
        f.onLoadMore();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no request past the end", requests,
                log.stream().filter(l -> l.contains("selectCollectionRecordV22")).count());
        // Refresh starts again from the first page, so the count returns to 16 and the list opens
        // with a header.
        f.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(1, ((RecordInfo) list.getAdapter().getItem(0)).getFlag());
    }

    @Test
    public void settlementRowOpensArrivalDetail() {
        openCollections();
        RecordGetFragment get = tab(RecordGetFragment.class);
        // onShow makes the settlement tab load its list, which is what a tab switch would do.
        get.onShow();
        ListView list = list(get);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // 5 items: 2 day headers and 3 settlement rows.
        assertEquals("2 days, 3 settlements", 5, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(records);
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The settlement detail reuses the detail screen and sets its title through the extra.
        assertEquals("到账详情", detail.getStringExtra("title"));
    }

    /** The filter screen the title bar's right button opens for the current tab, with times written as its picker writes them. */
    private RecordDateActivity openFilter(int tab, String start, String end) {
        // tv_right is the title bar button. The tag extra tells the filter which tab it filters: 0
        // for collections, 1 for settlements.
        records.findViewById(R.id.tv_right).performClick();
        Intent started = nextStarted(records);
        assertEquals(tab, started.getIntExtra("tag", -1));
        RecordDateActivity filter = open(RecordDateActivity.class, started);
        ((TextView) filter.findViewById(R.id.tv_start_time)).setText(start);
        ((TextView) filter.findViewById(R.id.tv_end_time)).setText(end);
        return filter;
    }

    /** The filter's result handed back to the records screen, as Android does. */
    private void confirm(RecordDateActivity filter) {
        // The confirm must finish the filter with RESULT_OK. receiveResult then delivers the
        // filter's result intent to the records screen as an activity result, which the test has
        // to do itself.
        filter.findViewById(R.id.btn_confirm).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(records).receiveResult(new Intent(records, RecordDateActivity.class), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void filterReloadsTheTabWithMatchingRows() {
        ListView list = openCollections();
        RecordDateActivity filter = openFilter(0, "2026-12-08 00:00", "2026-12-09 23:59");
        // The two options picked here appear in the request below as payMethod=1 and
        // settlementMethod=1.
        filter.findViewById(R.id.tv_t1).performClick();
        filter.findViewById(R.id.tv_swipe).performClick();
        // After the log is cleared, the first matching request is the filtered reload.
        log.clear();
        confirm(filter);
        waitFor(() -> list.getAdapter().getCount() == 4); // 2026-12-08: its three T1 card payments
        RecordInfo header = (RecordInfo) list.getAdapter().getItem(0);
        assertEquals("2026-12-08", header.getTrans_date());
        assertEquals("R2026120803", ((RecordInfo) list.getAdapter().getItem(1)).getOrder_no());
        // p=1 shows that applying a filter restarts paging at the first page.
        String request = log.stream().filter(l -> l.contains("selectCollectionRecordV22")).findFirst().get();
        assertTrue(request, request.contains("payMethod=1") && request.contains("settlementMethod=1")
                && request.contains("sDate=") && request.contains("eDate=") && request.contains("p=1"));
    }

    @Test
    public void startAfterEndIsRefused() {
        openCollections();
        // Both times use the picker's format, with the start one day after the end.
        RecordDateActivity filter = openFilter(0, "2026-12-10 10:00", "2026-12-09 10:00");
        filter.findViewById(R.id.btn_confirm).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // The filter screen stays open so the times can be changed.
        assertFalse(filter.isFinishing());
    }

    @Test
    public void settlementsFilteredAndPagedToTheEnd() {
        openCollections();
        // Moving the pager to the second tab makes the title button open the filter with tag 1.
        records.<androidx.viewpager.widget.ViewPager>findViewById(R.id.books_pager).setCurrentItem(1);
        RecordGetFragment get = tab(RecordGetFragment.class);
        get.onShow();
        ListView list = list(get);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Empty times leave only the type filter.
        RecordDateActivity filter = openFilter(1, "", "");
        filter.findViewById(R.id.tv_t1_dz).performClick();
        log.clear();
        confirm(filter);
        waitFor(() -> list.getAdapter().getCount() == 4); // 2 days, their 2 T1 settlements
        // The T1 option is sent as settleType=3 in the settlement request.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("querySettle") && l.contains("settleType=3")));
        // As with collections: after the empty page, one more load shows the no-data toast and
        // sends no settlement request.
        get.onLoadMore(); // an empty page: the end
        settle();
        ShadowToast.reset();
        log.clear();
        get.onLoadMore();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse("no request past the end", log.stream().anyMatch(l -> l.contains("querySettle")));
    }
}
