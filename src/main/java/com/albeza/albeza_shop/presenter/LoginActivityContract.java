package com.albeza.albeza_shop.presenter;

/**
 * 登录页与 LoginActivityPresenter 之间的约定
 */
public interface LoginActivityContract {

    /** callBack 的结果类型：获取菜单配置失败 */
    int RESULT_MENU_FAIL = -1;

    interface View {
        void showBVMsg(String str);

        void showBVProgressDialog();

        void dismissBVProgressDialog();

        /**
         * 请求失败时的通知，随后仍会调用 appFunctionBack
         */
        void callBack(int resultType, String msg);

        /**
         * 菜单配置请求结束（成功时 data 为服务端原文，失败时为 null）
         */
        void appFunctionBack(Object data);
    }
}
