/*
 * Shows the membership centre in an X5 web view and layers a chain of pop-up dialogs on top of it.
 * Each start or re-show builds a signed URL from the stored user data and the host chosen in
 * checkSensorsServerByHost, then loads it. Links the page opens go to the dialer, a mini program,
 * the same view or a new web activity. After loading, getPopUpAlertInfo asks whether a red-packet
 * dialog is due; if not, toMoreAcitvities fetches activity pop-ups at most once per view and shows
 * them one at a time through the shared vipActivitiesList, whose leftover entries reappear on the
 * next onStart. getSuperPushProfitApi runs on each start and stores the save link that new web
 * activities receive, while isUrleturnR and onHiddenChangedValue carry state between the link
 * handler, the visibility callbacks and the red-packet check.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.WebViewSuperActivity;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewFragment;
import com.albeza.albeza_shop.api.UserRegisterAppManager;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.OpenRedBagInfoRsBean;
import com.albeza.albeza_shop.model.PopUpAlertRsBean;
import com.albeza.albeza_shop.model.SuperIndexInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OpenWxMiniUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @描述：会员系统页面
 */
public class VIPFragment extends BaseX5WebViewFragment {
    private static final String TAG = "VIPFragment";
    @BindView(R.id.x5webView)
    X5WebView mWebView;
    private String url = "";
    /**
     * Base address of the membership pages. initView overwrites it through
     * checkSensorsServerByHost before the first load, and loadWebView puts it in front of
     * ApiUtil.vip_th_leaguerinfo.
     */
    private String server_Ip = "http://vip.example/vipScore/";
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * Set when a link is handed to WebViewSuperActivity. The next onHiddenChanged(false) then
     * clears it and skips one reload and pop-up check, so the web view is not reloaded when the
     * user comes back from that page.
     */
    private boolean isUrleturnR = false;
    /**
     * Last value passed to onHiddenChanged. While it is true, checkXjlyjByVipRedBagsDialog refuses
     * to show the red-packet dialog.
     */
    private boolean onHiddenChangedValue = false;

    /**
     * Red-packet data from the latest pop-up response. It is set both in the response handler and
     * again in ShowredPacketsDialog.
     */
    private PopUpAlertRsBean.BodyBean.VipRedBagBean mVipRedBagBean;
    private CommomDialog mCommomDialogByVipRedBags;
    /**
     * Kept as fields so the open button's response handler can swap the image and stop the
     * animation after the request returns.
     */
    private ImageView iv_xjlyj_toopen;
    private AnimationDrawable openRedAnim;

    //================超级推===================
    private String shareUrl = "";
    /**
     * Save link from the latest getSuperPushProfitApi response, passed to WebViewSuperActivity as
     * save_url. It stays empty until that response arrives.
     */
    private String saveLink = "";

    /**
     * Sets the title and picks the server host before any load. It also resets the flag that
     * toMoreAcitvities checks, so the activity pop-ups may be fetched again each time the view is
     * built.
     */
    @Override
    protected void initView() {
        titleBar.setTitleText(getString(R.string.vip_sys_center));
        checkSensorsServerByHost();
        //会员页面显示更多活动弹窗
        PreferenceUtils.saveParam("show_vippage_vip_more_activities", false);

    }

