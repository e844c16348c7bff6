/*
 * Shows a dialog over an otherwise see-through screen, chosen by the "tag" string extra of the
 * starting intent; only "https_cert_error" opens one. Confirming it wipes the saved user and
 * profit data, calls ExitUtils' finishAll and opens login in a new task, while cancelling just
 * closes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.utils.ExitUtils;

/**
 * 透明界面,用于弹出dialog
 */
public class TransparentActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void initView() {
        mContext = this;
        // A missing or different tag shows nothing, and this screen then stays open until closed
        // some other way.
        String tag = getIntent().getStringExtra("tag");
        if (TextUtils.equals(tag, "https_cert_error")) {
            showHttpsCertError();
        }
    }

    @Override
    protected void eventOnClick() {

    }

    //HTTPS证书错误,确认后清除用户信息并重新登录
    private void showHttpsCertError() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage(getString(R.string.network_https_err)).setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                UserData.removeUserInfo();
                ProfitUtil.clear();
                ExitUtils.getInstance().finishAll();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish() comes after startActivity so this screen does not stay behind the login
                // screen.
                finish();
            }

            @Override
            public void onNegativeClick(View v) {
                finish();
            }
        }).show();
    }
}
