/*
 * Holds one liveness-result picture as a thumbnail bitmap, plus a play-button bitmap for video
 * items, each stored through its own setter.
 */
package com.albeza.albeza_shop.activity.income.LF.LFLiveness.data;

import android.graphics.Bitmap;

/**
 * 活体检测结果中的一张图：缩略图，视频项另有播放按钮图
 */
public class LFResultShowBean {
    private Bitmap thumBitmap;
    private Bitmap playBitmap;

    public Bitmap getThumBitmap() {
        return thumBitmap;
    }

    public void setThumBitmap(Bitmap thumBitmap) {
        this.thumBitmap = thumBitmap;
    }

    public void setPlayBitmap(Bitmap playBitmap) {
        this.playBitmap = playBitmap;
    }
}
