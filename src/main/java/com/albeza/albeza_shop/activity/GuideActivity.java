/*
 * Shows a four-page swipeable introduction. A button on the last page stores the current app
 * version under the "is_use" preference and opens LoginActivity. initView inflates the four page
 * layouts through initWidget, collects them in pageViews and hands that list to GuidePageAdapter.
 * As the ViewPager pages through, the adapter adds and removes those same View instances, so no
 * page view is ever recreated.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 第一次启动时程序的引导页
 */
public class GuideActivity extends BaseActivity {
    private ViewGroup main;
    private ViewPager viewPager;// 页卡内容
    /**
     * Holds the page views in display order; the adapter's count and positions index straight into
     * this list, so its order is the swipe order.
     */
    private ArrayList<View> pageViews;// Tab页面列表
    private ImageView imageView;
    private View guideItem00View,guideItem01View, guideItem02View, guideItem03View ;
    LayoutInflater inflater;
    private Context mContext;
    private Button mStartBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        mContext = this;
        // 将要分页显示的View装入数组中
        pageViews = new ArrayList<View>();
        // Must run before the adds below because it creates the four views and the inflater;
        // without it the list would hold four nulls.
        initWidget();
        pageViews.add(guideItem00View);
        pageViews.add(guideItem01View);
        pageViews.add(guideItem02View);
        pageViews.add(guideItem03View);
        // Relies on the inflater assigned in initWidget, so initWidget has to run before this line
        // as well.
        main = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);
        // 为每个页面创建一个指示图片（未添加到布局中）
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(8, 0, 8, 0);

        }
        // Sets the freshly inflated tree as the content, so the viewPager found above is the one
        // actually on screen.
        setContentView(main);

        GuidePageAdapter adapter = new GuidePageAdapter();
        viewPager.setAdapter(adapter);
    }

    protected void initWidget() {
        inflater = getLayoutInflater();
        guideItem00View = inflater.inflate(R.layout.guide_item00, null);
        guideItem01View = inflater.inflate(R.layout.guide_item01, null);
        guideItem02View = inflater.inflate(R.layout.guide_item02, null);
        guideItem03View = inflater.inflate(R.layout.guide_item03, null);
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void eventOnClick() {
    }

    /**
     * 引导页适配器，最后一页的按钮进入登录页
     */
    class GuidePageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Only the last position gets the start button wired (index 3 with four pages); the
            // listener is set again each time that page is instantiated, replacing the earlier
            // one.
            if (arg1 == pageViews.size() - 1) {
                View itemview = pageViews.get(pageViews.size() - 1);
                mStartBtn = (Button)itemview.findViewById(R.id.btn_start_use);
                mStartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the version first and then finishes after starting LoginActivity,
                        // so pressing back from the login screen does not return to the guide.
                        PreferenceUtils.saveParam("is_use", ABAppUtil.getAppVersion(mContext));
                        goActivity(LoginActivity.class);
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            // Returns the page View itself as the key object, which is what lets isViewFromObject
            // match pages by identity.
            return pageViews.get(arg1);
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page belongs to a key only when both are the very same View instance returned by
            // instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across recreation.
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

}
