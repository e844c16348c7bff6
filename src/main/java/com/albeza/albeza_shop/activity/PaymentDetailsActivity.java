/*
 * Shows the result screen after a payment, built from a status code, an amount and a message
 * passed in the launch bundle. initView reads the bundle and sets the icon, colours and texts for
 * the status. It sizes the advert image and requests an advert for the success slot or the failure
 * slot. On success it also fetches a promotion page into the embedded WebView. The advert response
 * fills advert_link and title, which a click on the advert image reads later; that image stays
 * unclickable until a picture advert arrives. The finish button posts to a second advert endpoint
 * and then opens the page its link yields or returns to the home screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShowPlannedSpeedInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONObject;

public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "PaymentDetailsActivity";
    /**
     * Status codes read from PAY_KEY. Each plain code and its WECHAT_ALIPAY_ counterpart share a
     * case in every switch here, and any other value falls into the exception branch.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILURE = 2;
    public static final int PAY_EXPETION = 3;
    public static final int WECHAT_ALIPAY_PAY_SUCCESS = 4;
    public static final int WECHAT_ALIPAY_PAY_FAILURE = 5;
    public static final int WECHAT_ALIPAY_EXPETION = 6;

    /**
     * Bundle keys under which the launching screen passes the status code, the amount text and the
     * result message.
     */
    public static final String PAY_KEY = "key_pay";
    public static final String PAYAMOUNT_KEY = "key_payAmount";
    public static final String PAYRESULT_KEY = "key_payResult";
    /**
     * If no bundle arrives this stays 0, which matches no named case, so both the display switch
     * and the advert switches use their default (exception or failure) branch.
     */
    private int payTag = 0;
    /**
     * Shown as-is in tv_transaction_amount; no formatting or currency handling happens in this
     * class.
     */
    private String mPayAmount = "0.00";
    private String mPayresult = "";
    private ImageView iv_pay_icon;
    private TextView tv_playtip;
    private TextView tv_transaction_amount;
    private TextView tv_transaction_detail;
    private LinearLayout ll_transaction;
    private LinearLayout ll_playdetail;
    private LinearLayout ll_ins_succeedd;
    private TextView tv_playexpetion;
    private Button btn_finish;
    private ImageView ivew_adv;
    private WebView webView;
    /**
     * Filled only by a successful picture-advert response in getAdertData and read on a later
     * image click; it is null before that, and getAdvertBannerData returns early for an empty
     * link.
     */
    private String advert_link;
    private String title;
    /**
     * Only the exact value "1" in either flag shows ll_ins_succeedd, and only on success; a
     * missing key reads as "", which hides it.
     */
    private String isZJX = "0";
    private String isGive = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_details;
    }

    @Override
    protected void initView() {

        if (null != bundle) {
            // A missing status key defaults to PAY_EXPETION, so an incomplete launch shows the
            // exception layout rather than success.
            payTag = bundle.getInt(PAY_KEY, PAY_EXPETION);
            mPayAmount = bundle.getString(PAYAMOUNT_KEY, "\uffe50.00");
            mPayresult = bundle.getString(PAYRESULT_KEY, "");
            isZJX = bundle.getString("isZJX", "");
            isGive = bundle.getString("isGive", "");
        }

        iv_pay_icon = (ImageView) getViewById(R.id.iv_pay_icon);
        tv_playtip = (TextView) getViewById(R.id.tv_playtip);

        tv_transaction_amount = (TextView) getViewById(R.id.tv_transaction_amount);
        tv_transaction_detail = (TextView) getViewById(R.id.tv_transaction_detail);
        ll_transaction = (LinearLayout) getViewById(R.id.ll_transaction);
        ll_playdetail = (LinearLayout) getViewById(R.id.ll_playdetail);
        ll_ins_succeedd = (LinearLayout) getViewById(R.id.ll_ins_succeedd);

        tv_playexpetion = (TextView) getViewById(R.id.tv_playexpetion);
        btn_finish = (Button) getViewById(R.id.btn_finish);
        ivew_adv = (ImageView) getViewById(R.id.ivew_adv);
        webView = (WebView) getViewById(R.id.webView_details);
        // Both texts are set before setInitView, which overwrites the detail text on success and
        // failure; in the exception branch the transaction rows are hidden and the message goes to
        // tv_playexpetion instead.
        tv_transaction_amount.setText(mPayAmount);
        tv_transaction_detail.setText(mPayresult);
        // All views must be bound before this call, because the success branch starts
        // getShowPlannedSpeedUrl, whose response writes to webView; getAdertData relies on payTag
        // having been read from the bundle.
        setInitView(payTag);
        setADVview();
        getAdertData();

    }

    /**
     * 广告图宽度铺满屏幕，最大高度为屏幕宽度的0.4
     */
    private void setADVview() {
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels bounds the image. For example, 1080 px gives a maximum height
        // of (int)(1080 * 0.4) = 432 px, and 720 px gives 288 px; the cast drops any fraction.
        int width = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = ivew_adv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivew_adv.setLayoutParams(layoutParams);
        ivew_adv.setMaxWidth(width);
        ivew_adv.setMaxHeight((int) (width * 0.4));
    }

    /**
     * 设置显示内容
     *
     * @param payTag
     */
    private void setInitView(int payTag) {
        // Success and failure show the amount row and the detail row in green or red. The
        // exception branch hides both rows and shows tv_playexpetion instead.
        switch (payTag) {
            case PAY_SUCCESS:
            case WECHAT_ALIPAY_PAY_SUCCESS:
                iv_pay_icon.setImageResource(R.mipmap.playsuccess);
                tv_playtip.setTextColor(getResColor(R.color.green_text_color));
                tv_transaction_detail.setTextColor(getResColor(R.color.green_text_color));
                tv_playtip.setText("支付成功");
                tv_transaction_amount.setText(mPayAmount);
                tv_transaction_detail.setText("付款成功");
                if ("1".equals(isZJX) || "1".equals(isGive)) {
                    ll_ins_succeedd.setVisibility(View.VISIBLE);
                } else {
                    ll_ins_succeedd.setVisibility(View.GONE);
                }
                // Only the success statuses request the promotion page; the WebView is made
                // visible only from that response, and only when it carries a non-empty URL.
                getShowPlannedSpeedUrl();
                break;
            case PAY_FAILURE:
            case WECHAT_ALIPAY_PAY_FAILURE:
                iv_pay_icon.setImageResource(R.mipmap.playfail);
                tv_playtip.setTextColor(getResColor(R.color.red_text_color));
                tv_transaction_detail.setTextColor(getResColor(R.color.red_text_color));
                tv_playtip.setText("支付失败");
                tv_transaction_amount.setText(mPayAmount);
                tv_transaction_detail.setText("付款失败");
                ll_ins_succeedd.setVisibility(View.GONE);
                break;
            case PAY_EXPETION:
            case WECHAT_ALIPAY_EXPETION:
            default:
                iv_pay_icon.setImageResource(R.mipmap.playexception);
                tv_playtip.setTextColor(getResColor(R.color.green_text_color));
                ll_transaction.setVisibility(View.GONE);
                ll_playdetail.setVisibility(View.GONE);
                tv_playexpetion.setVisibility(View.VISIBLE);
                tv_playtip.setText("支付异常");
                // With an empty message, tv_playexpetion keeps whatever text the layout gives it.
                if (!TextUtils.isEmpty(mPayresult)) {
                    tv_playexpetion.setText(mPayresult);
                }
                ll_ins_succeedd.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void eventOnClick() {
        btn_finish.setOnClickListener(this);
        ivew_adv.setOnClickListener(this);
        // The listener is attached now, but the image stays unclickable until getAdertData
        // receives a picture advert, so taps before then do nothing.
        ivew_adv.setClickable(false);
        WebSettings settings = webView.getSettings();
        // JavaScript, script-opened windows and database storage are enabled for the promotion
        // page loaded by getShowPlannedSpeedUrl.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation from the page is intercepted. A non-empty URL opens in
                // WebViewBVActivity, and returning true keeps the embedded view from loading it,
                // so only the first page ever loads here.
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    goActivity(WebViewBVActivity.class, bundle);
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page load shows the loading dialog and onPageFinished dismisses it, so the
                // dialog lasts as long as the promotion page is loading.
                showProgressDialog(mContext.getResources().getString(R.string.network_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                reqConfirmADV();
                break;
            case R.id.ivew_adv:
                getAdvertBannerData(advert_link);
                break;
        }
        // Runs after either branch, so every click on this listener is reported to the tracking
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取广告数据
     */
    private void getAdertData() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String advurl = "";
        // Success statuses request one advert slot and all others request a second; the default
        // branch repeats the failure slot so that unknown codes still get an advert.
        switch (payTag) {
            case PAY_SUCCESS:
            case WECHAT_ALIPAY_PAY_SUCCESS:
                advurl = Util.changeADVURL(8);
                break;
            case PAY_FAILURE:
            case WECHAT_ALIPAY_PAY_FAILURE:
            case PAY_EXPETION:
            case WECHAT_ALIPAY_EXPETION:
                advurl = Util.changeADVURL(9);
                break;
            default:
                advurl = Util.changeADVURL(9);
                break;

        }

        int index = advurl.indexOf("?");
        params.putAll(Util.spliteURL(advurl.substring(index + 1)));
        OkHttpClientManager.postAsyn(advurl.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A failed request hides the advert image, so no empty space or dead click target
                // remains.
                ivew_adv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                // An empty reply returns early and leaves the image as the layout sets it, still
                // unclickable.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ADVInfo advInfo = gson.fromJson(response, ADVInfo.class);
                    // Only status true with type "pic" enables the click and stores link and
                    // title. The image is shown and loaded by Picasso only when its URL is
                    // non-empty. Every other reply hides the image.
                    if (advInfo.isStatus()) {
                        if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
                            ivew_adv.setClickable(true);
                            advert_link = advInfo.getData().getLink();
                            title = advInfo.getData().getTitle();
                            if (advInfo.getData().getImg() != null && !TextUtils.isEmpty(advInfo.getData().getImg())) {
                                ivew_adv.setVisibility(View.VISIBLE);
                                Picasso.with(mContext).load(advInfo.getData().getImg()).priority(Picasso.Priority.HIGH).into(ivew_adv);
                            }

                        } else {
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
     * 广告点击数的获取
     *
     * @param Banner_link
     */
    private void getAdvertBannerData(String Banner_link) {
        // No advert link means no advert was loaded, so the click sends no request.
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // A "?" in the stored advert link splits it as in the advert slot URL; without one the
        // whole link is the endpoint.
        int index = Banner_link.indexOf("?");
        if (index >= 0) {
            params.putAll(Util.spliteURL(Banner_link.substring(index + 1)));
        }
        String url = index >= 0 ? Banner_link.substring(0, index) : Banner_link;
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (null == response || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.msg_advert_loaderror));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // WebViewActivity opens only when status is true and data is non-empty. It
                    // gets data as the url, the advert title as text and a fixed string as its
                    // title. In every other case the user stays on this screen with just the
                    // dialog dismissed.
                    if (object.has("status") && object.getBoolean("status")) {
                        if (object.has("data") && !StringUtils.isEmptySelf(object.getString("data"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", object.getString("data"));
                            bundle.putString("text", title);
                            bundle.putString("title", mContext.getString(R.string.qrcode_result));
                            ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, url);
    }


    /**
     * 广告点击数的获取(这里只是点击完成)
     */
    private void reqConfirmADV() {
        // The dialog opened here stays up while reqConfirmADVLink runs; each path that ends the
        // flow dismisses it, either here or in that method.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String advurl = "";
        // The same success/failure split as in getAdertData, but against a second pair of slots
        // used when the user leaves the screen.
        switch (payTag) {
            case PAY_SUCCESS:
            case WECHAT_ALIPAY_PAY_SUCCESS:
                advurl = Util.changeADVURL(6);
                break;
            case PAY_FAILURE:
            case WECHAT_ALIPAY_PAY_FAILURE:
            case PAY_EXPETION:
            case WECHAT_ALIPAY_EXPETION:
                advurl = Util.changeADVURL(7);
                break;
            default:
                advurl = Util.changeADVURL(7);
                break;

        }

        int index = advurl.indexOf("?");
        params.putAll(Util.spliteURL(advurl.substring(index + 1)));
        OkHttpClientManager.postAsyn(advurl.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A network failure still leaves the screen by going home, so the finish button
                // always moves the user on.
                intentMain();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    // Gson returns null for a null reply, so a null, malformed or data-less reply
                    // ends in the catch block, which also dismisses the dialog and goes home.
                    ADVInfo advInfo = gson.fromJson(response, ADVInfo.class);

                    if (advInfo.isStatus()) {
                        if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
                            String link = advInfo.getData().getLink();
                            if (ABRegUtil.isRegiest(link, "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
                                // The dialog is deliberately left open here; reqConfirmADVLink
                                // dismisses it when its own request finishes.
                                reqConfirmADVLink(advInfo.getData().getLink(), advInfo.getData().getTitle());
                            } else {
                                dismissProgressDialog();
                                intentMain();
                            }

                        } else {
                            dismissProgressDialog();
                            intentMain();
                        }
                    } else {
                        dismissProgressDialog();
                        intentMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    intentMain();
                }
            }
        });
    }

    /**
     * Posts to the advert link from reqConfirmADV. It opens the returned page when the reply
     * carries a URL and otherwise returns home. A link without "?" is posted to as a whole.
     */
    private void reqConfirmADVLink(String link, final String title) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        int index = link.indexOf("?");
        if (index >= 0) {
            params.putAll(Util.spliteURL(link.substring(index + 1)));
        }
        String url = index >= 0 ? link.substring(0, index) : link;

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                intentMain();
            }

            @Override
            public void onResponse(String response) {
                // The dialog from reqConfirmADV is closed before any branch runs, so every exit
                // below starts with it gone.
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("status") && object.getBoolean("status")) {
                        if (object.has("data") && !StringUtils.isEmptySelf(object.getString("data"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", object.getString("data"));
                            bundle.putString("text", title);
                            bundle.putString("title", mContext.getString(R.string.qrcode_result));
                            // On this path the result screen is not finished, so going back from
                            // the web page returns here; every other path calls intentMain, which
                            // finishes it.
                            ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                        } else {
                            intentMain();
                        }
                    } else {
                        intentMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    intentMain();
                }
            }
        });
    }

    /**
     * 获取推广地址
     */
    private void getShowPlannedSpeedUrl() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Unlike the advert requests, this one posts to a fixed endpoint with only the base
        // parameters and the merchant number.
        OkHttpClientManager.postAsyn(ApiUtil.showPlannedSpeed_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "showPlannedSpeed_url = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader headInfo = gson.fromJson(response, JsonHeader.class);
                    // The reply is parsed twice. The header is checked first, and a failed header
                    // returns before the body is read, leaving the WebView untouched.
                    if (!headInfo.getHeader().getSucceed()) {
                        return;
                    }
                    ShowPlannedSpeedInfo info = gson.fromJson(response, ShowPlannedSpeedInfo.class);
                    String url = info.getBody().getPlannedSpeedUrl();
                    if (!TextUtils.isEmpty(url)) {
                        webView.setVisibility(View.VISIBLE);
                        // Loading triggers onPageStarted, which shows the loading dialog until
                        // onPageFinished.
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void intentMain() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and removes the
        // activities above it in its task. The finish call then also removes this screen, so back
        // does not return to the payment result.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
