/*
 * Fetches the menu configuration through MenuConfigLoader once login is done and hands the outcome
 * to the login page. UserData already holds a good reply by the time the page is called.
 */
package com.albeza.albeza_shop.presenter;

/**
 * 登录成功后获取菜单配置，结束后交回登录页（失败时也交回，登录页照常进入首页）
 */
public class LoginActivityPresenter {

    private final LoginActivityContract.View mView;

    public LoginActivityPresenter(LoginActivityContract.View view) {
        mView = view;
    }

    public void getAppFunctionModule() {
        MenuConfigLoader.load(new MenuConfigLoader.Listener() {
            @Override
            public void onLoaded(String response, String errMsg) {
                // A null response is the failure signal, so callBack runs first with
                // RESULT_MENU_FAIL and then appFunctionBack(null).
                if (response == null) {
                    mView.callBack(LoginActivityContract.RESULT_MENU_FAIL, errMsg);
                }
                mView.appFunctionBack(response);
            }
        });
    }
}