    /**
     * Chooses server_Ip from the int stored under change_key. A missing value (-1) or 0 gives the
     * default host, 1 the test host, and 2 the host on port 8710. Any other value leaves server_Ip
     * unchanged, which on a fresh instance is the default.
     */
    public void checkSensorsServerByHost() {
        int nType = PreferenceUtils.getIntParam("change_key",-1);
        if (nType == -1) {
            server_Ip = "http://vip.example/vipScore/";
            return;
        }
        switch (nType) {
            case 0:
                server_Ip = "http://vip.example/vipScore/";
                break;
            case 1://测试环境
                server_Ip = "http://vip-test.example/vipScore/";
                break;
            case 2:
                server_Ip = "http://vip-cs.example:8710/vipScore/";
                break;
            default:
                break;
        }    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_system;
    }

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
    }

    /**
     * Runs when the fragment is shown or hidden. On becoming visible it reloads the page and
     * re-checks the red-packet pop-up. If isUrleturnR marks a return from a link page, it only
     * clears that flag and skips the reload this one time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("=======onHiddenChanged::" + hidden + "===isUrleturnR:" + isUrleturnR);
        if (!hidden) {
            if (isUrleturnR) {
                isUrleturnR = false;
            } else {
                loadWebView();
                //开启获取现金礼遇季弹窗信息接口
                getPopUpAlertInfo();
            }
        }
        // Recorded after the branch so that checkXjlyjByVipRedBagsDialog can later tell whether
        // the fragment is hidden when a response arrives.
        onHiddenChangedValue = hidden;
    }

    /**
     * Unlike onHiddenChanged, this reloads the page on every start and clears isUrleturnR without
     * acting on it. If an earlier activity list still has entries (the user did not close them
     * all), those are shown again instead of asking the server for the red-packet pop-up. The
     * super push data is then fetched on every start.
     */
    @Override
    public void onStart() {
        super.onStart();

        LogUtils.d("--onStart");
        if (isUrleturnR) {
            isUrleturnR = false;
        }
        loadWebView();

        if (vipActivitiesList != null && vipActivitiesList.size() > 0) {
            showMoreActivitiesDialog(vipActivitiesList);
        } else {
            //开启获取现金礼遇季弹窗信息接口
            getPopUpAlertInfo();
        }

        getSuperPushProfitApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("--onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("--onDestroyView");
    }

    /**
     * Builds the signed member-info URL and loads it. The sign is the MD5 of
     * businessNo=<b>&data=<raw JSON>&timestamp=<ms> with the user's vip score key appended
     * directly. The URL, however, carries the URL-encoded JSON. For businessNo B1 and timestamp
     * 1000, the hashed text is businessNo=B1&data={...}&timestamp=1000 followed by the key.
     */
    private void loadWebView() {
        Map<String, String> params = new HashMap<>();
        params.put("businessNo", UserData.getUserDataInSP().getBusinessNo());
        JSONObject jsonObj = new JSONObject();
        try {
            //这里传入的参数名是"data"
            jsonObj.put("mobilePhone", UserData.getUserDataInSP().getPhone());
            jsonObj.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
            // If building or encoding the JSON throws, data is never put in the map and the URL
            // later carries data=null. The sign still covers whatever JSON was built.
            params.put("data", URLEncoder.encode(jsonObj.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("mobilePhone", UserData.getUserDataInSP().getPhone());
        // Millisecond timestamp as a string. The same value goes into both the sign and the URL,
        // so the two match.
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("sign", Md5.encode(("businessNo=" + params.get("businessNo") + "&" +
                "data=" + jsonObj.toString() + "&" +
                "timestamp=" + params.get("timestamp") +
                UserData.getUserDataInSP().getVipScoreKey())));
        String oldUrl = "businessNo=" + params.get("businessNo") + "&" +
                "data=" + params.get("data") + "&" +
                "timestamp=" + params.get("timestamp") + "&" +
                "sign=" + params.get("sign");
        // Only businessNo, data, timestamp and sign go into the query, in the same order as the
        // signed text.
        url = server_Ip + ApiUtil.vip_th_leaguerinfo + oldUrl;
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Branches are tested in order and the first match wins. URLs for which isShare returns
        // true stop here. A URL containing ygs001 starts the mini-program registration. The
        // member-info path or my_error loads in the same view, tel: opens the dialer, and any
        // other http or https address opens WebViewSuperActivity. A URL matching none of these
        // does nothing.
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url=" + url);
                if (isShare(url)) {
                    return;
                } else if (url.contains("ygs001")) {
                    getUserRegisterApp();
                } else if (url.contains(ApiUtil.vip_th_leaguerinfo)) {
                    mWebView.loadUrl(url);
                } else if (url.contains("my_error")) {
                    view.loadUrl(url);
                } else if (url.startsWith("tel")) {//拨打电话
                    // Turns off the ForegroundCallbacks background hint before the dialer takes
                    // the foreground.
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    //http开头的地址在新页面打开
                    bundle = new Bundle();
                    bundle.putString("title", getString(R.string.vip_sys_center));
                    bundle.putString("url", url);
                    bundle.putString("save_url", saveLink);
                    ScreenSwitch.switchActivity(mContext, WebViewSuperActivity.class, bundle, -1);
                    // Marks that the next show should skip the reload, because the user will
                    // return from the opened page.
                    isUrleturnR = true;
                    return;
                }
            }
        });
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onPageFinish(WebView mWebView) {

            }

            @Override
            public void onProgressChange(WebView mWebView, int Progress) {

            }

            @Override
            public void onTitle(String title) {

            }
        });
        // The built URL passes through NetUtil.getReplaceUrl before loading. The listeners above
        // are set first, so they apply to this load.
        url = NetUtil.getReplaceUrl(url);
        mWebView.loadUrl(url);
    }

    /**
     * Registers the stored phone through UserRegisterAppManager. On success it opens the returned
     * mini-program id and page through OpenWxMiniUtils; on failure it only shows the returned
     * message.
     */
    private void getUserRegisterApp() {
        UserRegisterAppManager.with()
                .setMobile(UserData.getUserDataInSP().getPhone())
                .setCode("123456")
                .setMiniType("hjjMini")
                .setResultCallBack(new UserRegisterAppManager.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String ghId, String pageUrl) {
                        LogUtils.d("userRegisterAppUrlapi ：ghId = " + ghId);
                        LogUtils.d("userRegisterAppUrlapi ：pageUrl = " + pageUrl);
                        //打开小程序
                        OpenWxMiniUtils.openWxMini(mContext, ghId, pageUrl);
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        LogUtils.d("userRegisterAppUrlapi ：msg = " + msg);
                        showToast(msg);
                    }
                }).build().start();
    }

    /**
     * 功能：获取现金礼遇季弹窗信息
     */
    private void getPopUpAlertInfo() {
        //先消除现金礼遇季的弹窗
        if (mCommomDialogByVipRedBags != null && mCommomDialogByVipRedBags.isShowing())
            mCommomDialogByVipRedBags.dismiss();
        // Dismissing any open red-packet dialog first keeps a reload from stacking a second one.
        // The request sends merchantNo, type 2 and an hmac that is the MD5 of the merchant number
        // followed by a fixed string, the same scheme used by the other requests here.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        params.put("type", "2");
        // Network errors are ignored, so neither the red-packet dialog nor the activity pop-ups
        // appear. With a successful header, a due red packet takes precedence; otherwise the flow
        // moves on to the activity pop-ups. A parse failure or missing header is swallowed by the
        // catch.
        OkHttpClientManager.postAsyn(ApiUtil.getPopUpAlertInfo, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("会员页面 获取现金礼遇季的弹窗信息 getPopUpAlertInfo() response = " + response);
                try {
                    PopUpAlertRsBean rsbean = GsonUtil.GsonToBean(response, PopUpAlertRsBean.class);
                    if (rsbean != null && rsbean.getHeader().isSucceed()) {
                        PopUpAlertRsBean.BodyBean mBodyBean = rsbean.getBody();
                        if (checkXjlyjByVipRedBagsDialog(mBodyBean)) {
                            mVipRedBagBean = mBodyBean.getVipRedBag();
                            ShowredPacketsDialog(mBodyBean);
                        } else {
                            //否则判断其他活动弹窗
                            toMoreAcitvities();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能：处理红包
     */
    private void ShowredPacketsDialog(PopUpAlertRsBean.BodyBean mBodyBean) {
        // Re-reads the red packet from the body, so this method works when given only a body. A
        // null packet shows nothing.
        mVipRedBagBean = mBodyBean.getVipRedBag();
        if (mVipRedBagBean == null) return;
        // The maximum amount string is shown as received. The opened amount, by contrast, is
        // passed through MathUtil.twoNumber.
        String maxAmout = mVipRedBagBean.getMaxAmount();
        if (mCommomDialogByVipRedBags != null && mCommomDialogByVipRedBags.isShowing())
            mCommomDialogByVipRedBags.dismiss();
        // Each call builds a fresh dialog from dialog_commom_chb and stores it in the field that
        // the close and check buttons dismiss.
        mCommomDialogByVipRedBags = CommomDialog.with(getActivity()).setView(R.layout.dialog_commom_chb);
        mCommomDialogByVipRedBags.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View v) {
                ImageView iv_dialog_close = (ImageView) v.findViewById(R.id.iv_dialog_close);
                iv_xjlyj_toopen = (ImageView) v.findViewById(R.id.iv_xjlyj_toopen);
                // The open button's drawable in this layout must be an AnimationDrawable, or this
                // cast throws. The animation runs until the dialog is closed or the packet is
                // opened.
                openRedAnim = (AnimationDrawable) iv_xjlyj_toopen.getDrawable();
                openRedAnim.start();
                RelativeLayout rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
                LinearLayout ll_xjlyj_top_msg_container = (LinearLayout) v.findViewById(R.id.ll_xjlyj_top_msg_container);
                LinearLayout ll_vipredbag_msg = (LinearLayout) v.findViewById(R.id.ll_vipredbag_msg);
                TextView tv_vipredbag_msg = (TextView) v.findViewById(R.id.tv_vipredbag_msg);
                RelativeLayout rl_xjlyj_hasopen_msg = (RelativeLayout) v.findViewById(R.id.rl_xjlyj_hasopen_msg);
                TextView tv_xjlyj_hasopen_msg = (TextView) v.findViewById(R.id.tv_xjlyj_hasopen_msg);
                ImageView iv_dialog_vipredbag_ck = (ImageView) v.findViewById(R.id.iv_dialog_vipredbag_ck);
                TextView tv_dialog_open_msg1 = (TextView) v.findViewById(R.id.tv_dialog_open_msg1);
                TextView tv_dialog_open_msg2 = (TextView) v.findViewById(R.id.tv_dialog_open_msg2);

                tv_vipredbag_msg.setText(maxAmout);

                //关闭现金礼遇季弹窗
                iv_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialogByVipRedBags.dismiss();
                        if (openRedAnim.isRunning()) {
                            openRedAnim.stop();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
                //点击拆开红包
                iv_xjlyj_toopen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the packet posts the same merchantNo/hmac pair without a type.
                        // It also shows a progress dialog that both callbacks dismiss.
                        Map<String, String> params = ApiUtil.getParams();
                        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
                        showProgressDialog();
                        OkHttpClientManager.postAsyn(ApiUtil.getOpenRedBagInfo, params, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                dismissProgressDialog();
                                showToast(R.string.network_err);
                            }

                            @Override
                            public void onResponse(String response) {
                                dismissProgressDialog();
                                LogUtils.d("==会员页面 getOpenRedBagInfo()=response = " + response);
                                try {
                                    OpenRedBagInfoRsBean rsbean = GsonUtil.GsonToBean(response, OpenRedBagInfoRsBean.class);
                                    if (rsbean != null && rsbean.getHeader() != null) {
                                        if (rsbean.getHeader().isSucceed()) {
                                            if (rsbean.getBody() != null) {
                                                // A missing amount is displayed as 0.00, after
                                                // passing through MathUtil.twoNumber like any other
                                                // amount.
                                                String redBagAmount = rsbean.getBody().getRedBagAmount() != null ? rsbean.getBody().getRedBagAmount() : "0.00";
                                                final String redBagDetail = rsbean.getBody().getRedBagDetail();
                                                //停止动画并显示拆开后的金额
                                                iv_xjlyj_toopen.setClickable(false);
                                                rl_top.setBackgroundResource(R.mipmap.icon_dialog_xjlyj_top_open1);
                                                if (openRedAnim.isRunning()) {
                                                    openRedAnim.stop();
                                                }
                                                iv_xjlyj_toopen.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_dialog_xjlyj_center_coins));
                                                ll_xjlyj_top_msg_container.setVisibility(View.GONE);
                                                rl_xjlyj_hasopen_msg.setVisibility(View.VISIBLE);
                                                tv_xjlyj_hasopen_msg.setVisibility(View.VISIBLE);
                                                tv_xjlyj_hasopen_msg.setText(MathUtil.twoNumber(redBagAmount));
                                                tv_dialog_open_msg1.setVisibility(View.GONE);
                                                tv_dialog_open_msg2.setVisibility(View.GONE);
                                                iv_dialog_vipredbag_ck.setVisibility(View.VISIBLE);
                                                iv_dialog_vipredbag_ck.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        //关闭弹窗
                                                        mCommomDialogByVipRedBags.dismiss();
                                                        // The check button closes the dialog and opens
                                                        // redBagDetail in WebViewBVActivity only when the
                                                        // server sent a non-empty detail URL. The click is
                                                        // tracked on both paths.
                                                        if (redBagDetail != null && !TextUtils.isEmpty(redBagDetail)) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("title", "");
                                                            bundle.putString("url", redBagDetail);
                                                            ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                            return;
                                                        }
                                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                                                    }
                                                });
                                            } else {
                                                // A success header with no body is reported with the
                                                // header's errMsg. Concatenating with an empty
                                                // string means a null message shows as the text
                                                // null.
                                                showToast("" + rsbean.getHeader().getErrMsg());
                                            }
                                        } else {
                                            showToast("" + rsbean.getHeader().getErrMsg());
                                        }
                                    } else {
                                        // A response that parses to nothing or has no header shows
                                        // the generic retry toast, and so does any exception while
                                        // handling it.
                                        showToast("数据异常，请重试");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("数据异常，请重试");
                                }
                            }
                        });

                        // Tracking runs as soon as the request is queued, before its response
                        // arrives.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        mCommomDialogByVipRedBags.show();
    }

    /**
     * 判断是否需要显示现金礼遇季红包弹窗
     */
    private boolean checkXjlyjByVipRedBagsDialog(PopUpAlertRsBean.BodyBean mBodyBean) {
        // Returns true only when a body and a red packet exist, the fragment is not currently
        // hidden, and isAlert is exactly 1. For example, isAlert 0 or null gives false, and the
        // caller falls through to toMoreAcitvities.
        if (mBodyBean == null) return false;
        if (mBodyBean.getVipRedBag() == null) return false;
        //当前fragment是否隐藏
        if (onHiddenChangedValue) return false;
        if (mBodyBean.getVipRedBag().getIsAlert() != null && "1".equals(mBodyBean.getVipRedBag().getIsAlert()))
            return true;
        return false;

    }

    /**
     * @描述：判断是否需要弹出更多活动界面 ==接口
     */
    private ShopFragment.MoreActivitiesListener mMoreActivitiesListener;

    /**
     * Fetches the activity pop-up list and hands it to showMoreActivitiesDialog, keeping it in
     * vipActivitiesList so onStart can resume it. Every failure path calls
     * toAfterVIPActivitiesNext so the stored listener is still notified: a network error, a failed
     * header, an empty list, or an exception such as a missing header.
     */
    private void getPopUpMoreActivitiesAlertInfo(ShopFragment.MoreActivitiesListener listener) {
        mMoreActivitiesListener = listener;
        //先清空
        if (mCommomDialogByMoreActivities != null && mCommomDialogByMoreActivities.isShowing())
            mCommomDialogByMoreActivities.dismiss();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        params.put("type", "2");
        OkHttpClientManager.postAsyn(ApiUtil.getPopupVipAlertInfo, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                //后续处理
                toAfterVIPActivitiesNext();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("会员活动弹窗信息 getPopUpAlertInfo() response = " + response);
                try {
                    PopUpAlertRsBean rsbean = GsonUtil.GsonToBean(response, PopUpAlertRsBean.class);
                    if (rsbean != null) {
                        if (rsbean.getHeader().isSucceed()) {
                            PopUpAlertRsBean.BodyBean mBodyBean = rsbean.getBody();
                            if (mBodyBean.getPopupVip() != null && mBodyBean.getPopupVip().size() > 0) {
                                vipActivitiesList = mBodyBean.getPopupVip();
                                showMoreActivitiesDialog(vipActivitiesList);
                            } else {
                                //后续处理
                                toAfterVIPActivitiesNext();
                            }
                        } else {
                            //后续处理
                            toAfterVIPActivitiesNext();
                        }
                    } else {
                        //后续处理
                        toAfterVIPActivitiesNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //后续处理
                    toAfterVIPActivitiesNext();
                }
            }
        });
    }

    /**
     * Callback invoked when the chain of activity pop-ups is over.
     */
    public interface MoreActivitiesListener {
        void moreActivitiesOverCallBack();
    }

    /**
     * @描述：判断是否需要显示更多活动弹窗
     */
    private CommomDialog mCommomDialogByMoreActivities;
    /**
     * Shared by the fetch, onStart and the dialog chain. showMoreActivitiesDialog removes entries
     * from this same list, so it shrinks as dialogs are closed.
     */
    private List<PopUpAlertRsBean.BodyBean.PopupVipBean> vipActivitiesList;

    /**
     * Fetches the activity pop-ups at most once per flag reset. The flag is set before the
     * request, so even a failed request is not retried until initView clears it. The listener
     * passed in does nothing, so the chain ends quietly.
     */
    private void toMoreAcitvities() {
        //该字段记录是否显示过，如显示过，则为true
        if (!PreferenceUtils.getBooleanParam("show_vippage_vip_more_activities", false)) {
            PreferenceUtils.saveParam("show_vippage_vip_more_activities", true);
            getPopUpMoreActivitiesAlertInfo(new ShopFragment.MoreActivitiesListener() {
                @Override
                public void moreActivitiesOverCallBack() {
                }
            });
        }
    }

    /**
     * Passes the end of the chain to the listener stored by the last fetch, if there is one.
     */
    private void toAfterVIPActivitiesNext() {
        //交给回调处理
        if (mMoreActivitiesListener != null) mMoreActivitiesListener.moreActivitiesOverCallBack();

    }

    /**
     * Shows the first pending activity pop-up and, on close, calls itself with the rest of the
     * list. It changes the list it is given, which is vipActivitiesList when called from the fetch
     * or from onStart.
     */
    private void showMoreActivitiesDialog(List<PopUpAlertRsBean.BodyBean.PopupVipBean> listData) {
        if (mCommomDialogByMoreActivities != null && mCommomDialogByMoreActivities.isShowing())
            mCommomDialogByMoreActivities.dismiss();
        if (listData == null || listData.size() <= 0) {
            //直接跳出
            toAfterVIPActivitiesNext();
            return;
        } else {
            //移除列表开头不需要弹出的活动
            for (int i = 0; i < listData.size(); i++) {
                if (!TextUtils.equals(listData.get(i).getIsAlert(), "1")) {
                    listData.remove(listData.get(i));
                    i--;
                } else {
                    break;
                }
            }
            // If no alert entry remains, the chain ends through the listener.
            if (listData.size() <= 0) {
                //直接跳出
                toAfterVIPActivitiesNext();
                return;
            } else {
                final PopUpAlertRsBean.BodyBean.PopupVipBean popupVipbean = listData.get(0);
                mCommomDialogByMoreActivities = CommomDialog.with(getActivity()).setView(R.layout.dialog_commom_moreactivities);
                // The dialog cannot be cancelled, so the close button is the only way to move on
                // to the next entry.
                mCommomDialogByMoreActivities.setCancelable(false);
                mCommomDialogByMoreActivities.setViewListener(new CommomDialog.ContentViewListener() {
                    @Override
                    public void onView(View v) {
                        final ImageView iv_dialog_close = (ImageView) v.findViewById(R.id.iv_dialog_superpush_close);
                        ImageView iv_center_img_bg = (ImageView) v.findViewById(R.id.iv_center_img_bg);
                        // An empty image URL leaves the view without an image. Otherwise Picasso
                        // loads it with a placeholder at high priority.
                        if (!TextUtils.isEmpty(popupVipbean.getImgUrl())) {
                            Picasso.with(mContext).load(popupVipbean.getImgUrl()).placeholder(R.drawable.loading_default_bg).priority(Picasso.Priority.HIGH).into(iv_center_img_bg);
                        }

                        //点击弹窗图片跳转，根据URL跳转
                        iv_center_img_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the image opens alertUrl in WebViewBVActivity only when
                                // it is non-empty, and the dialog stays open.
                                if (popupVipbean.getAlertUrl() != null && !TextUtils.isEmpty(popupVipbean.getAlertUrl())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "");
                                    bundle.putString("url", popupVipbean.getAlertUrl());
                                    ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });

                        //先关闭自己，然后再显示下一个
                        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommomDialogByMoreActivities.dismiss();
                                // With more than one entry left, the shown entry is removed and
                                // the recursive call trims and shows the rest. On the last entry,
                                // removing it empties the list, so onStart goes back to
                                // getPopUpAlertInfo instead of resuming. For example, with list
                                // 1,0, closing removes the first entry and the recursion drops the
                                // 0 entry and ends the chain.
                                if (listData.size() > 1) {
                                    listData.remove(popupVipbean);
                                    showMoreActivitiesDialog(listData);
                                } else {
                                    //后续处理
                                    listData.remove(popupVipbean);
                                    toAfterVIPActivitiesNext();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    }
                });
                mCommomDialogByMoreActivities.show();
            }
        }
    }

    //==============🔥超级推🔥===================
    /**
     * 我的超级推
     */
    public void getSuperPushProfitApi() {
        // Runs on every onStart with its own progress dialog. It posts merchant, user, team and
        // app identifiers with operType saveImage, then reads the response as SuperIndexInfo to
        // get the share URL and save link.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("recommendedUserId", UserData.getUserDataInSP().getUserId());
        params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
        params.put("recommendedSource", "1");
        params.put("appNo", MyApplication.getInstance().getResources().getString(R.string.app_no));
        params.put("operType", "saveImage");
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));

        OkHttpClientManager.postAsyn(ApiUtil.cjt_cjtIndex, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The header is checked in a separate parse, so a failed response is reported
                    // before the body is read. A null header or body throws and is caught, leaving
                    // the previous links in place.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    SuperIndexInfo superIndexInfo = gson.fromJson(response, SuperIndexInfo.class);
                    LogUtils.d("--superIndexInfo  " + superIndexInfo);

                    //超级推分享链接
                    shareUrl = superIndexInfo.getBody().getShareUrl();
                    // saveLink is what WebViewSuperActivity receives as save_url when a page link
                    // is opened.
                    saveLink = superIndexInfo.getBody().getSaveUrl();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
