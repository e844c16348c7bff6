/*
 * Declares the calls ShopFragmentPresenter makes on the shop page: message and progress display,
 * the two built menu lists, and a notice that a menu refresh has ended.
 */
package com.albeza.albeza_shop.presenter;

import com.albeza.albeza_shop.model.ShopInfo;

import java.util.List;

/**
 * 店铺页与 ShopFragmentPresenter 之间的约定
 */
public interface ShopFragmentContract {

    /**
     * getMenuSuccess comes from toSetMenuData, and getAppVipActivity comes from the loader
     * callback whether or not the refresh worked. The presenter never calls the three display
     * methods itself.
     */
    interface View {
        void showBVMsg(String txt);

        void showBVProgressDialog();

        void dismissBVProgressDialog();

        /**
         * @param mTransactionMenus 交易菜单（收款类）
         * @param mActivitiesMenus  功能菜单
         */
        void getMenuSuccess(List<ShopInfo> mTransactionMenus, List<ShopInfo> mActivitiesMenus);

        /**
         * 菜单配置已刷新（失败时保留原配置），页面据此重新设置菜单
         */
        void getAppVipActivity();
    }
}
