/*
 * Defines the launch advert exchange: the presenter runs the query and the file download, and
 * reports back through the view's progress, message and result callbacks.
 */
package com.albeza.albeza_shop.activity.advert;

import android.content.Context;

import com.albeza.albeza_shop.model.AdQueryRsBean;

/**
 * 启动页广告：MainActivity 与 AdvertPresenter 之间的约定
 */
public interface AdVertContract {

    /**
     * AdQueryDataSuccess may be followed by DownVidenDataSuccess, or by AdQueryDataFiled when the
     * file download fails.
     */
    interface View {
        void showBVMsg(String msg);

        void showBVProgressDialog();

        void dismissBVProgressDialog();

        /**
         * 广告查询成功，广告数据已保存（广告文件未变时不再下载）
         */
        void AdQueryDataSuccess(AdQueryRsBean mAdQueryRsBean);

        /**
         * 查询失败或当前没有广告
         */
        void AdQueryDataFiled(String msg);

        /**
         * 新的广告文件已下载并保存
         */
        void DownVidenDataSuccess();
    }

    interface Presenter {
        /**
         * 查询启动页广告，保存广告数据并下载广告文件，下次启动时由 MainActivity 判断是否展示
         */
        void AdQueryData(Context context);
    }
}
