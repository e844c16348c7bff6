/*
 * Shows the outcome of a payment from values in the launching bundle: success or failure, amount,
 * order number, points and merchant deductions, insurance state, an advert and, on success, an
 * embedded web page. initView reads the bundle and starts independent async requests (discount,
 * web page, advert, profit list) whose callbacks fill the views. The two buttons are the only
 * exits, since the back key is swallowed. Cancel asks for a closing advert, then opens it or
 * returns home. Swipe-again either forwards merchant flags to CardActivity or chains an order
 * request and a bill-number request before opening OrderActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.ShowPlannedSpeedInfo;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener, TitleBar.RightBtnOnClickListener {

    private TitleBar titleBar;

    /**
     * Holds the cloudPayMsg text from the discount response. It is hidden when that key is absent.
     */
    private TextView tv_cloudPayMsg;
    //订单号
    private LeftRightText lrt_orderNo;
    /**
     * Container for the explanation row. On success it shows deductions; otherwise it shows the
     * failure message. It is hidden when there is nothing to deduct or the discount response
     * cannot be parsed.
     */
    private LinearLayout llFailDetail;
    private TextView tv_explain;
    private TextView tv_failDetail;
    //积分抵扣说明
    private TextView tv_deductionMsg;
    //再次收款
    private Button btn_swipeAgain;
    //取消
    private Button btn_cancel;
    //成功或失败图标
    private ImageView iv_status;
    /**
     * Advert image. It stays non-clickable until reqADV loads a picture advert, so taps before
     * then do nothing.
     */
    private ImageView iv_ADV;
    private TextView tv_money;
    private TextView tv_status;

    private ProgressBar progressBar;

    //投保失败原因
    private TextView tv_insurance_statusmsg;

    //正在投保
    private LinearLayout mLayoutInsurance;

    //活动链接
    private WebView webView;

    /**
     * Raw strings copied from the bundle in initView. They are re-sent to CardActivity or the
     * order flow when the user swipes again.
     */
    private String sum;
    private String amount;
    private String reveiveFlag;
    private String intentFlag;
    private String receiveType;
    private String status;
    /**
     * Payment source, defaulting to "1". The value "4" makes swipe-again read and forward the vip
     * fee fields.
     */
    private String source = "1";
    /**
     * Link and title of the advert shown in iv_ADV. They are set only when reqADV receives a
     * picture advert and are read by reqADVLink.
     */
    private String picLink;
    private String picTitle;
    private String settleMent;

    /**
     * Result of getZjxFlagData. It is "" when the ticket info is absent or unreadable.
     */
    private String isHasZjxValue = "";
    private String zjxIsShowFlag = "0";//判断是否显示增加积分按钮
    private String zjxAppCheckFlag = "0";//判断是否是积分商户
    /**
     * Forwarded to CardActivity as ZJX_BxUnit. It defaults to "" when the bundle has no value.
     */
    private String zjxBxUnitFlag = "";
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;//阶梯费率

    private String ushareSwitch = "0";//判断荟享有没有开通
    private String acqTypeChoose = "2";//二维码通道切换标识

    /**
     * Ticket info cast from the bundle by getZjxFlagData. It stays null if that cast or lookup
     * fails, and setInsuranceMsgView checks for this.
     */
    private SwipeTradeModel.BodyEntity mBody;

    //vip费用
    private String vipFeeShow;
    /**
     * Forwarded with vipFeeShow only when source is "4". Both are read by getVipFeeData.
     */
    private String vipFee;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_cloudPayMsg = (TextView) getViewById(R.id.tv_cloudPayMsg);
        lrt_orderNo = (LeftRightText) getViewById(R.id.lrt_order_no);
        llFailDetail = (LinearLayout) getViewById(R.id.ll_fail_detail);
        tv_explain = (TextView) getViewById(R.id.tv_explain);
        tv_failDetail = (TextView) getViewById(R.id.tv_fail_detail);
        tv_deductionMsg = (TextView) getViewById(R.id.tv_deduction_msg);
        btn_swipeAgain = (Button) getViewById(R.id.btn_swipe_again);
        btn_cancel = (Button) getViewById(R.id.btn_cancel);
        iv_status = (ImageView) getViewById(R.id.iv_trade_status);
        iv_ADV = (ImageView) getViewById(R.id.ivew_adv);
        tv_money = (TextView) getViewById(R.id.tv_trade_money);
        tv_status = (TextView) getViewById(R.id.tv_trade_status);
        progressBar = (ProgressBar) getViewById(R.id.progressBar_tradeDetails);
        tv_insurance_statusmsg = (TextView) getViewById(R.id.tv_insurance_statusmsg);
        mLayoutInsurance = (LinearLayout) getViewById(R.id.layout_insurance_creating);
        webView = (WebView) getViewById(R.id.webView_details);

        // All views are bound before this point because the bundle values are written straight
        // into them. The order id is also reused later by getTradeDiscount as orderNo.
        lrt_orderNo.setRightText(bundle.getString("orderId"));
        reveiveFlag = bundle.getString("receive_flag");
        intentFlag = bundle.getString("intent_flag");
        sum = bundle.getString("sum");
        amount = bundle.getString("amount");
        receiveType = bundle.getString("receiveType");
        settleMent = bundle.getString("settleMent");
        status = bundle.getString("trade_status");

        // The amount is formatted through MathUtil.twoNumber before display. The status icon and
        // title text are chosen below.
        tv_money.setText("¥ " + MathUtil.twoNumber(amount));
        setADVview();
        // Any status other than exactly "success" takes the failure branch, including null. The
        // title bar's right button, which opens SaleTicketActivity, is shown only on success.
        if ("success".equals(status)) {
            titleBar.setShowRight(View.VISIBLE);
            iv_status.setBackgroundResource(R.drawable.trade_success);
            tv_money.setVisibility(View.VISIBLE);
            tv_status.setText(getString(R.string.trade_success));
            tv_status.setTextColor(getResColor(R.color.gray_text_color_3));
            // Recharge and encourage-gold returns have no discount section. Every other success
            // asks the server for deduction details, which may later hide the section again.
            if (TextUtils.equals("flag_recharge_returns", intentFlag) || TextUtils.equals("flag_encourage_gold_returns", intentFlag)) {
                llFailDetail.setVisibility(View.GONE);
            } else {
                tv_explain.setText(getString(R.string.trade_discount));
                getTradeDiscount();
            }
            onlyShowConfirmBtn();
            //成功后显示网页链接
            getShowPlannedSpeedUrl();
        } else {
            // Both flag values collapse the buttons to a single complete button on failure too.
            // Other failures keep the swipe-again button.
            if (TextUtils.equals("flag_recharge_returns", intentFlag) || TextUtils.equals("flag_encourage_gold_returns", intentFlag))
                onlyShowConfirmBtn();

            titleBar.setShowRight(View.GONE);
            iv_status.setBackgroundResource(R.drawable.trade_fail);
            tv_money.setVisibility(View.VISIBLE);
            tv_status.setText(getString(R.string.trade_failed));
            tv_explain.setText(getString(R.string.fail_detail));
            tv_failDetail.setText(bundle.getString("trade_msg"));
        }

        // Runs after status is known because it only acts on success.
        setInsuranceMsgView();

        //刷新分润列表
        ProfitUtil.profitListApi();
        // Requested last. The advert image stays hidden or unclickable until this response
        // arrives.
        reqADV();
    }

    private void setADVview(){
        // Caps the advert at screen width and at 40% of it in height. For example, a
        // 1080-pixel-wide display allows at most 1080 by 432 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int winWidth =  dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = iv_ADV.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_ADV.setLayoutParams(layoutParams);
        iv_ADV.setMaxWidth(winWidth);
        iv_ADV.setMaxHeight((int)(winWidth*0.4));
    }

    //button只显示确认button(只显示完成)
    private void onlyShowConfirmBtn(){
        // The swipe-again button is both hidden and disabled. The cancel button is restyled as the
        // primary complete action.
        btn_swipeAgain.setVisibility(View.GONE);
        btn_swipeAgain.setEnabled(false);

        btn_cancel.setBackgroundResource(R.drawable.next_btn_bg_select);
        btn_cancel.setText(getString(R.string.complete));
        btn_cancel.setTextColor(getResColor(R.color.white));
    }

    @Override
    protected void eventOnClick() {
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it.
        // Otherwise the advert could be tapped before reqADV has set picLink.
        iv_ADV.setOnClickListener(this);
        iv_ADV.setClickable(false);
        btn_cancel.setOnClickListener(this);
        btn_swipeAgain.setOnClickListener(this);
        titleBar.setRightBtnOnClickListener(this);

        //webView点击事件开始
        WebSettings webSettings = webView.getSettings();
        // JavaScript, window opening and database storage are enabled for the planned-speed page
        // loaded in getShowPlannedSpeedUrl.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            // Returning true stops the embedded view from loading any navigation the page starts.
            // A non-empty URL is opened in WebViewBVActivity instead, and an empty one is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url)){
                    Bundle bundle = new Bundle();
                    bundle.putString("url",url);
                    goActivity(WebViewBVActivity.class,bundle);
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading dialog covers each page load. onPageFinished closes it again.
                showProgressDialog(mContext.getResources().getString(R.string.network_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });//webView点击事件结束
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The signature image is removed before leaving by either button. Its path is read
                // from the bundle now, so later clearing of the bundle does not affect it.
                deleteSignPic();
                reqConfirmADV();
                break;
            case R.id.btn_swipe_again:
                deleteSignPic();

                // The source and every flag below must be read before bundle.clear() runs.
                // Otherwise each would fall back to its default.
                source = bundle.getString("pay_source", "1");
                //获取益享发数据
                getAboutZjxData();

                //获取荟享的状态
                getAboutUshareData();

                if (TextUtils.equals(source, "4")) {
                    getVipFeeData();
                }

                // The same bundle object is reused. It is emptied and refilled with only what the
                // next screen needs.
                bundle.clear();
                // "receive" goes straight to CardActivity and closes activities through AllUtils.
                // Any other value rebuilds the order through shopOrderApi and billNoApi.
                if ("receive".equals(reveiveFlag)) {
                    Intent cardIntent = new Intent();
                    cardIntent.setClass(mContext, CardActivity.class);
                    // NEW_TASK plus CLEAR_TOP lets an existing CardActivity in the task be reused,
                    // clearing the activities above it.
                    cardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    bundle.putString("receiveType", receiveType);
                    bundle.putString("settleMent", settleMent);
                    bundle.putString("intent_flag", intentFlag);
                    bundle.putString("frozen_money", amount);
                    bundle.putString("pay_source", source);
                    bundle.putString("ZJX_IS_SHOUW", zjxIsShowFlag);
                    bundle.putString("ZJX_APPCHECK", zjxAppCheckFlag);
                    // The ladder list may be null here when the bundle had none or the read
                    // failed.
                    bundle.putSerializable("ZJX_LADDER", (Serializable) mZjxladderList);
                    bundle.putString("ZJX_BxUnit", zjxBxUnitFlag);
                    //vip
                    if (TextUtils.equals(source, "4")) {
                        bundle.putString("vipFeeShow", vipFeeShow);
                        bundle.putString("vipFee", vipFee);
                    }
                    bundle.putString("acqTypeChoose", acqTypeChoose);
                    bundle.putString("ushareSwitch", ushareSwitch);

                    cardIntent.putExtras(bundle);
                    startActivity(cardIntent);
                    AllUtils.finishActivity();
                } else {
                    bundle.putString("receiveType", receiveType);
                    bundle.putString("sum", sum);
                    bundle.putString("amount", amount);

                    shopOrderApi();
                }
                break;
            case R.id.ivew_adv:
                reqADVLink();
                break;
            case R.id.tv_right:
                // Passes the original bundle to SaleTicketActivity. This button is only visible on
                // success.
                goActivity(SaleTicketActivity.class, bundle);
                break;
        }
        // Reports every click to the analytics SDK, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取下单API
     */
    private void shopOrderApi() {
        // Step one of the swipe-again order flow. The new order's fields are added to the bundle
        // that onClick already refilled.
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", amount);

        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                //解析消息头
                JsonHeader.HeaderEntity header = response.getHeader();
                // On success the bundle is completed here and billNoApi is called. The user only
                // leaves once both requests succeed; a failed header shows the server's message
                // and stays on this screen.
                if (header.getSucceed()) {
                    //解析body
                    ShopOrderModel.BodyEntity body = response.getBody();
                    bundle.putString("amount", body.getAmount());
                    bundle.putString("sum", sum);
                    bundle.putString("accountName", body.getAccountName());
                    bundle.putString("merchantName", body.getMerchantNo());
                    bundle.putString("orderId", body.getOrderId());
                    bundle.putString("mobile", body.getMobile());

                    billNoApi();
                } else {
                    showToast(header.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取交易流水号
     */
    private void billNoApi() {
        // Step two of the order flow, called only from shopOrderApi's success path.
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                // Gson reads only the header to check success. The body's orderId is then taken
                // with org.json, so the full response type is not needed.
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                if (jsonHeader.getHeader().getSucceed()) {
                    //得到订单号
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String billno = body.getString("orderId");
                        bundle.putString("billno", billno);
                        // Opens OrderActivity with the bundle built across both requests, then
                        // closes this activity and those tracked by AllUtils.
                        goActivity(OrderActivity.class, bundle);
                        finish();
                        AllUtils.finishActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(jsonHeader.getHeader().getErrMsg());
                }
            }
        });
    }

    private void reqADV() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        String api_url;
        // Chooses the advert endpoint by trade status through Util.changeADVURL.
        if ("success".equals(status)) {
            api_url = Util.changeADVURL(2);
        } else {
            api_url = Util.changeADVURL(5);
        }
        // Splits at the first "?". The query goes through Util.spliteURL into the form parameters,
        // and the part before it is the POST target. For "h/p?k=v", index is 3, the target is
        // "h/p" and the query is "k=v".
        int index = api_url.indexOf("?");
        params.putAll(Util.spliteURL(api_url.substring(index + 1)));

        OkHttpClientManager.postAsyn(api_url.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                iv_ADV.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                // An empty response leaves the image as it is. It stays non-clickable, so taps are
                // still ignored.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        ADVInfo advInfo = gson.fromJson(response, ADVInfo.class);
                        if (advInfo.isStatus()) {
                            // Only a successful "pic" advert is shown and made clickable. Its link
                            // and title are saved for reqADVLink, and any other type, status or
                            // parse error hides the image.
                            if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
                                iv_ADV.setVisibility(View.VISIBLE);
                                iv_ADV.setClickable(true);
                                Glide.with(mContext).load(advInfo.getData().getImg()).into(iv_ADV);
                                picLink = advInfo.getData().getLink();
                                picTitle = advInfo.getData().getTitle();
                            } else {
                                iv_ADV.setVisibility(View.GONE);
                            }
                        } else {
                            iv_ADV.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        iv_ADV.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void reqADVLink() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        // Only links matching an http or https pattern are requested. Otherwise the tap does
        // nothing and no dialog opens.
        if (!ABRegUtil.isRegiest(picLink, "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
            return;
        }

        showProgressDialog();
        // Same "?" split as reqADV when the link carries a query string. Without one, the whole
        // link is the POST target.
        int index = picLink.indexOf("?");
        if (index < 0) {
            index = picLink.length();
        } else {
            params.putAll(Util.spliteURL(picLink.substring(index + 1)));
        }

        OkHttpClientManager.postAsyn(picLink.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The server must return status true and a non-empty data string, which is
                    // used as the page URL. Anything else, including a parse error, leaves the
                    // user here with nothing opened.
                    if (json.has("status") && json.getBoolean("status")) {
                        if (json.has("data") && !StringUtils.isEmptySelf(json.getString("data"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", json.getString("data"));
                            bundle.putString("text", picTitle);
                            bundle.putString("title", mContext.getString(R.string.swiper_result));
                            ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void reqConfirmADV() {
        // The dialog opened here stays up through reqConfirmADVLink. Every exit path below either
        // dismisses it and calls intentMain or hands it on.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        String api_url;
        // Chooses the closing-advert endpoint by trade status, mirroring reqADV but with different
        // indexes.
        if ("success".equals(status)) {
            api_url = Util.changeADVURL(3);
        } else {
            api_url = Util.changeADVURL(4);
        }
        // Uses the same "?" split as reqADV to build the POST target and parameters.
        int index = api_url.indexOf("?");
        params.putAll(Util.spliteURL(api_url.substring(index + 1)));

        OkHttpClientManager.postAsyn(api_url.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                intentMain();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    ADVInfo advInfo = gson.fromJson(response, ADVInfo.class);
                    // Only a successful "pic" advert with an http or https link moves on to
                    // reqConfirmADVLink. onResponse does not dismiss the dialog first, because
                    // that request still needs it.
                    if (advInfo.isStatus()) {
                        if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
                            if (ABRegUtil.isRegiest(advInfo.getData().getLink(), "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
                                reqConfirmADVLink(advInfo.getData().getLink(), advInfo.getData().getTitle());
                            } else {
                                // A picture ad whose link fails the pattern closes the dialog
                                // and goes home like the other paths.
                                dismissProgressDialog();
                                intentMain();
                            }
                        } else {
                            // Non-picture adverts and unsuccessful statuses both end on the home
                            // screen.
                            dismissProgressDialog();
                            intentMain();
                        }
                    } else {
                        dismissProgressDialog();
                        intentMain();
                    }
                } catch (Exception e) {
                    // A parse error still closes the dialog and goes home, so the complete button
                    // always leads somewhere.
                    e.printStackTrace();
                    dismissProgressDialog();
                    intentMain();
                }
            }
        });
    }

    private void reqConfirmADVLink(String link, final String title) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        // Only a link containing "?" contributes parameters; otherwise the whole link is the
        // target. The title is final because the callback below reads it.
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
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Each nested check falls back to intentMain, so only a successful non-empty
                    // data URL opens WebViewActivity. That path does not go home.
                    if (json.has("status")) {
                        if (json.getBoolean("status")) {
                            if (json.has("data")) {
                                if (!StringUtils.isEmptySelf(json.getString("data"))) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", json.getString("data"));
                                    bundle.putString("text", title);
                                    bundle.putString("title", mContext.getString(R.string.swiper_result));
                                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                                } else {
                                    intentMain();
                                }
                            } else {
                                intentMain();
                            }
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
     * 获取交易优惠信息
     */
    public void getTradeDiscount() {
        // The progress bar covers the request. Both callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", bundle.getString("orderId"));

        OkHttpClientManager.postAsyn(ApiUtil.get_trade_discount, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    boolean isSucceed = jsonHeader.getHeader().getSucceed();
                    // A failed header returns silently. The explanation row keeps the
                    // trade_discount text with no deduction lines.
                    if (!isSucceed) {
                        return;
                    }

                    // deductionFee, verificationFee and settlement_method are required, and a
                    // missing one or a non-numeric value is caught below, hiding the row.
                    // deductionMerFee is optional and defaults to "0".
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    String deductionFee = body.getString("deductionFee");//积分抵现金额
                    String verificationFee = body.getString("verificationFee");//积分奖励扣除金额
                    String deductionMerFee = "0";
                    if (body.has("deductionMerFee"))//商户积分抵现金额
                        deductionMerFee = body.getString("deductionMerFee");

                    if (body.has("cloudPayMsg")) {
                        tv_cloudPayMsg.setText(body.getString("cloudPayMsg"));
                        tv_cloudPayMsg.setVisibility(View.VISIBLE);
                    } else {
                        tv_cloudPayMsg.setVisibility(View.GONE);
                    }

                    String settlementMethod = body.getString("settlement_method");

                    StringBuffer sbDeductionMsg = new StringBuffer();
                    // Each fee above zero adds a labelled line. A newline is inserted only when an
                    // earlier label is already in the buffer, so there is no leading blank line.
                    if (Double.valueOf(deductionFee) > 0) {
                        sbDeductionMsg.append(getString(R.string.integral_deduction_fee));
                        sbDeductionMsg.append(MathUtil.twoNumber(deductionFee));
                    }

                    // verificationFee is listed only when settlement_method is "0". For
                    // deductionFee 1.5, settlement_method "1", verificationFee 2 and
                    // deductionMerFee 0.3, the result is the integral line, a newline, then the
                    // merchant line.
                    if ("0".equals(settlementMethod) && (Double.valueOf(verificationFee) > 0)) {
                        if (sbDeductionMsg.toString().contains(getString(R.string.integral_deduction_fee))) {
                            sbDeductionMsg.append("\n");
                        }
                        sbDeductionMsg.append(getString(R.string.encourage_deduction_fee));
                        sbDeductionMsg.append(MathUtil.twoNumber(verificationFee));
                    }

                    if (Double.valueOf(deductionMerFee) > 0) {
                        if (sbDeductionMsg.toString().contains(getString(R.string.integral_deduction_fee)) || sbDeductionMsg.toString().contains(getString(R.string.encourage_deduction_fee))) {
                            sbDeductionMsg.append("\n");
                        }
                        sbDeductionMsg.append(getString(R.string.encourage_deduction_mer_fee));
                        sbDeductionMsg.append(MathUtil.twoNumber(deductionMerFee));
                    }

                    // Both checks hide the row. The second one also covers a positive
                    // verificationFee that was skipped because settlement_method was not "0".
                    if (Double.valueOf(deductionFee) <= 0 && Double.valueOf(verificationFee) <= 0 && Double.valueOf(deductionMerFee) <= 0) {
                        llFailDetail.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(sbDeductionMsg.toString())) {
                        llFailDetail.setVisibility(View.GONE);
                    }

                    tv_deductionMsg.setText(sbDeductionMsg);
                    tv_deductionMsg.setTextColor(getResColor(R.color.discount_text_color));
                } catch (Exception e) {
                    llFailDetail.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event, so back never leaves this screen. The user must use
        // the buttons, and other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //删除签名图片
    private void deleteSignPic() {
        // The path joins the SD-card root, the signPic and signPath values and ".png". It is built
        // on the calling thread before the bundle can be cleared.
        final String newPath = ABFileUtil.SD_CARD_PATH + bundle.getString("signPic") + bundle.getString("signPath") + ".png";
        // The deletion runs on a new thread so file I/O stays off the UI thread. Nothing waits for
        // it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ABFileUtil.deleteFile(new File(newPath));
            }
        }).start();
    }

    public String getZjxFlagData() {
        // Reading the ticket info also sets mBody. A missing entry throws here, and the catch
        // turns that into "".
        try {
            mBody = (SwipeTradeModel.BodyEntity) bundle.getSerializable("ticket_info");
            isHasZjxValue = mBody.getBxType();
        } catch (Exception e) {
            isHasZjxValue = "";
        }
        return isHasZjxValue;
    }

    private void setInsuranceMsgView() {
        // Acts only for successful trades. "SUCCESS" shows the insurance-in-progress layout, and
        // "FAILED" shows the refund message only when isBxWarn is "1". Any other value leaves both
        // views unchanged.
        if ("success".equals(status)) {
            if ("SUCCESS".equals(getZjxFlagData())) {
                mLayoutInsurance.setVisibility(View.VISIBLE);
            } else if ("FAILED".equals(getZjxFlagData())) {
                if (mBody != null) {
                    if (TextUtils.equals(mBody.getIsBxWarn(), "1")) {
                        tv_insurance_statusmsg.setVisibility(View.VISIBLE);
                        tv_insurance_statusmsg.setText("投保失败,保费已退回");
                    } else {
                        tv_insurance_statusmsg.setVisibility(View.GONE);
                    }
                } else {
                    tv_insurance_statusmsg.setVisibility(View.GONE);
                }
            }
        }
    }

    private void getAboutZjxData() {
        try {
            // Each value falls back to its default when its key is absent. The catch also resets
            // everything if a read throws, such as when the ladder entry is not a List.
            zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");//判断是否显示增加积分按钮
            zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");//判断是否是积分商户
            mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
            zjxBxUnitFlag = bundle.getString("ZJX_BxUnit", "");
        } catch (Exception e) {
            zjxIsShowFlag = "0";//判断是否显示增加积分按钮
            zjxAppCheckFlag = "0";//判断是否是积分商户
            mZjxladderList = null;//阶梯费率
            zjxBxUnitFlag = bundle.getString("ZJX_BxUnit", "");
        }
    }

    private void getAboutUshareData() {
        try {
            // Defaults are "0" for ushareSwitch and "2" for acqTypeChoose. These match the field
            // initialisers.
            ushareSwitch = bundle.getString("ushareSwitch", "0");
            acqTypeChoose = bundle.getString("acqTypeChoose", "2");
        } catch (Exception e) {
            ushareSwitch = "0";
            acqTypeChoose = "2";
        }
    }

    private void getVipFeeData() {
        try {
            // Called only when source is "4". A missing vipFee becomes "" and a missing vipFeeShow
            // becomes "0".
            vipFeeShow = bundle.getString("vipFeeShow", "0");
            vipFee = bundle.getString("vipFee", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void intentMain() {
        // CLEAR_TOP returns to an existing HomeActivity and removes activities above it in the
        // task. This method does not call finish itself.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //获取网页链接
    private void getShowPlannedSpeedUrl() {
        // Requested only for successful trades. The web view is made visible only when the
        // response carries a non-empty planned-speed URL.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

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
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    boolean isSucceed = jsonHeader.getHeader().getSucceed();
                    // On a failed header, or on any parse error, the web view keeps its layout
                    // visibility and nothing is loaded.
                    if (!isSucceed) {
                        return;
                    }
                    ShowPlannedSpeedInfo plannedSpeedInfo = gson.fromJson(response, ShowPlannedSpeedInfo.class);
                    String plannedSpeedUrl = plannedSpeedInfo.getBody().getPlannedSpeedUrl();
                    if (!TextUtils.isEmpty(plannedSpeedUrl)) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(plannedSpeedUrl); // 加载url
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }
}
