/*
 * Pairs an image's path and in-memory Bitmap with a flag for showing its close mark and an
 * optional url. The no-arg constructor leaves everything null and showClose false. The
 * three-argument one sets path, bitmap and flag but leaves url null until setUrl is called.
 */
package com.albeza.albeza_shop.model;

import android.graphics.Bitmap;

public class PictuerInfo {

    private String picPath; // 图片路径
    private Bitmap bitmap; //图片
    private boolean showClose=false;// 是否显示关闭X

    public PictuerInfo(){}

    public PictuerInfo(String picPath, Bitmap bitmap, boolean showClose){
        this.picPath = picPath;
        this.bitmap = bitmap;
        this.showClose = showClose;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;



}
