/*
 * Shows a web page, whose URL comes from the launching bundle, in a WebView, with an apply button
 * that closes the screen and returns bp_id and bp_type to the caller. initView reads the bundle
 * and views. eventOnClick then turns on JavaScript, installs a client that shows a loading dialog
 * per page, and loads the URL, so it relies on initView having set url and webView first. The back
 * key walks back through web history before leaving the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseWebViewAct;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * @Description:  进件详情
 */
public class IntoDetailsActivity extends BaseWebViewAct implements View.OnClickListener {
    private WebView webView;
    private Button applyBtn;

    private Intent intent;

    /**
     * Filled from the bundle in initView; bp_id and bp_type are only passed back in the result on
     * apply.
     */
    private String url, bp_id, bp_type;
    private boolean isApply = false;//是否进行申请


    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_details;
    }

    @Override
    protected void initView() {
        url = bundle.getString("url");
        bp_id = bundle.getString("bp_id");
        bp_type = bundle.getString("bp_type");
        webView = getViewById(R.id.webView_into_details);
        applyBtn = getViewById(R.id.btn_into_apply);
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }


    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        applyBtn.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        // 设置能够解析Javascript
        webSettings.setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //为了能够存储一些信息，在网页的安全策略里有这个属性来供选择，打开则存储，关闭不存储
        webSettings.setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If downloadAPKFromUrl handles the link, navigation stops there; otherwise the
                // link is loaded in this same WebView rather than handed to another app, so both
                // branches return true.
                if (downloadAPKFromUrl(url)) {
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including each redirect, shows the dialog and onPageFinished
                // dismisses it, so a redirect chain can show and hide it several times.
                showProgressDialog(mContext.getResources().getString(R.string.network_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });

        webView.loadUrl(url);
    }

    /**
     * 拦截键盘按钮
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of back is consumed, and only while history exists; e.g. after
        // following two links, two presses return to the first page and the third goes to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (webView.canGoBack()) {
                // 返回上一页面
                webView.goBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View v) {
        isApply = true;
        intent = new Intent();
        // The result keys are "bpid" and "type", not the "bp_id" and "bp_type" keys read from the
        // incoming bundle.
        intent.putExtra("bpid", bp_id);
        intent.putExtra("type", bp_type);
        setResult(RESULT_OK, intent);
        finish();
        // finish only schedules closing, so this tracking call still runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
