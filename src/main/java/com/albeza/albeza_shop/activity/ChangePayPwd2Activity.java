/*
 * Collects the new payment password without contacting the server. When the grid is full, the
 * entry goes into a Bundle under "pwd" and is handed to ChangePayPwd3Activity, which reads the
 * same key to confirm it.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.OfoKeyboard;
import com.albeza.shop_library.view.TitleBar;
import com.gridpasswordview.GridPasswordView;

/**
 * 设置支付密码
 */

public class ChangePayPwd2Activity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        titleBar.setTitleText(getString(R.string.change_pay_pwd));
        // Submission happens in the max-length callback, so the layout's confirm button stays
        // hidden. The hint keeps whatever text the layout defines.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        //监听输入结束
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }
            @Override
            public void onMaxLength(String psw) {
                Bundle bundle = new Bundle();
                // The key "pwd" must match the one ChangePayPwd3Activity reads in initView.
                bundle.putString("pwd", psw);
                goActivity(ChangePayPwd3Activity.class, bundle);
            }
        });
        new OfoKeyboard(mContext).attachTo(passwordView, true);
    }


}
