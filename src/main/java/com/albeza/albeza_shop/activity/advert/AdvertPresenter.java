/*
 * Fetches the launch advert description, stores its fields in preferences and keeps one downloaded
 * copy of the advert file for AdvertActivity to show on a later launch. AdQueryData issues the GET
 * request. When there is no usable advert, its callback clears advert_path and advert_url.
 * Otherwise it saves the fields, reports success and calls downAdvertFile, unless the same address
 * is already on disk. downAdvertFile records the new path and address and resets the shown count
 * on success, and clears both keys on failure. All outcomes reach the view through
 * AdVertContract.View.
 */
package com.albeza.albeza_shop.activity.advert;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.model.AdQueryRsBean;

import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.io.File;

/**
 * 启动页广告。查询广告服务（Util.changeOtherADVURL(1)，GET），应答为
 * {"status":true,"msg":"","data":{"type":"pic","img":文件地址,"link":点击链接,"title":标题,
 * "effNumber":每天展示次数,"timeNumber":两次展示的最小间隔(秒)}}。
 * 有广告时保存 advert_effNumber、advert_timeNumber、advert_title、advert_link、advert_type，
 * 广告文件地址变化时重新下载，存为 advert_path（文件）和 advert_url（地址），并把已展示次数
 * advert_realNumber 清零；没有广告时删除 advert_path，下次启动直接进入登录页。
 */
public class AdvertPresenter implements AdVertContract.Presenter {
    private static final String TAG = "AdvertPresenter";

    /** 广告文件所在目录（应用私有目录下） */
    static final String ADVERT_DIR = "advert";

    private final AdVertContract.View mView;

    public AdvertPresenter(AdVertContract.View view) {
        mView = view;
    }

    @Override
    public void AdQueryData(Context context) {
        // Only the application context is captured in the callbacks, so an activity passed in is
        // not held by the pending requests.
        final Context appContext = context.getApplicationContext();
        final String url = Util.changeOtherADVURL(1);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "AdQueryData error:" + e);
                mView.AdQueryDataFiled("获取广告失败");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "AdQueryData:" + response);
                JSONObject data;
                String msg;
                try {
                    JSONObject json = new JSONObject(response);
                    // data is used only when status is true; a missing status reads as false. Any
                    // other status is handled like an empty answer below, with its msg passed on.
                    data = json.optBoolean("status") ? json.optJSONObject("data") : null;
                    msg = json.optString("msg");
                } catch (Exception e) {
                    LogUtils.d(TAG, "AdQueryData 数据有误:" + e);
                    mView.AdQueryDataFiled("广告数据有误");
                    return;
                }
                // An advert needs a non-empty img. Without one, both the file path and the address
                // keys are removed, so an old advert is not shown again.
                if (data == null || TextUtils.isEmpty(data.optString("img"))) {
                    // 没有广告：不再展示旧广告
                    PreferenceUtils.removeKey("advert_path");
                    PreferenceUtils.removeKey("advert_url");
                    mView.AdQueryDataFiled(TextUtils.isEmpty(msg) ? "暂无广告" : msg);
                    return;
                }
                // The count and interval fields are stored as text with "0" when missing, and type
                // defaults to "pic".
                PreferenceUtils.saveParam("advert_effNumber", data.optString("effNumber", "0"));
                PreferenceUtils.saveParam("advert_timeNumber", data.optString("timeNumber", "0"));
                PreferenceUtils.saveParam("advert_title", data.optString("title"));
                PreferenceUtils.saveParam("advert_link", data.optString("link"));
                PreferenceUtils.saveParam("advert_type", data.optString("type", "pic"));
                // Success is reported before the file download, so DownVidenDataSuccess or a
                // download failure may still follow.
                mView.AdQueryDataSuccess(new Gson().fromJson(response, AdQueryRsBean.class));

                String img = data.optString("img");
                String savedPath = PreferenceUtils.getStringParam("advert_path");
                // The download is skipped only when the address matches the one saved with the
                // last download and that file still exists. Example: the same img with a deleted
                // file is downloaded again.
                if (img.equals(PreferenceUtils.getStringParam("advert_url"))
                        && !TextUtils.isEmpty(savedPath) && new File(savedPath).exists()) {
                    return;
                }
                downAdvertFile(appContext, img);
            }
        }, url);
    }

    private void downAdvertFile(Context appContext, final String img) {
        // Files go to the advert folder under the internal files directory, named "advert" plus
        // the extension of the address. An address ending in ".png" therefore saves as advert.png.
        String dir = new File(appContext.getFilesDir(), ADVERT_DIR).getAbsolutePath();
        OkHttpClientManager.downloadAsyn(img, dir, "advert" + extension(img),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.d(TAG, "downAdvertFile error:" + e);
                        // A failed download clears the keys, so AdvertActivity finds no file to
                        // show rather than one that no longer matches the saved fields.
                        PreferenceUtils.removeKey("advert_path");
                        PreferenceUtils.removeKey("advert_url");
                        mView.AdQueryDataFiled("广告下载失败");
                    }

                    @Override
                    public void onResponse(String path) {
                        // advert_url is written only after a successful download, and it is what
                        // the reuse check in AdQueryData compares against.
                        PreferenceUtils.saveParam("advert_path", path);
                        PreferenceUtils.saveParam("advert_url", img);
                        // 新广告重新计算展示次数
                        PreferenceUtils.saveParam("advert_realNumber", "0");
                        mView.DownVidenDataSuccess();
                    }
                }, img);
    }

    /**
     * 地址路径中最后一段的扩展名（含"."），没有时为 ""
     */
    private static String extension(String url) {
        // Example: "a/b/pic.png?v=2" drops the query to "a/b/pic.png", and the last dot comes
        // after the last slash, so the result is ".png". For "a.b/pic" the dot precedes the slash
        // and the result is empty.
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot) : "";
    }
}
