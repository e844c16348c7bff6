/*
 * Refreshes the menu configuration through MenuConfigLoader after a submission and reports the
 * outcome to the page. The loader has already stored a good reply before this code sees it.
 */
package com.albeza.albeza_shop.presenter;

/**
 * 进件提交后刷新菜单配置，结束后交回页面（失败时也交回）
 */
public class IntoCommitActivityPresenter {

    private final IntoCommitActivityContract.View mView;

    public IntoCommitActivityPresenter(IntoCommitActivityContract.View view) {
        mView = view;
    }

    public void getAppFunctionModule() {
        MenuConfigLoader.load(new MenuConfigLoader.Listener() {
            @Override
            public void onLoaded(String response, String errMsg) {
                // On failure, the page first gets callBack with RESULT_MENU_FAIL and the loader's
                // message, then appFunctionBack(null). On success, only appFunctionBack runs, with
                // the raw reply.
                if (response == null) {
                    mView.callBack(IntoCommitActivityContract.RESULT_MENU_FAIL, errMsg);
                }
                mView.appFunctionBack(response);
            }
        });
    }
}
