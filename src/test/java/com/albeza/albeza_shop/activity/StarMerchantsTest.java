/*
 * Drives the star-merchant screen reached from the super-push tab and checks both the requests it
 * sends and what its tabs then show. openStars logs in, clicks through to MerCountActivity and
 * stores it in stars, which fragment, tab and filter all read, so every test calls it first.
 * requested scans the shared request log for one line holding a path together with all given
 * parameter fragments. filter plays the 筛选 round trip by hand: it opens the query screen from the
 * intent stars started, may type a phone, confirms, and feeds that screen's result intent back
 * into stars.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.MerOneStarFragment;
import com.albeza.albeza_shop.fragment.MerTwoStarFragment;
import com.albeza.albeza_shop.fragment.MerTwosStarFragment;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Star merchants: the super-push tab's merchant count, the one-star groups and their pages, the two-star tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarMerchantsTest extends HomeScreenTest {

    /**
     * Set only by openStars and null before it, so every helper below fails if a test skips that
     * call.
     */
    private MerCountActivity stars;

    /**
     * Returns the first attached fragment of the given type, in the fragment manager's list order;
     * when none is attached it fails the test with an AssertionError naming the type instead of
     * returning null.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : stars.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The tab fragment's own root view, so text lookups made on it never match rows of the other
     * tabs.
     */
    private View tab(Class<? extends Fragment> type) {
        return fragment(type).getView();
    }

    /**
     * True when a single logged line holds the path and every fragment; with no fragments allMatch
     * is true on the empty stream, so only the path counts. Matching is by substring, so
     * "pageNum=1" would also match a line holding pageNum=10.
     */
    private boolean requested(String path, String... params) {
        return log.stream().anyMatch(l -> l.contains(path) && java.util.Arrays.stream(params).allMatch(l::contains));
    }

    /**
     * tv_shopping switches the home screen to the super-push tab and ll_mer_count opens the star
     * screen, whose intent is taken from what home started.
     */
    private void openStars() {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_shopping).performClick();
        // Lets the tab switch and its requests finish before the merchant-count block is clicked.
        settle();
        home.findViewById(R.id.ll_mer_count).performClick();
        stars = open(MerCountActivity.class, nextStarted(home));
        settle();
    }

    @Test
    public void oneStarGroupsPageAndTwoStarListsAreFiltered() {
        openStars();
        // each star tab fetches its counts on start (its level handed over)
        assertEquals(true, requested("cjt/cjtMerCount", "level=one"));
        View one = tab(MerOneStarFragment.class);
        assertNotNull("4 incomplete one-star merchants", findByText(one, "4家"));

        // Opening this group asks for merStatus=0 merchants from page 1.
        tap(one, "待完善资料");
        settle();
        assertEquals(true, requested("cjt/cjtMerList", "merStatus=0", "pageNum=1"));
        assertNotNull(findByText(one, "139****0003"));
        // The first page ends at the 0003 row; 0004 arrives only with page 2, and a third 查看更多
        // finds nothing and just toasts.
        assertNull("the second page is not loaded yet", findByText(one, "139****0004"));
        android.widget.ExpandableListView groups = one.findViewById(R.id.listView);
        // Group 0's child count equals the three rows of page 1, not the group's full size.
        assertEquals("rows of the loaded page only", 3, groups.getExpandableListAdapter().getChildrenCount(0));
        tap(one, "查看更多");
        settle();
        assertEquals(true, requested("cjt/cjtMerList", "merStatus=0", "pageNum=2"));
        assertNotNull(findByText(one, "139****0004"));
        tap(one, "查看更多");
        settle();
        // Only the toast shows that the end was reached; this test does not check for a pageNum=3
        // request.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // the harmless mistake: two-star merchants' details are not shown
        tap(stars, "二星商户");
        settle();
        // Switching tabs fetches the two-star counts with level=two, as the one-star tab did with
        // level=one on start.
        assertEquals(true, requested("cjt/cjtMerCount", "level=two"));
        tap(tab(MerTwosStarFragment.class), "待完善资料");
        // Read without settle: the refusal toast appears on the tap itself.
        assertEquals("您暂无查看二星用户详情的权限", ShadowToast.getTextOfLatestToast());

        // 二星明细 fills on start with its groups titled as their lists
        tap(stars, "二星明细");
        settle();
        // This tab pages from superPushClient/merList rather than cjt/cjtMerList, with the same
        // level parameter.
        assertEquals(true, requested("superPushClient/merList", "level=two", "pageNum=1"));
        View list = tab(MerTwoStarFragment.class);
        assertNotNull(findByText(list, "百顺超市"));
        // The count sits in the tv_date of the row holding the 审核通过 title, so only that title's
        // parent is searched.
        View approved = (View) findByText(list, "审核通过").getParent();
        assertEquals("3家", String.valueOf(((android.widget.TextView) approved.findViewById(R.id.tv_date)).getText()));

        // 筛选 hands the query to the shown tab, which lists only that phone's merchant
        filter("13922220003");
        // The other merchant's absence shows the filtered answer replaced the list instead of
        // being appended to it.
        assertEquals(true, requested("superPushClient/merList", "mobilephone=13922220003"));
        assertNotNull(findByText(list, "百顺超市"));
        assertNull(findByText(list, "福来茶行"));
    }

    @Test
    public void filteringTheOneStarTabWithAnOpenGroupKeepsTheScreen() {
        openStars();
        View one = tab(MerOneStarFragment.class);
        tap(one, "待完善资料");
        settle();
        assertNotNull(findByText(one, "139****0003"));

        // 筛选 on the 一星商户 tab while 待完善资料 is open: the tab clears and reloads its counts
        filter(null);
        assertNotNull("the tab still shows its groups", findByText(one, "待完善资料"));
    }

    @Test
    public void aPagePulledUpIsNotAskedAgainByTheGroupsMoreLink() {
        openStars();
        View one = tab(MerOneStarFragment.class);
        tap(one, "待完善资料");
        settle();
        // Calls the fragment's onLoad directly, which fetches page 2 of the open group before 查看更多
        // is tapped.
        fragment(MerOneStarFragment.class).onLoad();
        settle();
        assertNotNull(findByText(one, "139****0004"));
        tap(one, "查看更多");
        settle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // Exactly one pageNum=2 request: the later 查看更多 must not fetch that page a second time.
        assertEquals(1, log.stream().filter(l -> l.contains("cjt/cjtMerList") && l.contains("pageNum=2")).count());
    }

    @Test
    public void loadingMoreOfTheMerchantListKeepsTheRowsLoaded() {
        openStars();
        tap(stars, "二星明细");
        settle();
        MerTwoStarFragment detail = fragment(MerTwoStarFragment.class);
        // every level, no phone: three pages of approved merchants
        filter(null);
        View list = detail.getView();
        assertNotNull(findByText(list, "城东便利店"));
        // Asks for page 2; both pages' rows must stay in the list afterwards.
        detail.onLoad();
        settle();
        assertEquals(true, requested("superPushClient/merList", "pageNum=2"));
        assertNotNull("page 2 appended", findByText(list, "阳光五金"));
        assertNotNull("page 1 kept", findByText(list, "城东便利店"));
    }

    /** 筛选 with this phone (null: no condition), the query handed back to the shown tab. */
    private void filter(String phone) {
        // tv_right opens the query screen; its intent is kept because receiveResult must be given
        // the same request intent to route the result.
        stars.findViewById(R.id.tv_right).performClick();
        Intent asked = nextStarted(stars);
        MerAndTradeQuery query = open(MerAndTradeQuery.class, asked);
        if (phone != null) {
            // With no phone typed every field stays empty and the query carries no condition.
            type(query, R.id.et_query_phone, phone);
        }
        query.findViewById(R.id.btn_query_confirm).performClick();
        // Robolectric does not pass results between activities by itself, so the query's result is
        // handed to stars with RESULT_OK here.
        shadowOf(stars).receiveResult(asked, Activity.RESULT_OK, shadowOf(query).getResultIntent());
        settle();
    }
}
