/*
 * Lets a merchant switch a funds-protection service on or off, and shows an optional advert.
 * eventOnClick reads the stored flag from UserData and shows either the unchecked checkbox or the
 * status text. Tapping the checkbox opens a confirm dialog, and its positive button calls
 * getZjxEveryTimes. That call posts the change; on success it updates the views and saves the
 * flag, while every failure path and the dialog's negative button put the views back. getAdertData
 * fills advert_link and title through setAdvertData, and tapping the advert image sends that link
 * to getAdvertBannerData, which opens the returned URL in WebViewBVActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 资金安全保障
 */
public class CapialLossActivity extends BaseActivity {
    private TitleBar titleBar;
    private static final String TAG = "CapialLossActivity";
    private CheckBox checkbox_open;
    private TextView tvIsOpen;
    private CustomDialog mCustomDialog;
    private ImageView iv_capialloss_advert;
    /**
     * Set only by setAdvertData from the advert response. Until then advert_link is null, which
     * makes getAdvertBannerData return at once. title is passed to the web page opened from the
     * banner.
     */
    private String advert_link, title;

    private RelativeLayout rl_mer_exclusive_lc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capialloss;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        titleBar.setLeftText("返回");
        iv_capialloss_advert = getViewById(R.id.iv_capialloss_advert);
        tvIsOpen = getViewById(R.id.tv_is_open);
        checkbox_open = getViewById(R.id.checkbox_open);
        rl_mer_exclusive_lc = getViewById(R.id.rl_mer_exclusive_lc);
    }

    @Override
    protected void eventOnClick() {
        // The stored flag decides the start state. When the service is on, the checkbox is checked
        // and hidden and only tvIsOpen shows, so it cannot be switched off from this screen. When
        // it is off, the unchecked checkbox is shown.
        if (UserData.getUserDataInSP().getZjx_everyTimes()) {
            checkbox_open.setChecked(true);
            checkbox_open.setVisibility(View.GONE);
            tvIsOpen.setVisibility(View.VISIBLE);
        } else {
            checkbox_open.setChecked(false);
            checkbox_open.setVisibility(View.VISIBLE);
            tvIsOpen.setVisibility(View.GONE);
        }

        checkbox_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when ClickUtils.isFastClick() returns true. Otherwise the
                // toggle is undone and no request is sent.
                if (ClickUtils.isFastClick()) {
                    // A CheckBox has already toggled itself when onClick runs, so isChecked is the
                    // state the user is asking for; for example, true means a request to switch
                    // the service on.
                    boolean ischeck = checkbox_open.isChecked();
                    showCapitalLossSetDialog(ischeck);
                } else {
                    // Flips the checkbox back to the state it had before this tap.
                    checkbox_open.setChecked(!checkbox_open.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        iv_capialloss_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAdvertBannerData(advert_link);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rl_mer_exclusive_lc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                //zjx_explanation
                args.putString("url", ApiUtil.get_zjxExplanation + "0");
                goActivity(WebViewBVActivity.class, args);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the advert for slot value 5 from Util.changeOtherADVURL with a GET. Failures are
     * only logged, and a parsed response whose status is true is handed to setAdvertData. It
     * dismisses the progress dialog but does not show one itself.
     */
    private void getAdertData() {
        final String url = Util.changeOtherADVURL(5);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertLoginOrRegRsBean advertRsBean = GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                        if (advertRsBean != null) {
                            if (advertRsBean.isStatus()) {
                                setAdvertData(advertRsBean.getData());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);
    }

    /**
     * Shows the advert image only when the data has a non-empty image address. The link and title
     * are stored at the same time, so a missing image also leaves advert_link unset and a tap on
     * the image makes no request.
     */
    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean dataBean) {
        if (dataBean != null) {
            if (!TextUtils.isEmpty(dataBean.getImg())) {
                iv_capialloss_advert.setVisibility(View.VISIBLE);
                advert_link = dataBean.getLink();
                title = dataBean.getTitle();
                ImageLoaderUtil.LoadImageByAnsy(this, dataBean.getImg(), iv_capialloss_advert);
            }
        }
    }

    private void getAdvertBannerData(final String Banner_link) {
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        //将url进行拆分  传递分割后的参数
        String url;//创建页面传递参数的url
        int indexOf = Banner_link.indexOf("?");
        // Merged after merchantNo is put, so a key of the same name in the link replaces it.
        params.putAll(Util.spliteURL(Banner_link.substring(indexOf + 1)));
        url = Banner_link.substring(0, indexOf);
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(CapialLossActivity.this.getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertBannerRsBean advertBannerRsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                        if (advertBannerRsBean != null) {
                            if (advertBannerRsBean.isStatus()) {
                                // An empty data value is ignored without a message, while a status
                                // of false shows the server's message instead.
                                if (!StringUtils.isEmptySelf(advertBannerRsBean.getData())) {
                                    Bundle args = new Bundle();
                                    args.putString("title", title);
                                    args.putString("url", advertBannerRsBean.getData());
                                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, args, -1);
                                }
                            } else {
                                showToast(advertBannerRsBean.getMsg());
                            }
                        } else {
                            showToast(getString(R.string.msg_advert_loaderror));
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.msg_advert_loaderror));
                    }
                } else {
                    showToast(getString(R.string.msg_advert_loaderror));
                }
            }
        }, url);
    }

    /**
     * isOpen is the checkbox state after the tap, so it is the state being requested. It picks the
     * confirmation text and is passed on unchanged to whichever dialog button is pressed.
     */
    private void showCapitalLossSetDialog(final boolean isOpen) {
        String str = "";
        if (isOpen) {
            str = "您是否确定打开资金保障服务？";
        } else {
            str = "您是否确定关闭资金保障服务？";
        }
        CommomDialog.with(mContext)
                .setTitle("温馨提醒")
                .setMessage(str)
                .setPositiveButton("确定")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        getZjxEveryTimes(isOpen);
                    }

                    @Override
                    public void onNegativeClick(View v) {
                        // Cancelling undoes the tap. A request to switch on (isOpen true) returns
                        // to the unchecked, visible checkbox, and a request to switch off returns
                        // to the checked, hidden one with tvIsOpen shown.
                        if (isOpen) {
                            checkbox_open.setChecked(false);
                            checkbox_open.setVisibility(View.VISIBLE);
                            tvIsOpen.setVisibility(View.GONE);
                        } else {
                            checkbox_open.setChecked(true);
                            checkbox_open.setVisibility(View.GONE);
                            tvIsOpen.setVisibility(View.VISIBLE);
                        }
                    }
                }).show();
    }

    /**
     * Posts the requested state to ApiUtil.zjx_everyTimes_url with oper "1" to switch on or "0" to
     * switch off, plus the merchant number and source "5". The progress dialog is shown before the
     * call and dismissed in both callbacks.
     */
    public void getZjxEveryTimes(final boolean isOpen) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", isOpen ? "1" : "0");
        params.put("source", "5");
        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                huifuCheckBoxStats(isOpen);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        // Only a header with succeed true commits the change. The views are set to
                        // the requested state and the flag is saved, so the next eventOnClick
                        // starts from it.
                        if (jsonHeader.getHeader().getSucceed()) {
                            final UserData userData = UserData.getUserDataInSP();
                            if (!isOpen) {
                                checkbox_open.setChecked(false);
                                checkbox_open.setVisibility(View.VISIBLE);
                                tvIsOpen.setVisibility(View.GONE);
                            } else {
                                checkbox_open.setChecked(true);
                                checkbox_open.setVisibility(View.GONE);
                                tvIsOpen.setVisibility(View.VISIBLE);
                            }
                            userData.setZjx_everyTimes(isOpen);
                            userData.saveUserInfo();

                        } else {
                            huifuCheckBoxStats(isOpen);
                        }
                        // The server's message is shown whether or not the change succeeded.
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata_erragain));
                        huifuCheckBoxStats(isOpen);
                    }
                } else {
                    showToast(getString(R.string.exception_getdata_erragain));
                    huifuCheckBoxStats(isOpen);
                }
            }
        }, ApiUtil.zjx_everyTimes_url);
    }

    //还原状态
    private void huifuCheckBoxStats(boolean isOpen) {
        // Puts the views back to their state before the request, which is the opposite of isOpen.
        // For example, with isOpen true the checkbox becomes unchecked and visible again and
        // tvIsOpen is hidden.
        if (isOpen) {
            checkbox_open.setChecked(false);
            checkbox_open.setVisibility(View.VISIBLE);
            tvIsOpen.setVisibility(View.GONE);

        } else {
            checkbox_open.setChecked(true);
            checkbox_open.setVisibility(View.GONE);
            tvIsOpen.setVisibility(View.VISIBLE);

        }
    }

}
