package com.albeza.albeza_shop.model;

/**
 * 网页里的js调用的接口，由WebView页面实现后注册为"AndroidJS"
 */
public interface AndroidJS {

    /**
     * 网页请求下载apk
     */
    void downloadAndroidApk(String url);
}
