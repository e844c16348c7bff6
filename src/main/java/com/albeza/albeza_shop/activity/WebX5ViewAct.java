/*
 * Hosts a web page in an X5WebView and wires the page to native features. initView reads the url,
 * title and title-bar visibility from the bundle, then installs the title bar, link handling,
 * download and file-chooser hooks. eventOnClick later loads the stored url with a Referer header,
 * so it relies on initView having set url and mWebView first. An image picked through the chooser
 * comes back through onActivityResult and is passed to whichever pending upload callback is set.
 * The title bar's back button and the hardware back key both step back through the page history
 * before leaving the screen, and onDestroy tears the web view down.
 */
package com.albeza.albeza_shop.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebX5ViewAct extends BaseX5WebViewAct {
    String url;
    String mTitle;
    X5WebView mWebView;
    TitleBar titleBar;
    /**
     * Single-Uri upload callback stored by the openFileChooser hooks; it stays set until
     * onActivityResult answers it and clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-Uri upload callback stored by onShowFileChooser; when both callbacks are set, this one
     * is answered first.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties the image chooser started below to its result in onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    @Override
    public void initView() {
        url = bundle.getString("url");
        LogUtils.d("url:"+url);
        mWebView = (X5WebView) getViewById(R.id.webView);
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        if (bundle.getBoolean("isShowTitle", true)) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // Titles longer than 8 characters are cut to their first 8 plus "...", so "ABCDEFGHIJ"
        // shows as "ABCDEFGH..."; titles of 8 characters or fewer, and empty or null titles, are
        // used unchanged.
        if (!TextUtils.isEmpty(bundle.getString("title")) && bundle.getString("title").length() > 8) {
            mTitle = bundle.getString("title").substring(0, 8) + "...";
        } else {
            mTitle = bundle.getString("title");
        }
        titleBar.setTitleText(mTitle);
        titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);
        mWebView.setDrawingCacheEnabled(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages with history step back one page; the screen only closes once there is no
                // page left to go back to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The right-hand close button is hidden only for this one exact title; every other title
        // shows it, and it finishes the screen.
        if ("收入规则".equals(bundle.getString("title"))){
            titleBar.setShowRight(View.GONE);
            titleBar.setRightTextView("");
        }else {
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
        }

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());


        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView webView, String url) {
                // A URL is loaded in this same view only when both downloadAPKFromUrl and isShare
                // return false; a true from either leaves loading to them.
                if (!downloadAPKFromUrl(url)) {
                    if (isShare(url)) {
                        return;
                    }
                    webView.loadUrl(url);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true takes ownership of filePathCallback, which must later receive a
                // value (possibly null) in onActivityResult.
                return true;
            }

            // The three openFileChooser variants carry no @Override; each only stores the
            // single-Uri callback and opens the same image chooser.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The page's own title replaces the one from the bundle with the same 8-character
                // cut, and an empty page title falls back to mTitle.
                if (!TextUtils.isEmpty(title) && title.length() > 8) {
                    titleBar.setTitleText(title.substring(0, 8) + "...");
                } else {
                    if (TextUtils.isEmpty(title)) {
                        titleBar.setTitleText(mTitle);
                    } else {
                        titleBar.setTitleText(title);
                    }
                }
            }
        });
    }

    private void openImageChooserActivity() {
        // The chooser asks only for openable images, and its result returns with
        // FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    public void eventOnClick() {
        super.eventOnClick();
        Map<String, String> map = new HashMap<>();
        // The page url is sent as its own Referer header on this load.
        map.put("Referer", url);
        mWebView.loadUrl(url, map);
    }


    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Only URLs ending in ".apk" are handled; any other download is ignored.
            if (url.endsWith(".apk")) {
                // The background hint is switched off before the view intent hands the apk URL to
                // whatever app resolves it.
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }


    /**
     * 监听返回键 回退到上一个网页而不是finish
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is consumed while history exists; otherwise the key goes to
        // super for the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
            mWebView.goBack();//返回上一页面
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Both callbacks null means no upload is pending, so a stray result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Cancelling the chooser, or getting no intent, yields null, which still answers the
            // callback so the page is not left waiting.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Clearing the callback after one answer keeps a later result from reaching a
                // callback that was already used.
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Every clip item is collected first, but a non-null data string then replaces the
                // whole array, so 3 clip items plus a data string deliver just 1 Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the field lets the next onShowFileChooser store a new callback cleanly.
        uploadMessageAboveL = null;
    }


    /**
     * 在ondestroy()中使用webView.destroy()并加上：
     * <p>
     * (ViewGroup) webView.getParent()).removeView(webView);
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blank content and cleared history come first, then the view is detached from its
            // parent before destroy; mWebView is nulled afterwards, so getX5WebView returns null
            // once this has run.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_x5_webview;
    }
}
