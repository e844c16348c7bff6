/*
 * Home screen for a clerk: it shows the signed-in phone number, lists the clerk's transactions
 * from the clerk-record endpoint, and offers logout. Every onResume reloads the list, always page
 * 1, through the parent's loadList, and the parent turns each row into text with formatRow. Back
 * closes the screen rather than returning to an earlier one. Logout clears the stored user before
 * it opens the login screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 店员（收银员，登录应答 manage 为 "2"）的页面：店员的交易记录（clerk_record_url，
 * merchantNo、userId、p=1；body.content[]{amount, trans_time, status_name}）和退出登录。
 */
public class ClerkActivity extends ScreenListBaseActivity {

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_clerk_title));
        titleBar.setShowLeft(View.GONE);
        UserData userData = UserData.getUserDataInSP();
        setInfo(getString(R.string.screen_clerk_info, userData.getPhone()));
        showAction(getString(R.string.screen_logout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData userData = UserData.getUserDataInSP();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", userData.getMerchantNo());
        params.put("userId", userData.getUserId());
        // Only the first page is requested, so the list shows the latest page again each time the
        // screen comes back.
        params.put("p", "1");
        loadList(ApiUtil.clerk_record_url, params);
    }

    @Override
    protected String formatRow(JSONObject row) {
        // For example, an amount of 12.00 gives a first line that starts with ¥12.00, then four
        // spaces and the status; the time goes on a second line.
        return "¥" + field(row, "amount") + "    " + field(row, "status_name", "status")
                + "\n" + field(row, "trans_time", "create_time");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 店员页是店员登录后的首页，返回即退出应用
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void logout() {
        // The stored user is cleared before the login screen starts, and finish removes this
        // screen so back from login cannot return to it.
        UserData.removeUserInfo();
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.clerk_record_url);
    }
}
