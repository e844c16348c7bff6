/*
 * Opens a URL from the launch bundle in an X5 web view, sending that URL as the Referer header,
 * and steps in on links the page navigates to. Each link first goes to downloadAPKFromUrl and then
 * to isShare, and handling stops if either returns true. Links containing "cjtShare?" are stored
 * in preferences and loaded; links containing "cjtshare/" open WXShareAct with the stored link
 * plus a save-image parameter; other network links load in place. The back key and the left title
 * button step back through page history before closing. onDestroy blanks the stored link, clears
 * the view's data and destroys it.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.utils.sensors.EShopScreenAutoTracker;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBVActivity extends BaseX5WebViewAct implements EShopScreenAutoTracker {

    private String url;
    private String title,flag;//传递的webview的url、标题、flag标识
    X5WebView mWebView;
    private TitleBar titleBar;
    /**
     * A preference key under which the last "cjtShare?" link is stored, not a link itself.
     */
    private String cjtshareUrl = "cjt_share_Url";//分享的链接
    Map<String, String> extraHeaders;// WebView Headers

    @Override
    protected void initView() {
        url = bundle.getString("url");
        title = bundle.getString("title");
        flag = bundle.getString("key_flag");
        LogUtils.d("url:" + url);
        mWebView = (X5WebView) getViewById(R.id.x5webView);
        titleBar = (TitleBar)getViewById(R.id.title_bar);
        titleBar.setTitleText(title);
        titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("关闭");
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "advert_lanacher_flag" adds the jump to login; finish runs
                // in every case.
                if(flag!=null && !TextUtils.isEmpty(flag) && TextUtils.equals("advert_lanacher_flag",flag)){
                    // The launch extras AdvertActivity put in go on to the login.
                    goActivity(LoginActivity.class, getIntent().getExtras());
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        //下面两句是为了手机适应页面，很重要，没有这两句，手机显示的页面仍会不完全
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.d("此时响应的url="+url);
                // A true result from either check means the link is already handled, so nothing is
                // loaded here.
                if (downloadAPKFromUrl(url)) {
                    return;
                }
                if (isShare(url)) {
                    return;
                }
                // Matching is by substring, so a link containing both markers takes this branch
                // and is stored and loaded, never sent to the share screen.
                if (url.contains("cjtShare?")) {
                    PreferenceUtils.saveParam(cjtshareUrl, url);
                    webView.loadUrl(url);
                } else if (url.contains("cjtshare/")) {//保存图片是需要；此处不够准确，可能截取旧的url
                    // The stored link is the last "cjtShare?" link seen; a stored value S gives
                    // imageUrl S + "&operType=saveImage".
                    String shareUrl = PreferenceUtils.getStringParam(cjtshareUrl);
                    if (!TextUtils.isEmpty(shareUrl)) {
                        String endUrl = "&operType=saveImage";
                        String imageUrl = shareUrl + endUrl;
                        // Replacing the bundle field means the launch bundle is no longer
                        // reachable through it after this point.
                        bundle = new Bundle();
                        bundle.putInt("sharewx", 0);//分享到微信
                        bundle.putString("imageUrl", imageUrl);//获取imageUrl的图片保存到本地
                        goActivity(WXShareAct.class, bundle);
                        overridePendingTransition(R.anim.activity_bottom_in,R.anim.activity_bottom_out);
                    } else {
                        showToast("请升级APP或截图屏分享");
                    }
                } else if (URLUtil.isNetworkUrl(url)) {//其他地址的正常加载
                    webView.loadUrl(url);
                }
            }
        });
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onTitle(String title) {
                // A title passed in the launch bundle takes priority over the page's own title
                // each time the page reports one.
                if (!TextUtils.isEmpty(WebViewBVActivity.this.title)) {
                    titleBar.setTitleAllText(WebViewBVActivity.this.title);
                } else {
                    titleBar.setTitleAllText(title);
                }
            }

            @Override
            public void onPageFinish(WebView view) {
            }

            @Override
            public void onProgressChange(WebView view, int newProgress) {
            }
        });
        extraHeaders = new HashMap<>();
        // Only this first load carries the Referer header; links loaded later through loadUrl(url)
        // above are sent without it.
        extraHeaders.put("Referer", url);
        mWebView.loadUrl(url, extraHeaders);

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_x5;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history, and the base handling runs only once there is
        // nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Blanking the stored link stops a later page from building a save-image URL from this
        // page's link.
        PreferenceUtils.saveParam(cjtshareUrl, "");
        mWebView.freeMemory();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
        // destroy comes after all the clearing calls, because the view must not be used once it
        // has been destroyed.
        mWebView.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }
    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        try {
            // The title is read from the title bar, so it reflects whichever title onTitle last
            // set. If reading it throws, properties is still returned, just without a title.
            String title = titleBar.getCenterText().toString();
            // 页面标题 required
            properties.put("$title", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
