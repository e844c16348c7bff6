/*
 * Shows the outcome of a quick payment and lets the user re-check it. initView reads status,
 * amount, explain and bxType from the launching bundle and passes status to initStatus, which
 * switches the screen between success, processing and failure layouts. In the processing state the
 * refresh button calls queryQuickPayUrl, which asks the server about the order and feeds the
 * answer back through initStatus. The success state sizes and requests an advert image; tapping a
 * loaded picture advert follows advert_link through getAdvertBannerData, which can open the
 * returned URL in WebViewActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONObject;

public class QuickPay3Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QuickPay3Activity";
    private TitleBar titleBar;
    private ImageView iv_payStatus;
    private TextView tv_payStatus, tv_statusExplain;
    private LinearLayout ll_amount,mLayoutInsurance;
    private LeftRightText lrt_amount;
    /**
     * status, amount, explain and bxType start from the bundle and are overwritten by
     * queryQuickPayUrl before initStatus reads them again; bxType only matters when it equals
     * "SUCCESS", which shows the insurance layout.
     */
    private String status, amount, explain, bxType = "";
    private Button btn_refresh;
    private ImageView ivew_adv;
    /**
     * Set only when a "pic" advert response arrives, so it stays null until then and
     * getAdvertBannerData returns at once on it.
     */
    private String advert_link;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay_3;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        iv_payStatus = getViewById(R.id.iv_pay_status);
        tv_payStatus = getViewById(R.id.tv_status);
        tv_statusExplain = getViewById(R.id.tv_status_explain);
        ll_amount = getViewById(R.id.ll_amount);
        lrt_amount = getViewById(R.id.lrt_amount);
        btn_refresh = getViewById(R.id.btn_refresh);
        mLayoutInsurance = getViewById(R.id.layout_insurance_creating);
        ivew_adv = getViewById(R.id.ivew_adv);
        // Without a bundle no state is applied, and the views keep the layout's own defaults.
        if (bundle != null) {
            status = bundle.getString("quick_status");
            amount = bundle.getString("quick_amount");
            explain = bundle.getString("quick_explain");
            bxType = bundle.getString("quick_bxType");
            initStatus(status);
        }
    }

    private void setADVview() {
        //广告图宽度铺满屏幕，最大高度为屏幕宽度的0.4倍
        DisplayMetrics dm = new DisplayMetrics();
        this.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams mLayoutParams = ivew_adv.getLayoutParams();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivew_adv.setLayoutParams(mLayoutParams);
        ivew_adv.setMaxWidth(width);
        // For example, a 1080 px wide screen caps the advert at 432 px high.
        ivew_adv.setMaxHeight((int) (width * 0.4));

    }

    private void initStatus(String status) {
        // Only an exact "SUCCESS" picks the success layout and only "LOADING" the processing one;
        // any other value, null included, falls to the failure layout showing explain.
        if ("SUCCESS".equals(status)) {
            tv_payStatus.setText("收款成功");
            iv_payStatus.setImageResource(R.drawable.img_succeed);
            ll_amount.setVisibility(View.VISIBLE);
            lrt_amount.setRightText(amount + "元");
            tv_statusExplain.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
            if ("SUCCESS".equals(bxType)){
                mLayoutInsurance.setVisibility(View.VISIBLE);
            }
            // The advert is requested only here, so each success shown, including one reached
            // through refresh, requests it again.
            setADVview();
            getAdertData();
        } else if ("LOADING".equals(status)) {
            tv_payStatus.setText("交易处理中...");
            iv_payStatus.setImageResource(R.drawable.trading_img);
            tv_statusExplain.setText("交易正在处理，请稍等片刻后查看交易记录");
            ll_amount.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.VISIBLE);
        } else {
            tv_payStatus.setText("收款失败");
            iv_payStatus.setImageResource(R.drawable.ic_trade_fail);
            tv_statusExplain.setText(explain);
            btn_refresh.setVisibility(View.GONE);
            ll_amount.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // The right title button is the way off this screen, since onKeyDown swallows the back
        // key.
        this.titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_refresh.setOnClickListener(this);
        ivew_adv.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this must come after it; the advert stays
        // untappable until a picture advert loads and getAdertData enables it.
        ivew_adv.setClickable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                queryQuickPayUrl();
                break;
            case R.id.ivew_adv:
                getAdvertBannerData(advert_link);
                break;
        }
        // Runs after every click whatever the view id, so both buttons are tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void queryQuickPayUrl() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The order id comes from the bundle this screen was started with.
        params.put("orderNo", bundle.getString("orderId"));
        OkHttpClientManager.postAsyn(ApiUtil.query_quick_pay_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // A false succeed flag shows the server's errMsg; a parse failure or a missing
                    // body lands in the catch and shows the generic data error.
                    boolean status = jsonHeader.getHeader().getSucceed();
                    if (status) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        String resultCode = jsonObject.optString("resultCode");
                        // Codes "0", "2" and "3" map to success, failure and processing; any other
                        // code leaves the screen as it is.
                        if ("0".equals(resultCode)) {//成功
                            amount = jsonObject.optString("amount");
                            bxType = jsonObject.optString("bxType");
                            initStatus("SUCCESS");
                        } else if ("2".equals(resultCode)) { //失败
                            explain = jsonObject.optString("resMsg");
                            // Passes a value that is neither "SUCCESS" nor "LOADING" so the
                            // failure branch runs and shows the resMsg just stored in explain.
                            initStatus("失败");
                        } else if ("3".equals(resultCode)) {
                            initStatus("LOADING");
                        }
                    } else {
                        String errorMsg = jsonHeader.getHeader().getErrMsg();
                        showToast(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
    /**
     * Builds the advert request from Util.changeADVURL by splitting it at "?": for "base?a=1" the
     * request is posted to "base" and the query "a=1" is turned into entries by Util.spliteURL.
     */
    private void getAdertData() {

        Map<String, String> params = ApiUtil.getParams();
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        params.put("merchantNo", merchantNo);
        String advert = Util.changeADVURL(10);
        int parmIndex = advert.indexOf("?");
        String query = advert.substring(parmIndex + 1);
        // putAll runs after merchantNo is set, so a query key of the same name replaces it.
        params.putAll(Util.spliteURL(query));
        String adUrl = advert.substring(0, parmIndex);
        OkHttpClientManager.postAsyn(adUrl, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request hides the advert view.
                dismissProgressDialog();
                //请求失败时隐藏广告
                ivew_adv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " +response);
                // An empty response returns without touching the advert view, leaving its
                // visibility as it was.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                ADVInfo mADVInfo = null;
                try {
                    mADVInfo = new Gson().fromJson(response, ADVInfo.class);
                    // A false status or a type other than "pic" hides the view; only a "pic"
                    // advert is ever shown.
                    if (mADVInfo.isStatus()) {
                        if (TextUtils.equals(mADVInfo.getData().getType(), "pic")) {
                            ivew_adv.setClickable(true);
                            // The link is stored and the view made clickable before the image
                            // check, so with an empty image URL the link is kept while the view's
                            // visibility is not changed.
                            advert_link = mADVInfo.getData().getLink();
                            if (mADVInfo.getData().getImg() == null || TextUtils.isEmpty(mADVInfo.getData().getImg())) {
                                return;
                            }

                            // Picasso loads the image into the view asynchronously at high
                            // priority.
                            ivew_adv.setVisibility(View.VISIBLE);
                            //显示图片广告
                            Picasso.with(mContext).load(mADVInfo.getData().getImg())
                                    .priority(Picasso.Priority.HIGH).into(ivew_adv);
                        } else {
                            //非图片类型的广告不显示
                            ivew_adv.setVisibility(View.GONE);
                        }

                    } else {
                        ivew_adv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Follows the advert link. An empty link does nothing. A link without "?" is posted to as it
     * is, with no query pairs merged into the params.
     */
    private void getAdvertBannerData(String Banner_link) {
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        params.put("merchantNo", merchantNo);
        int parmIndex = Banner_link.indexOf("?");
        if (parmIndex >= 0) {
            String query = Banner_link.substring(parmIndex + 1);
            params.putAll(Util.spliteURL(query));
        }
        String adUrl = parmIndex >= 0 ? Banner_link.substring(0, parmIndex) : Banner_link;
        // The progress dialog is shown only once the URL is split, and both callbacks dismiss it.
        showProgressDialog();
        OkHttpClientManager.postAsyn(adUrl, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.msg_advert_loaderror));
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The WebViewActivity opens only when status is true and data is non-empty
                        // by StringUtils.isEmptySelf; the data string is the page URL, and any
                        // other reply does nothing visible.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("data")) {
                            if (!StringUtils.isEmptySelf(jsonObject.getString("data"))) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("url", jsonObject.getString("data"));
                                bundle1.putString("title", mContext.getString(R.string.quick_pay_result));
                                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle1, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, adUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so back does nothing here; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
