/*
 * Shows two record lists as pages of a ViewPager driven by a SimpleViewPagerIndicator:
 * RecordFragment first, then RecordGetFragment. The title bar's right button opens
 * RecordDateActivity and passes it the current page index. When that screen returns RESULT_OK, its
 * result is handed to the fragment of the current page. Switching to the second page calls its
 * onShow, and onDestroy cancels pending record requests by their URLs.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private String[] mTitles = new String[] {"收款记录", "到账记录"};
	/**
	 * The array has one slot per title, so two. It is filled in initView and overwritten in
	 * instantiateItem.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
	private static final int DATE_DIALOG_ID = 1;
	private TextView begintimeTv, endTimeTv;
	private PopupWindow popupWindow;
	private static final int SHOW_DATAPICK = 0;
	private RelativeLayout beginTimeRl, endTimeRl;
	private TitleBar titleBar;
	private Context mContext;
	private TextView rightTv;

	@Override
	protected void initView() {
		mContext = this;
		titleBar = getViewById(R.id.title_bar);
		rightTv = getViewById(R.id.tv_right);

		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightResource(R.drawable.record_query_bg);

		mIndicator = getViewById(R.id.books_tabs);
		mViewPager = getViewById(R.id.books_pager);

		// The adapter built in eventOnClick reads these slots, so they must be filled before it is
		// used.
		mFragments[0] = new RecordFragment();
		mFragments[1] = new RecordGetFragment();
	}

	@Override
	protected void eventOnClick() {
		rightTv.setOnClickListener(this);

		mIndicator.setTitles(mTitles);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}

			// After a restore, FragmentManager can reattach an existing fragment without calling
			// getItem. Storing the instance it returns keeps mFragments pointing at the fragments
			// actually shown, so onShow and forwarded results reach live fragments.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				mFragments[position] = (BaseFragment) item;
				return item;
			}
		};

		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, 0);

		mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With two pages, any non-zero position is the second page, whose slot holds a
				// RecordGetFragment.
				if(position != 0){//切换到到账记录界面；
					((RecordGetFragment)mFragments[1]).onShow();
				}
			}
		});
	}

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.tv_right){
                    Intent datedialg = new Intent(mContext, RecordDateActivity.class);
                    // The current page index goes under "tag", so the date screen knows which list
                    // the query is for.
                    datedialg.putExtra("tag",mViewPager.getCurrentItem());
                    // This request code is the one onActivityResult checks before forwarding the
                    // result.
                    startActivityForResult(datedialg,BaseCons.RESULTCODE_RECORDDATE);
                    overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(getClass().getName()+ "--onActivityResult");
		// Only RESULT_OK is handled; a cancelled date screen changes nothing.
		switch (resultCode){
			case RESULT_OK:
				switch (requestCode){
					case BaseCons.RESULTCODE_RECORDDATE:// 日期查询页面返回，交给当前页的Fragment处理
						// getItem returns mFragments at the current index, so the result goes
						// straight to the live fragment of the visible page, which gets its
						// onActivityResult called directly.
						mAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
						break;
				}
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelled by URL. This list includes the value RechargerSellInfoOkActivity passes when
		// it requests a record detail.
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecord_url);
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordByParam_url);
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
		OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
		OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record;
	}
}
