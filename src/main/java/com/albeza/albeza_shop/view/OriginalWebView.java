/*
 * Wraps WebView with fixed settings and with one WebViewClient and one WebChromeClient set in the
 * constructor. These clients pass page events on to two optional listeners, which are read at the
 * time of each event. Setting or replacing a listener later takes effect at once. A client set
 * from outside would replace these and end the forwarding.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The system (android.webkit) web view with its settings made (JavaScript, DOM storage, file
 * access, pages fitted to the width) and its own clients. A clicked link first goes to the
 * {@link onOverrideUrlListener}: true means it took the link, false lets this view load it. Page
 * start, progress, title, finish, file-chooser requests and errors go to the
 * {@link onAutoWebViewListener}.
 */
public class OriginalWebView extends WebView {

    /**
     * Decides for each clicked link whether this view loads it; with no listener set, links load
     * in this view.
     */
    public interface onOverrideUrlListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Receives page events forwarded from the two clients; each call is skipped while no listener
     * is set.
     */
    public interface onAutoWebViewListener {
        void onPageStarted(WebView webView);

        void onProgressChange(WebView webView, int progress);

        void onTitle(String title);

        void onPageFinish(WebView webView);

        /**
         * The listener owns filePath and must pass the chosen files to it, or null to cancel.
         */
        void onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams);

        /**
         * Can be called for any failed resource of the page, not only the main document.
         */
        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }

    private onOverrideUrlListener mOverrideUrlListener;
    private onAutoWebViewListener mWebViewListener;

    public OriginalWebView(Context context) {
        super(context);
        init();
    }

    public OriginalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnOverrideUrlListener(onOverrideUrlListener listener) {
        mOverrideUrlListener = listener;
    }

    public void setOnWebViewListener(onAutoWebViewListener listener) {
        mWebViewListener = listener;
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A wide viewport with overview mode lays pages out at their own viewport width and zooms
        // out to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this view load the URL; true means the listener dealt with
                // it.
                return mOverrideUrlListener != null && mOverrideUrlListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mWebViewListener != null) {
                    mWebViewListener.onPageStarted(view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebViewListener != null) {
                    mWebViewListener.onPageFinish(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedError(view, request, error);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mWebViewListener != null) {
                    mWebViewListener.onProgressChange(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mWebViewListener != null) {
                    mWebViewListener.onTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // With no listener, returning false makes WebView cancel the chooser itself.
                if (mWebViewListener == null) {
                    return false;
                }
                // Returning true hands the callback to the listener, which must then answer it.
                mWebViewListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                return true;
            }
        });
    }
}
