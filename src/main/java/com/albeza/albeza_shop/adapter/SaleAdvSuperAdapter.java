/*
 * Pager adapter for banner images that builds pages like SaleAdvAdapter, with a 300:720 image
 * ratio. A click on any banner with a non-empty link opens WebViewSuperActivity, passing the
 * title, link, save link and isCJTMerchant flag. There is no click listener interface. Every data
 * change rebuilds all pages because getItemPosition returns POSITION_NONE.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewSuperActivity;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.utils.WindowInfo;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SaleAdvSuperAdapter extends PagerAdapter {
    private Context context;
    private List<BannerInfo> datas;
    private int height;

    public SaleAdvSuperAdapter(Context context) {
        this.context = context;
        if (datas == null)
            datas = new ArrayList<>();

        WindowInfo windowInfo = new WindowInfo(context);
        int width = windowInfo.getWidth();

        width = width - ABPixelUtil.dp2px(24, context);
        // Screen width minus 24dp times 300 / 720, truncated, e.g. 1080px at density 3 gives 1008
        // * 300 / 720 = 420px.
        height = width * 300 / 720;
    }

    /**
     * 设置新的数据，旧的会被清除
     *
     * @param datas
     */
    public void setDatas(List<BannerInfo> datas) {
        // Clears and refills in place, then refreshes once through addDatas.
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


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed so each notifyDataSetChanged rebuilds all pages.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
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
                // Only emptiness is checked, so any non-empty link text, whatever its scheme,
                // opens the web view.
                if (!TextUtils.isEmpty(datas.get(position).getBanner_link())) {
                    Bundle bundle=new Bundle();
                    bundle.putString("title",datas.get(position).getBanner_name());
                    bundle.putString("url", datas.get(position).getBanner_link());
                    // save_url and isCJTMerchant are passed as given, null included.
                    bundle.putString("save_url", datas.get(position).getSave_link());
                    bundle.putString("isCJTMerchant", datas.get(position).getIsCJTMerchant());
                    ScreenSwitch.switchActivity(context, WebViewSuperActivity.class,bundle,-1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        container.addView(view);
        return view;
    }


}
