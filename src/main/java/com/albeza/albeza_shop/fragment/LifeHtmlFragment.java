/*
 * Shows the service center web page inside an X5 WebView. The page address comes from the hosting
 * HomeActivity, and the page is loaded when the click setup runs and again each time the fragment
 * is shown. Link taps that isShare does not consume open in a separate WebViewBVActivity, so the
 * center page itself stays in place. It also declares a download listener that passes file links
 * to the system.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewFragment;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

@SensorsDataFragmentTitle(title = "综合服务中心")
public class LifeHtmlFragment extends BaseX5WebViewFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life_html;
    }

    private TitleBar titleBar;
    X5WebView mWebView;
    Map<String, String> extraHeaders;
    String jinRongURL = ApiUtil.API_HOST_URL + "creditCardAndLoan/service?phoneNum=";
    String url;
    String loadTypeFlag = "epay/appdownload?type=Android";
    String loadApkFlag = "epay/upload/app";
    String tempTitle = "yfbTitle";
    String albezaLoanPackage = "cn.albeza.credit";
    String lanucherAct = "cn.albeza.credit.activity.SplashActivity";
    Intent  mIntent = null;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowLeft(View.INVISIBLE);
        mWebView = (X5WebView) getViewById(R.id.x5webView);
    }

    /**
     * The base class gets the view through this method; it returns null until initView has run.
     */
    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // The cast requires this fragment to be hosted by HomeActivity; any other host throws
        // ClassCastException here.
        String mLifeHtmlUrl = ((HomeActivity) getActivity()).getLifeHtmlUrl();
        LogUtils.d("===========mLifeHtmlUrl:"+mLifeHtmlUrl);
        url = mLifeHtmlUrl;
        titleBar.setTitleText(getString(R.string.service_center));
        WebSettings mWebSettings = mWebView.getSettings();
        // Wide viewport with overview mode makes the page lay out at its own width and scale to
        // fit the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.d("此时响应的url=" + url);
                // Share links are handled by the inherited isShare; only other links open a new
                // screen.
                boolean isShare = isShare(url);
                if (isShare)
                    return;
                parseLoadURL(url);
            }
        });
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onTitle(String title) {
            }
            @Override
            public void onPageFinish(WebView webView) {
            }
            @Override
            public void onProgressChange(WebView webView, int progress) { }
        });
        long l = System.currentTimeMillis();
        loadWebView();
        LogUtils.d("x5webview cost time: "+(System.currentTimeMillis() - l));

    }

    private void checkJsessionId(String cookieStr) {
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("=======onHiddenChanged::" + hidden);
        // Reloading on every show restarts the page from its address, so any navigation inside it
        // is lost.
        if (!hidden) {
            loadWebView();
        }
    }
    public void loadWebView() {
        LogUtils.d("=======LifeHtmlFragment =onResume()");
        mWebView.loadUrl(url);
    }

    private void parseLoadURL(String url) {
        // Assigns the inherited bundle field; the empty title lets the new screen set its own
        // heading, and -1 starts it without a request code.
        bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", url);
        ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    //下载链接交给系统处理
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Clears the background hint flag first, because opening the external viewer sends the
            // app to the background.
            ForegroundCallbacks.get().setShowBackgroundHint(false);
            Uri uri = Uri.parse(url);
            // ACTION_VIEW lets the system choose an app for the link.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
}
