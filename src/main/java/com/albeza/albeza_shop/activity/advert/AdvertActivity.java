/*
 * Shows the launch advert image saved by AdvertPresenter during a three-second countdown, then
 * moves on to the login page. The countdown Runnable, a skip tap, the back key and a failed load
 * all end in goLogin, whose isLeaving flag lets only the first of them navigate. Tapping the image
 * stops the countdown and asks the advert link for a landing page address. With an address, the
 * landing page opens instead of the login page. Every exit through goLogin finishes this activity.
 */
package com.albeza.albeza_shop.activity.advert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 启动页广告：展示 AdvertPresenter 保存的广告文件（advert_path），倒计时结束或点"跳过"后进入登录页；
 * 点击广告时先取广告链接的落地页地址并打开落地页（key_flag advert_lanacher_flag），关闭落地页后进入登录页。
 * 启动时的 extras 原样传给登录页。
 */
public class AdvertActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AdvertActivity";

    /** 广告展示秒数 */
    static final int SHOW_SECONDS = 3;

    private ImageView ivAdvert;
    private TextView tvSkip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds shown on the skip label, counting down from SHOW_SECONDS by one per tick.
     */
    private int leftSeconds = SHOW_SECONDS;
    /**
     * Set by the first goLogin call. Later calls and taps are then ignored, so the next screen is
     * opened only once.
     */
    private boolean isLeaving;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Trace with SHOW_SECONDS at 3: the label starts at 3, and ticks one second apart show
            // 2, then 1. The third tick reaches 0 and leaves, so the image stays about three
            // seconds.
            leftSeconds--;
            if (leftSeconds <= 0) {
                goLogin(null);
            } else {
                tvSkip.setText(getString(R.string.screen_advert_skip, leftSeconds));
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.screen_advert;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void initView() {
        ivAdvert = getViewById(R.id.screen_iv_advert);
        tvSkip = getViewById(R.id.screen_tv_skip);
        // When the saved advert file cannot be decoded into a bitmap, the screen skips straight to
        // login.
        Bitmap bitmap = BitmapFactory.decodeFile(PreferenceUtils.getStringParam("advert_path"));
        if (bitmap == null) {
            goLogin(null);
            return;
        }
        ivAdvert.setImageBitmap(bitmap);
        tvSkip.setText(getString(R.string.screen_advert_skip, leftSeconds));
        // The first tick is posted one second ahead, and countDown reposts itself until the count
        // reaches zero.
        handler.postDelayed(countDown, 1000L);
    }

    @Override
    protected void eventOnClick() {
        ivAdvert.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once goLogin has started leaving.
        if (isLeaving) {
            return;
        }
        if (v.getId() == R.id.screen_tv_skip) {
            goLogin(null);
        } else if (v.getId() == R.id.screen_iv_advert) {
            String link = PreferenceUtils.getStringParam("advert_link");
            // Without a saved link, the tap does nothing and the countdown keeps running.
            if (TextUtils.isEmpty(link)) {
                return;
            }
            // The countdown is stopped first, so it cannot jump to the login page while the
            // landing page request is in flight.
            handler.removeCallbacks(countDown);
            getAdvertBannerData(link);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like skip and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goLogin(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 广告链接（POST，带公共参数和链接里的参数）返回落地页地址 data
     */
    private void getAdvertBannerData(String bannerLink) {
        Map<String, String> map = ApiUtil.getParams();
        // Splits the link at its first "?". The part before it is the POST address, and the query
        // part, parsed by Util.spliteURL, is merged into the common parameters, replacing any of
        // the same name. Example: "path?a=1" posts to "path" with a=1 added.
        int firstIndex = bannerLink.indexOf("?");
        String ipPortUrl = bannerLink;
        if (firstIndex >= 0) {
            map.putAll(Util.spliteURL(bannerLink.substring(firstIndex + 1)));
            ipPortUrl = bannerLink.substring(0, firstIndex);
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(ipPortUrl, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "getAdvertBannerData error:" + e);
                showToast(getString(R.string.network_err));
                // A network failure still moves on to the login page, so the user is not left on
                // the advert screen.
                goLogin(null);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                String url = null;
                try {
                    AdvertBannerRsBean rsData = new Gson().fromJson(response, AdvertBannerRsBean.class);
                    // Only a true status gives a landing page address. A false status shows its
                    // msg, and a parse failure shows the load-error toast. All paths then call
                    // goLogin, which goes to login when url stays empty.
                    if (rsData != null && rsData.isStatus()) {
                        url = rsData.getData();
                    } else if (rsData != null) {
                        showToast(rsData.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "getAdvertBannerData 数据有误:" + e);
                    showToast(getString(R.string.msg_advert_loaderror));
                }
                goLogin(TextUtils.isEmpty(url) ? null : url);
            }
        }, ipPortUrl);
    }

    /**
     * 进入登录页（带启动 extras）；pageUrl 不为空时改为打开广告落地页，关闭落地页后再进入登录页
     */
    private void goLogin(String pageUrl) {
        if (isLeaving) {
            return;
        }
        isLeaving = true;
        handler.removeCallbacks(countDown);
        if (pageUrl != null) {
            // The landing page receives the launch extras as well, plus the saved advert title,
            // the page url and the advert KEY_FLAG value.
            Bundle web = new Bundle();
            if (bundle != null) {
                web.putAll(bundle);
            }
            web.putString("title", PreferenceUtils.getStringParam("advert_title"));
            web.putString("url", pageUrl);
            web.putString(BaseCons.KEY_FLAG, Constans.ADVERT.advert_lanacher_flag);
            goActivity(WebViewBVActivity.class, web);
        } else {
            goActivity(LoginActivity.class, bundle);
        }
        // Finishing removes the advert from the back stack, so back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback keeps a pending tick from running goLogin after the activity is
        // gone.
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }
}
