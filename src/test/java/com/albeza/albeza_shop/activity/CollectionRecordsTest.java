package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Collection records (tab 0: day headers, paging to the end, detail) and settlement records (tab 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionRecordsTest extends HomeScreenTest {

    @Before
    public void initImageLoader() {
        ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    private RecordActivity records;

    private <F extends Fragment> F tab(Class<F> type) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private ListView list(Fragment f) {
        return f.getView().findViewById(R.id.listView);
    }

    private ListView openCollections() {
        logInToHome("13800000000");
        records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = list(tab(RecordFragment.class));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void collectionRowOpensItsDetail() {
        ListView list = openCollections();
        RecordInfo header = (RecordInfo) list.getAdapter().getItem(0);
        assertEquals(1, header.getFlag());
        assertEquals("2026-12-10", header.getTrans_date());
        RecordInfo row = (RecordInfo) list.getAdapter().getItem(1);
        assertEquals(2, row.getFlag());
        assertEquals("R2026121002", row.getOrder_no()); // newest first
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(records);
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(log.stream().anyMatch(l -> l.contains("selectCollectionRecordDetailV22")));
    }

    @Test
    public void loadMoreEndsAfterTheLastPage() {
        ListView list = openCollections();
        assertEquals("10 rows under 6 day headers", 16, list.getAdapter().getCount());
        RecordFragment f = tab(RecordFragment.class);
        f.onLoadMore();
        waitFor(() -> list.getAdapter().getCount() == 17); // 2026-12-05 continues without a 2nd header
        f.onLoadMore(); // an empty page: the end
        settle();
        ShadowToast.reset();
        int requests = (int) log.stream().filter(l -> l.contains("selectCollectionRecordV22")).count();
        f.onLoadMore();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no request past the end", requests,
                log.stream().filter(l -> l.contains("selectCollectionRecordV22")).count());
        f.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(1, ((RecordInfo) list.getAdapter().getItem(0)).getFlag());
    }

    @Test
    public void settlementRowOpensArrivalDetail() {
        openCollections();
        RecordGetFragment get = tab(RecordGetFragment.class);
        get.onShow();
        ListView list = list(get);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("2 days, 3 settlements", 5, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(records);
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("到账详情", detail.getStringExtra("title"));
    }
}
