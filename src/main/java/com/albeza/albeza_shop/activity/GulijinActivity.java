/*
 * Shows three fragment lists titled 未使用, 已使用 and 已失效 in a ViewPager under a tab indicator. The
 * "tag" string in bundle picks both the title bar text and the request type. initView builds the
 * fragments and starts an asynchronous request for per-tab counts; on success the counts are
 * appended to mTitles and pushed to the indicator. eventOnClick builds the adapter over mFragments
 * and links it with the indicator. Results with request code 107 go to the fragment on the current
 * page, and the pending count request is cancelled on destroy.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.albeza.albeza_shop.fragment.GulijinInvalidFragment;
import com.albeza.albeza_shop.fragment.GulijinNoUseFragment;
import com.albeza.albeza_shop.fragment.GulijinUsedFragment;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class GulijinActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView rightTv;
    private SimpleViewPagerIndicator mIndicator;
    /**
     * Rewritten in place when counts arrive; for example, a notUsed count of 2 turns the first
     * title into "未使用(2)". The array length fixes the tab and fragment count at three.
     */
    private String[] mTitles = new String[]{"未使用", "已使用", "已失效"};
    /**
     * Indices line up with mTitles: 0 is unused, 1 used and 2 expired.
     */
    private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private TextView begintimeTv, endTimeTv;
    private Context mContext;
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    private RelativeLayout beginTimeRl, endTimeRl;
    private PopupWindow popupWindow;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        mContext = this;
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        rightTv = (TextView) getViewById(R.id.tv_right);
        titleBar.setShowRight(View.INVISIBLE);// 右边按钮不显示
        mIndicator = (SimpleViewPagerIndicator) getViewById(R.id.books_tabs);
        mViewPager = (ViewPager) getViewById(R.id.books_pager);
        // Any tag other than the two below leaves the title bar text unchanged.
        String tag = bundle.getString("tag");
        if (TextUtils.equals(tag, "gulijin")) {
            titleBar.setTitleText("我的鼓励金");
        } else if (TextUtils.equals(tag, "activities_diyongjin")) {
            titleBar.setTitleText("我的抵用金");
        }

        // Fragment order must match the order of mTitles, or tabs would label the wrong lists.
        mFragments[0] = new GulijinNoUseFragment();
        mFragments[1] = new GulijinUsedFragment();
        mFragments[2] = new GulijinInvalidFragment();

        // Runs asynchronously, so the tabs show plain titles until a successful response arrives,
        // and keep them if none does.
        reqCouponListHeaderNums();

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
                // Relies on initView having filled mFragments already; otherwise a null would be
                // handed to the pager.
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation, FragmentPagerAdapter may return an existing fragment from the
                // fragment manager instead of calling getItem. Storing the result keeps mFragments
                // pointing at the fragments actually shown, which onActivityResult depends on.
                Object item = super.instantiateItem(container, position);
                mFragments[position] = (BaseFragment) item;
                return item;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Links the indicator to the pager and starts on the first tab.
        mIndicator.setViewPager(mViewPager, 0);
        mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                break;
            default:
                break;
        }
        // Reports every click to the analytics helper, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void reqCouponListHeaderNums() {
        String url = ApiUtil.couponListHeader_url;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        String tag = bundle.getString("tag");
        // Sends type "6" for "gulijin" and "3" for "activities_diyongjin"; any other tag sends no
        // type parameter at all.
        if (TextUtils.equals(tag, "gulijin")) {
            params.put("type", "6");
        } else if (TextUtils.equals(tag, "activities_diyongjin")) {
            params.put("type", "3");
        }

        // The url is passed again as the last argument, and onDestroy cancels by that same url.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Group group = new Gson().fromJson(response, Group.class);
                    // Titles change only when the header's succeed value equals "true"; a parse
                    // failure or a missing header or body falls into the catch and the titles stay
                    // as they were.
                    if (TextUtils.equals("true", group.getHeader().getSucceed())) {
                        // Each title is rebuilt from its fixed prefix, so repeated responses
                        // replace the count instead of stacking several in brackets.
                        mTitles[0] = "未使用" + "(" + group.getBody().getNotUsed() + ")";
                        mTitles[1] = "已使用" + "(" + group.getBody().getUsed() + ")";
                        mTitles[2] = "已失效" + "(" + group.getBody().getExpire() + ")";
                        mIndicator.refreshTabsTxt(mTitles);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        }, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult");
        // Only successful results with request code 107 are forwarded, and only to the fragment on
        // the currently visible page.
        if (resultCode == RESULT_OK && requestCode == 107) {
            mAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the count request so its callback does not update the indicator after the
        // activity is gone.
        OkHttpClientManager.cancel(ApiUtil.couponListHeader_url);
    }
}
