/*
 * Hosts a single WebView page whose title and address come from the extras. JavaScript and DOM
 * storage are on, and links load inside the same WebView, except tel links, which open the dialer.
 * The back key walks the page history before leaving. When save_url is present, the title bar
 * button downloads that image in the background into the app's external pictures directory and
 * reports the outcome with a toast.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

/**
 * 超级推/会员页面（extras title、url，可选 save_url）。页面内链接在本页打开，tel: 链接拨号；
 * 有 save_url 时标题栏右侧"保存图片"把该图片存到应用的图片目录。
 */
public class WebViewSuperActivity extends BaseActivity {

    private WebView webView;
    private String saveUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_web;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        webView = getViewById(R.id.screen_web_view);
        String url = bundle == null ? null : bundle.getString("url");
        titleBar.setTitleText(bundle == null ? "" : bundle.getString("title"));
        saveUrl = bundle == null ? null : bundle.getString("save_url");
        // The save button is added only when there is an address to save, so saveImage runs only
        // with a non-empty saveUrl.
        if (!TextUtils.isEmpty(saveUrl)) {
            titleBar.setRightText(getString(R.string.screen_save_image));
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage();
                }
            });
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // ACTION_DIAL only fills the number into the dialer. Returning true stops the
                // WebView from loading the tel link itself; any other link returns false and loads
                // in place.
                if (link.startsWith("tel")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(link)));
                    return true;
                }
                return false;
            }
        });
        // Without a url the page stays blank, though the title is still set.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void eventOnClick() {
    }

    private void saveImage() {
        showProgressDialog();
        String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The millisecond timestamp in the file name gives each save its own file instead of
        // overwriting the previous one.
        OkHttpClientManager.downloadAsyn(saveUrl, dir, "super_" + System.currentTimeMillis() + ".jpg",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(R.string.screen_save_image_fail);
                    }

                    @Override
                    public void onResponse(String path) {
                        dismissProgressDialog();
                        showToast(R.string.screen_save_image_ok);
                    }
                }, saveUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes to the previous page in the WebView history. Only when there is no
        // history does the activity handle it normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView here releases the page it holds once the screen closes.
        webView.destroy();
        super.onDestroy();
    }
}
