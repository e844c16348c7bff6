/*
 * Shares an image or a web page to a WeChat friend or to Moments through the Umeng ShareAction. A
 * tap on a panel item goes through onViewClicked, and the two WeChat items call share(platform).
 * That method downloads the picture first when imageUrl is set, then passes a Bitmap to
 * share(platform, bitmap), which builds the ShareAction from the extras. Results come back to
 * umShareListener, which closes the panel only on success.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板（网页里的分享链接打开）。extras：sharewx 0 只分享图片 imageUrl，1 分享网页
 * （shareTitle、shareDesc、shareUrl，配图 imageUrl）。微信好友 / 朋友圈经友盟分享；
 * QQ、QQ空间、新浪微博暂不支持；取消关闭面板。视图由 WXShareAct_ViewBinding 绑定。
 */
public class WXShareAct extends BaseActivity {

    TextView tvWxpy;
    TextView tvPyq;
    TextView tvCancel;
    TextView tvQqhy;
    TextView tvQqkj;
    TextView tvXlwb;

    /**
     * Error and cancel only show a toast and leave the panel open, so the user can try again or
     * pick another target.
     */
    private final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(getString(R.string.screen_share_ok));
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(getString(R.string.screen_share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(getString(R.string.screen_share_cancel));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.screen_wx_share;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void eventOnClick() {
    }

    /**
     * Any view id other than the two WeChat items and cancel, such as the QQ, Qzone and Weibo
     * entries, only gets the unsupported toast.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_wxpy) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.tv_pyq) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.tv_cancel) {
            finish();
        } else {
            showToast(getString(R.string.screen_share_unsupported));
        }
    }

    /**
     * 先取配图（imageUrl 为空或下载失败时用应用图标），再分享
     */
    private void share(final SHARE_MEDIA platform) {
        final String imageUrl = bundle == null ? null : bundle.getString("imageUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            share(platform, null);
            return;
        }
        // The picture is saved into the cache directory as share_image. Both callbacks dismiss the
        // dialog and carry on sharing; an error falls back to the default picture.
        showProgressDialog();
        OkHttpClientManager.downloadAsyn(imageUrl, getCacheDir().getAbsolutePath(), "share_image",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        share(platform, null);
                    }

                    @Override
                    public void onResponse(String path) {
                        dismissProgressDialog();
                        share(platform, BitmapFactory.decodeFile(path));
                    }
                }, imageUrl);
    }

    private void share(SHARE_MEDIA platform, Bitmap bitmap) {
        // A null bitmap can come from a missing imageUrl, a failed download or a file that does
        // not decode. It is replaced by the system default app icon, so the share still carries an
        // image.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_def_app_icon);
        }
        UMImage image = new UMImage(mContext, bitmap);
        ShareAction action = new ShareAction(this).setPlatform(platform);
        // sharewx defaults to 0 when absent, so only a value of 1 adds the description, title and
        // target URL. Otherwise only the picture is shared.
        if (bundle != null && bundle.getInt("sharewx", 0) == 1) {
            action.withText(bundle.getString("shareDesc"))
                    .withTitle(bundle.getString("shareTitle"))
                    .withTargetUrl(bundle.getString("shareUrl"));
        }
        action.withMedia(image).setCallback(umShareListener).share();
    }
}
