/*
 * Both constructors run init, which sets up the settings and installs one WebViewClient and one
 * WebChromeClient that pass page events on to the two listeners. Each listener is read when its
 * event fires, so it may be set before or after a page starts loading, and either may be null.
 * Setting another client on the view later replaces these and stops the forwarding.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 (Tencent) web view with its settings made (JavaScript, DOM storage, pages fitted to
 * the width) and its own clients: a link that is clicked goes to the {@link onOverrideUrlListener}
 * (which decides and loads it itself; without a listener the view loads it), and the title, the
 * progress and the finished page go to the {@link onXWebViewListener}.
 */
public class X5WebView extends WebView {

    public interface onOverrideUrlListener {
        void shouldOverrideUrlLoading(WebView webView, String url);
    }

    public interface onXWebViewListener {
        void onTitle(String title);

        void onPageFinish(WebView webView);

        void onProgressChange(WebView webView, int newProgress);
    }

    private onOverrideUrlListener mOverrideUrlListener;
    private onXWebViewListener mXWebViewListener;

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnOverrideUrlListener(onOverrideUrlListener listener) {
        mOverrideUrlListener = listener;
    }

    public void setOnXWebViewListener(onXWebViewListener listener) {
        mXWebViewListener = listener;
    }

    /**
     * Runs from both constructors, after the platform web view has been built.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays a page out at its own viewport width and zooms
        // out to fit it into the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a listener, the URL is only handed over; nothing loads unless the listener
                // loads it.
                if (mOverrideUrlListener != null) {
                    mOverrideUrlListener.shouldOverrideUrlLoading(view, url);
                } else {
                    view.loadUrl(url);
                }
                // True in both branches, so the web view never follows a link by itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the web view on, so the listener can run script or read state from the
                // finished page.
                if (mXWebViewListener != null) {
                    mXWebViewListener.onPageFinish(view);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mXWebViewListener != null) {
                    mXWebViewListener.onTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100.
                if (mXWebViewListener != null) {
                    mXWebViewListener.onProgressChange(view, newProgress);
                }
            }
        });
    }
}
