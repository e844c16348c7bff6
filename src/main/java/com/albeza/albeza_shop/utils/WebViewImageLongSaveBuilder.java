/*
 * Downloads an image from a URL and saves it to external storage and the system gallery, reporting
 * results through a ResultCallBack. A Builder from with() collects the context, URL and callback,
 * and build() copies them without checking. saveImageToGallery validates those fields, savePicture
 * has Glide fetch the image as bytes, and savaFileToSD writes the bytes, registers the file with
 * MediaStore and asks for a media scan. After validation passes, results arrive through onSucceed
 * or onFailure, not as return values.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * WebView中H5长按图片保存
 */
public final class WebViewImageLongSaveBuilder {

    private ResultCallBack mResultCallBack;
    private Context mContext;
    private String url;

    private WebViewImageLongSaveBuilder(Builder builder) {
        this.mResultCallBack = builder.resultCallBack;
        this.mContext = builder.context;
        this.url = builder.url;
    }

    public interface ResultCallBack {
        void onSucceed(String success);

        void onFailure(String failure);
    }


    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private ResultCallBack resultCallBack;
        private Context context;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setURL(String url) {
            this.url = url;
            return this;
        }


        public Builder setResultCallBack(ResultCallBack resultCallBack) {
            this.resultCallBack = resultCallBack;
            return this;
        }

        public WebViewImageLongSaveBuilder build() {
            return new WebViewImageLongSaveBuilder(this);
        }
    }

    /**
     * 保存图片
     */
    public void saveImageToGallery() {
        // Checks run in the order callback, context, url, and each throws IllegalStateException
        // before any download; the file is named with the current time in milliseconds plus
        // ".jpg".
        if (null == mResultCallBack) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }
        if (null == mContext) {
            throw new IllegalStateException("===mContext is null,you can must implement.===");
        }
        // URLUtil.isNetworkUrl accepts only http and https addresses, so file or data URLs are
        // rejected here.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            throw new IllegalStateException("===url is null or Illegal address");
        }

        //取时间为图片名称
        String fileName = System.currentTimeMillis() + ".jpg";
        //执行异步图片保存
        savePicture(fileName, this.url);
    }

    /**
     * 保存图片
     *
     * @param fileName
     * @param imageUrl
     */
    private void savePicture(final String fileName, String imageUrl) {

        // Glide loads the image asynchronously, so this method returns before the file is written.
        // The result reaches mResultCallBack from onResourceReady, or from onLoadFailed.
        Glide.with(mContext).load(imageUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    // Runs when Glide delivers the bytes; exceptions that savaFileToSD doesn't
                    // catch, such as an IOException from getCanonicalPath or the write, end up
                    // here as onFailure.
                    savaFileToSD(fileName, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    mResultCallBack.onFailure("图片保存失败，请稍后重试");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                mResultCallBack.onFailure("图片保存失败，请稍后重试");
            }
        });
    }

    /**
     * 保存图片文件到SD卡
     *
     * @param filename  文件名
     * @param btMap  图片
     */
    private void savaFileToSD(String filename, byte[] btMap) throws Exception {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Writes only when external storage is mounted, into a WebViewImageLongSave folder under
        // its root that is created on first use.
        if (sdCardExist) {
            try {
                String path = Environment
                        .getExternalStorageDirectory()
                        .getCanonicalPath()
                        + "/WebViewImageLongSave";
                File dir = new File(path);
                if (!dir.exists()) {
                    // The result of mkdirs isn't checked; if the folder is missing, the
                    // FileOutputStream below throws FileNotFoundException, which is reported as a
                    // failure.
                    dir.mkdirs();
                }
                String filestring = path + "/" + filename;
                FileOutputStream fos = new FileOutputStream(filestring);
                try {
                    fos.write(btMap);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when write or flush throws; that
                    // exception then passes up to onResourceReady.
                    fos.close();
                }

                //把文件插入到系统图库
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filestring, filename, null);
                //保存图片后发送广播通知更新数据库
                Uri uri = Uri.fromFile(new File(filestring));
                // The broadcast asks the media scanner to index the saved file through its file
                // URI.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                // The success message gives the folder path, not the file name.
                mResultCallBack.onSucceed("图片已成功保存到" + path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mResultCallBack.onFailure("图片保存失败，请稍后重试");
            }
        } else {
            mResultCallBack.onFailure("SD卡不存在或者不可读写");
        }
    }
}
