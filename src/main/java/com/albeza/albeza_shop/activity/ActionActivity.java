/*
 * Web page activity started either by a VIEW deep link carrying a code in its "data" query
 * parameter or by a bundle tagged SCHEME_ACTIONACTIVITY carrying it under "text". For deep links,
 * checkStatus first decides whether the app can show the page now or must reroute through
 * MainActivity or LoginActivity with the code in a bundle. getUrl posts the code and merchant
 * number to ApiUtil.getRealUrl and loads the returned URL, falling back to intentHome on any
 * failure. Back navigation walks the web history before leaving, and file-chooser requests from
 * the page go to an ACTION_GET_CONTENT picker whose result is returned in onActivityResult.
 */
package com.albeza.albeza_shop.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseWebViewAct;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.OriginalWebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ActionActivity extends BaseWebViewAct {

    @BindView(R.id.webview)
    OriginalWebView originalWebView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Request code that marks the picker result in onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private ValueCallback<Uri> uploadFile;
    /**
     * Pending web file-chooser callback, held from onShowFileChooser until the picker returns; it
     * is answered once, with null on cancel, then cleared so a later chooser request starts fresh.
     */
    private ValueCallback<Uri[]> uploadFiles;
    String mTitle;
    /**
     * Code taken from the deep link's "data" parameter or the bundle's "text" entry and sent as
     * the "data" parameter in getUrl.
     */
    String actionNo;

    @Override
    protected WebView getWebView() {
        return originalWebView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action;
    }

    @Override
    protected void initView() {
        mContext = this;
        Intent intent = getIntent();
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            Uri uri = intent.getData();
            // A deep link with no Uri or an empty "data" parameter closes the activity at once.
            if (uri!=null){
                actionNo = uri.getQueryParameter("data");
                if (TextUtils.isEmpty(actionNo)){
                    finish();
                }else {
                    // A false result means checkStatus has already started another activity and
                    // finished this one, so no request is sent.
                    if (checkStatus())
                        getUrl();
                }
            }else
                finish();
        }else if(bundle!=null&&TextUtils.equals(bundle.getString("tag"), "SCHEME_ACTIONACTIVITY")){
            actionNo = bundle.getString("text");
            getUrl();
        }else{
            finish();
        }

    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button walks the web history first and leaves through
                // intentHome only when no history is left.
                if (originalWebView.canGoBack()) {
                    originalWebView.goBack();
                } else {
                    intentHome();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        originalWebView.setOnOverrideUrlListener(new OriginalWebView.onOverrideUrlListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //下载APK
                if (downloadAPKFromUrl(url))
                    return true;
                //分享
                if (isShare(url))
                    return true;
                if (URLUtil.isNetworkUrl(url)) {
                }
                return false;
            }
        });
        originalWebView.setOnWebViewListener(new OriginalWebView.onAutoWebViewListener() {
            @Override
            public void onPageStarted(WebView webView) {

            }

            @Override
            public void onProgressChange(WebView webView, int p) {

            }

            @Override
            public void onTitle(String title) {
                if (!TextUtils.isEmpty(mTitle))
                    titleBar.setTitleText(title);
                else
                    titleBar.setTitleText(title);
            }

            @Override
            public void onPageFinish(WebView webView) {

            }

            @Override
            public void onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps the page's callback so onActivityResultAboveL can answer it after the
                // picker returns.
                uploadFiles = filePath;
                openFileChooseProcess();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }
        });
    }

    /**
     * 检查登录状态
     */
    public boolean checkStatus() {
        // Returns true only when ExitUtils tracks some activities and HomeActivity is in the
        // foreground. With an empty stack it starts MainActivity carrying the code; otherwise it
        // clears the user data and ProfitUtil, finishes all tracked activities and starts
        // LoginActivity with the code. Both reroutes replace the inherited bundle field and finish
        // this activity.
        LogUtils.d("ExitUtils.getInstance().getStack().size()="+ExitUtils.getInstance().getStack().size());
        if (ExitUtils.getInstance().getStack().size() == 0) {
            bundle = new Bundle();
            bundle.putString("text",actionNo);
            bundle.putString("tag", "SCHEME_ACTIONACTIVITY");
            Intent mIntent = new Intent(mContext, MainActivity.class);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
            finish();
        } else {
            if (!HomeActivity.isForeground) {
                bundle = new Bundle();
                bundle.putString("text",actionNo);
                bundle.putString("tag", "SCHEME_ACTIONACTIVITY");
                UserData.removeUserInfo();
                ProfitUtil.clear();
                ExitUtils.getInstance().finishAll();
                Intent mIntent  = new Intent(mContext, LoginActivity.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                finish();
            } else
                return true;
        }
        return false;
    }

    //方法 openFileChooseProcess 进行处理
    private void openFileChooseProcess(){
        // Asks for a single openable image through a system chooser; the result arrives under
        // FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==FILE_CHOOSER_RESULT_CODE){
            // With no pending callback the picker result is ignored.
            if (null == uploadFile && uploadFiles == null)
                return;
            // Null when the user cancelled or no intent came back.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadFiles != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            }else if (uploadFile != null) {
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
        }
    }

    // 多文件回调 onReceiveValue
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFiles == null)
            return;
        // Stays null on cancel and is still delivered, so the page's callback is always answered.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any clip items, e.g. two clip items plus a non-null data
                // string give an array of one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down goes back in web history when possible; otherwise intentHome runs and the
        // event still passes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && originalWebView.canGoBack()) {
            originalWebView.goBack();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !originalWebView.canGoBack()) {
            intentHome();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's memory, caches and child views, then calls destroy last, since the
        // WebView cannot be used afterwards.
        originalWebView.freeMemory();
        originalWebView.clearSslPreferences();
        originalWebView.clearView();
        originalWebView.clearFormData();
        originalWebView.clearHistory();
        originalWebView.clearCache(true);
        originalWebView.clearMatches();
        originalWebView.removeAllViews();
        originalWebView.destroy();
        super.onDestroy();
    }


    /**
     * 获取页面地址并加载
     */
    private void getUrl() {
        // Each exit path of both callbacks dismisses the progress dialog shown here.
        Map<String,String> params = ApiUtil.getParams();
        showProgressDialog();
        params.put("data", actionNo);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getRealUrl, params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        intentHome();
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("response  : " + response);
                        try {
                            Group group = new Gson().fromJson(response, Group.class);
                            // The page loads only when the header's succeed value is "true" and
                            // the body type is "1"; for example succeed "true" with type "2" goes
                            // home, and so does a parse exception.
                            if (TextUtils.equals(group.getHeader().getSucceed(), "true")) {
                                if(TextUtils.equals(group.getBody().getType(), "1"))
                                    originalWebView.loadUrl(group.getBody().getUrl());
                                else
                                    intentHome();
                            }else{
                                intentHome();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            dismissProgressDialog();
                            intentHome();
                        }
                    }
                }, ApiUtil.getRealUrl);
    }

    private void intentHome() {
        // Deep-link starts just finish; other starts open HomeActivity with the bundle first.
        if(!Intent.ACTION_VIEW.equals(getIntent().getAction()))
            goActivity(HomeActivity.class,bundle);
        finish();
    }
}
