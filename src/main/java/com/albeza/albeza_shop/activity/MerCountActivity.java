/*
 * Hosts three merchant-list tabs in a pager that cannot be swiped, with an indicator on top. The
 * title bar's right button opens MerAndTradeQuery for a result. When the result is OK it is
 * forwarded to the fragment on the visible tab only. mFragments is filled in initView and later
 * overwritten by the adapter, so it always names the fragments that are actually attached.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.MerOneStarFragment;
import com.albeza.albeza_shop.fragment.MerTwoStarFragment;
import com.albeza.albeza_shop.fragment.MerTwosStarFragment;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.view.NoSlidingViewPager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 超级推"我的商户"：一星商户（MerOneStarFragment，cjt_mer_count / cjt_mer_list，level one）、二星商户
 * （MerTwosStarFragment，level two）和二星明细（MerTwoStarFragment，get_merchant_list）三个标签页。
 * 标题栏右侧"筛选"打开 MerAndTradeQuery（108），结果交给当前标签页的 fragment。
 */
public class MerCountActivity extends BaseActivity {

    /**
     * The length of this array fixes both the pager's page count and the size of mFragments, so
     * titles and fragments must stay in step.
     */
    private final String[] mTitles = new String[]{"一星商户", "二星商户", "二星明细"};
    /**
     * Entries are replaced in instantiateItem, so they can differ from the instances created in
     * initView.
     */
    private final BaseFragment[] mFragments = new BaseFragment[mTitles.length];
    private TitleBar titleBar;
    private SimpleViewPagerIndicator mIndicator;
    private NoSlidingViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mer_count;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.screen_mer_count_title));
        titleBar.setRightText("筛选");
        mIndicator = getViewById(R.id.books_tabs);
        mViewPager = getViewById(R.id.books_pager);
        // The first two tabs get the levels "one" and "two". The third also gets "two" but uses a
        // different fragment class.
        mFragments[0] = MerOneStarFragment.getInstance("one");
        mFragments[1] = MerTwosStarFragment.getInstance("two");
        mFragments[2] = MerTwoStarFragment.getInstance("two");
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerAndTradeQuery.class);
                intent.putExtra("tag", "mer_count");
                // The constant is used as a request code, and onActivityResult checks the same
                // value.
                startActivityForResult(intent, BaseCons.RESULTCODE_SUPER_MER);
                // This reports the click to the Sensors Data analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mIndicator.setTitles(mTitles);
        // The adapter needs mFragments filled first, which holds because initView runs before
        // eventOnClick.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The FragmentPagerAdapter may return a fragment the FragmentManager already
                // holds, such as one restored after the activity was recreated. Storing it keeps
                // onActivityResult pointed at the fragment on screen, not an unused new instance.
                Object item = super.instantiateItem(container, position);
                mFragments[position] = (BaseFragment) item;
                return item;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The indicator is linked to the pager and starts on the first tab.
        mIndicator.setViewPager(mViewPager, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled filters and calls without data are ignored.
        if (requestCode == BaseCons.RESULTCODE_SUPER_MER && resultCode == Activity.RESULT_OK && data != null) {
            // Only the tab being viewed receives the filter, and the other tabs keep their current
            // lists.
            mFragments[mViewPager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
        }
    }
}
