/*
 * Shows the merchant list split into three star-level tabs, each a MerchantFragment given a
 * "level" argument of "1", "2" or "3". The constructor fixes the titles, initView creates the
 * fragments and finds the views, and eventOnClick wires the indicator, the pager adapter and the
 * title bar's query button, so initView must run first. The query button starts MerAndTradeQuery
 * for a result; when it returns OK with data, the result is forwarded to the tab on screen and the
 * tab strip is hidden with sliding turned off.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.MerchantFragment;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.view.NoSlidingViewPager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MyMerchantActivity extends BaseActivity {

    private TitleBar titleBar;
    private SimpleViewPagerIndicator mIndicator;
    private NoSlidingViewPager mViewPager;

    private FragmentPagerAdapter mAdapter;
    private String[] mTitles;
    private BaseFragment[] mFragments;
    private Bundle bundle;
    private View indicatorLayout;

    public MyMerchantActivity() {
        super();
        this.mTitles = new String[]{"一星", "二星", "三星"};
        // The fragment array is sized from the titles so getItem and getCount stay aligned.
        this.mFragments = new BaseFragment[mTitles.length];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_merchant;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        mIndicator = (SimpleViewPagerIndicator) getViewById(R.id.books_tabs);
        mViewPager = (NoSlidingViewPager) getViewById(R.id.books_pager);
        indicatorLayout = getViewById(R.id.layout_indicator);

        mFragments[0] = new MerchantFragment();
        mFragments[1] = new MerchantFragment();
        mFragments[2] = new MerchantFragment();
        for (int i = 0; i < mFragments.length; i++) {
            bundle = new Bundle();
            // The level is one-based, so tab 0 gets "1"; a new Bundle on each pass keeps the
            // fragments' arguments separate.
            bundle.putString("level", "" + (i + 1));
            mFragments[i].setArguments(bundle);
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerAndTradeQuery.class);
                intent.putExtra("tag", "my_merchant");
                // The same code is checked in onActivityResult to pick out this query's result.
                startActivityForResult(intent, BaseCons.RESULTCODE_SUPER_MER);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mIndicator.setTitles(mTitles);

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
                // The pager can return a fragment the FragmentManager already holds instead of
                // calling getItem, for example after the activity is recreated, so the array is
                // updated to the attached instance and getItem keeps pointing at the fragment on
                // screen.
                Object item = super.instantiateItem(container, position);
                mFragments[position] = (BaseFragment) item;
                return item;
            }
        };

        mViewPager.setAdapter(mAdapter);
        // Binds the tab strip to the pager, starting on the first tab.
        mIndicator.setViewPager(mViewPager, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or not OK are ignored.
        if (null != data && resultCode == Activity.RESULT_OK){
            switch (resultCode){
                case Activity.RESULT_OK:
                    if (requestCode == BaseCons.RESULTCODE_SUPER_MER){
                        // Only the tab currently shown receives the result; the other two are left
                        // as they are.
                        mAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
                        indicatorLayout.setVisibility(View.GONE);
                        // With the tab strip hidden and sliding off, the screen stays on the tab
                        // that received the result.
                        mViewPager.setEnbleSliding(false);
                    }
                    break;
            }
        }
    }
}
