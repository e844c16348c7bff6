// Stand-in for the uuch adlibrary (com.uuch.adlibrary, not served), as the app had customised it:
// a dialog over the screen with the ads' images in a pager (swipe between them) and a close button
// below. A tap on an image goes to the image listener, a page change to the page listener, and the
// close button closes the dialog and then tells the close listener. Only the members the app calls.
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.squareup.picasso.Picasso;
import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.utils.DisplayUtil;

import java.util.List;

/**
 * Builds the dialog anew on each showAdDialog call from the stored list and listeners. Pages are
 * 80% of the screen width (the stored DisplayUtil width, else the display's) and width/0.75 tall,
 * so 1080 px gives 864 by 1152. The dialog can't be cancelled by back or outside taps, so the
 * close button is the way out, and an ad with an empty image leaves its page blank.
 */
public class AdManager {

    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo.DataBean advInfo);
    }

    public interface OnImagePageChangeListener {
        void onImagePageChangeListener(List<AdInfo.DataBean> advInfoListList, int postion);
    }

    /** Width of the ad image over its height. */
    private static final float WIDTH_PER_HEIGHT = 0.75f;

    private final Activity context;
    private final List<AdInfo.DataBean> advInfoListList;
    private OnImageClickListener onImageClickListener;
    private View.OnClickListener onCloseClickListener;
    private OnImagePageChangeListener onImagePageChangeListener;
    private Dialog dialog;

    public AdManager(Activity context, List<AdInfo.DataBean> advInfoListList) {
        this.context = context;
        this.advInfoListList = advInfoListList;
    }

    public AdManager setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
        return this;
    }

    public AdManager setOnCloseClickListener(View.OnClickListener listener) {
        onCloseClickListener = listener;
        return this;
    }

    public AdManager setOnImagePageChangeListener(OnImagePageChangeListener listener) {
        onImagePageChangeListener = listener;
        return this;
    }

    /**
     * Shows the dialog. animType named the direction the dialog bounced in from; here it simply
     * appears.
     */
    public void showAdDialog(int animType) {
        int screenWidth = DisplayUtil.screenWidthPx > 0 ? DisplayUtil.screenWidthPx
                : context.getResources().getDisplayMetrics().widthPixels;
        int width = (int) (screenWidth * 0.8f);
        int height = (int) (width / WIDTH_PER_HEIGHT);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewPager pager = new ViewPager(context);
        pager.setId(R.id.lib_ad_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return advInfoListList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final AdInfo.DataBean info = advInfoListList.get(position);
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!TextUtils.isEmpty(info.getHome_img())) {
                    Picasso.with(context).load(info.getHome_img()).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(v, info);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onImagePageChangeListener != null) {
                    onImagePageChangeListener.onImagePageChangeListener(advInfoListList, position);
                }
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(width, height));

        ImageView close = new ImageView(context);
        close.setId(R.id.lib_ad_close);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.topMargin = gap;
        root.addView(close, closeParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
    }
}
