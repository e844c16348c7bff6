/*
 * Only forwards the context and dp radius to the view package's round-corner transform.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

/**
 * 圆角图片变换（dp），与 view.GlideRoundTransform 相同，供 utils 包内的调用者使用。
 */
public class GlideRoundTransform extends com.albeza.albeza_shop.view.GlideRoundTransform {

    public GlideRoundTransform(Context context, int dp) {
        super(context, dp);
    }
}
