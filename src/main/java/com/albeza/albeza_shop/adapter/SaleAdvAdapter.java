/*
 * Pager adapter for banner images. Each page inflates sale_viewpager_item, sizes the image from
 * the screen width at a fixed aspect, loads the attachment with Glide and wires a click. Clicks on
 * a banner whose link is http or https go to the OnBannerListener for advert-type banners, and
 * otherwise open WebViewBVActivity with the title and URL. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged from the data methods makes the pager rebuild all its
 * pages.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.utils.WindowInfo;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SaleAdvAdapter extends PagerAdapter {
    private Context context;
    private List<BannerInfo> datas;
    private int height;
    public interface OnBannerListener {
        void onBannerItemClick(BannerInfo bannerInfo , String url);
        void onAdvertItemClick(BannerInfo bannerInfo , String url);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Called only for advert-type banners, so it must be set before such a banner can be tapped.
     */
    private OnBannerListener listener ;

    public SaleAdvAdapter(Context context) {
        this.context = context;
        // No initializer runs before this check, so the list is always created here.
        if (datas == null)
            datas = new ArrayList<>();

        WindowInfo windowInfo = new WindowInfo(context);
        int width = windowInfo.getWidth();

        // Subtracts 24dp from the screen width, then applies a 280:720 ratio with integer
        // division, e.g. 1080px wide at density 3 gives 1080 - 72 = 1008 and 1008 * 280 / 720 =
        // 392px.
        width = width - ABPixelUtil.dp2px(24, context);
        height = width * 280 / 720;
    }

    /**
     * 设置新的数据，旧的会被清除
     *
     * @param datas
     */
    public void setDatas(List<BannerInfo> datas) {
        // Clears and refills in place, then refreshes once through addDatas; passing the list
        // returned by getDatas empties it, because clear runs first.
        this.datas.clear();
        addDatas(datas);
    }

    /**
     * 添加一条数据并设置适配器更新
     *
     * @param data
     */
    public void addData(BannerInfo data) {
        this.datas.add(data);
        notifyDataSetChanged();
    }

    /**
     * 添加多条数据并设置适配器更新
     *
     * @param datas
     */
    public void addDatas(List<BannerInfo> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 返回数据
     *
     * @return
     */
    public List<BannerInfo> getDatas() {
        return this.datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed forces the pager to drop and re-instantiate pages after
        // each data change, so stale images are not kept.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key returned from instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.sale_viewpager_item, container, false);
        ImageView iv_sale_adv = (ImageView) view.findViewById(R.id.iv_sale_adv);
        ViewGroup.LayoutParams layoutParams = iv_sale_adv.getLayoutParams();
        layoutParams.height = height;
        iv_sale_adv.setLayoutParams(layoutParams);
        Glide.with(context).load(datas.get(position).getBanner_attachment()).into(iv_sale_adv);
        iv_sale_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is read from the list at tap time; this stays aligned with the page
                // because data changes rebuild every page.
                String upLink = datas.get(position).getBanner_link();
                if (!TextUtils.isEmpty(upLink) && URLUtil.isNetworkUrl(upLink)) {

                    // Only the exact type "bannerType_advert" goes to the listener; any other or
                    // empty type opens the in-app web view.
                    if (!TextUtils.isEmpty(datas.get(position).getBannner_type()) && TextUtils.equals(datas.get(position).getBannner_type(), "bannerType_advert") ) {
                        listener.onAdvertItemClick(datas.get(position), datas.get(position).getBanner_link());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", datas.get(position).getBanner_name());
                        bundle.putString("url", datas.get(position).getBanner_link());
                        ScreenSwitch.switchActivity(context, WebViewBVActivity.class, bundle, -1);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The page must be added to the container before it is returned, and destroyItem removes
        // the same view.
        container.addView(view);
        return view;
    }


}
