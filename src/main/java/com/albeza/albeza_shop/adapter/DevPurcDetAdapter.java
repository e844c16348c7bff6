/*
 * Pages through a list of ImageViews that the caller has already built, placing the stored view
 * itself into the pager for each page. Calling setImageView swaps the list, and since each page
 * reports POSITION_NONE, the pager rebuilds every page from the new views.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情界面
 */
public class DevPurcDetAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The caller's views are copied into this list, so later changes to the caller's list do not
     * reach the pager.
     */
    private List<ImageView> mImageList = new ArrayList<>();

    public DevPurcDetAdapter(Context context,List<ImageView> bodyBeans) {
        mContext = context;
        mImageList.addAll(bodyBeans);
    }

    /**
     * 数据的刷新
     * @param goodsBodyBeans
     */
    public void setImageView(List<ImageView> goodsBodyBeans) {
        mImageList.clear();
        mImageList.addAll(goodsBodyBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE the pager treats every page as gone after notifyDataSetChanged, so it
        // destroys each page and re-creates it from the current list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view,Object object) {
        // The page key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }


    /**
     * 销毁
     */
    @Override
    public void destroyItem(ViewGroup viewGroup,int i,Object object) {
        viewGroup.removeView((View) object);
    }


    /**
     * 实例化界面
     */
    @Override
    public Object instantiateItem(ViewGroup viewGroup,int i) {
        // The stored view is added as is, not copied. A view can have only one parent, so
        // destroyItem must remove it before the same page can be added again.
        ImageView imageView = mImageList.get(i);
        viewGroup.addView(imageView);
        return imageView;
    }
}
