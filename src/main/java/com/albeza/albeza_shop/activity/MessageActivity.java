package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 消息中心：商户公告列表（mer_message_url，merNo、p=1；body.content[]{title, content(html), link,
 * valid_begin_time}）。打开即视为已读：把首页记下的公告总数 key_totalelenments_last&lt;手机号&gt;
 * 存为基准 key_totalelenments&lt;手机号&gt;，并广播 tag=no_red 隐藏红点。
 * 点击有链接的公告打开网页，否则弹出公告内容。
 */
public class MessageActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_message_title));
        String phone = UserData.getUserDataInSP().getPhone();
        PreferenceUtils.saveParam("key_totalelenments" + phone,
                PreferenceUtils.getIntParam("key_totalelenments_last" + phone, 0));
        Intent intent = new Intent(MessageActivity.class.getName());
        intent.putExtra("tag", "no_red");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        loadList(ApiUtil.mer_message_url, params);
    }

    @Override
    protected String formatRow(JSONObject row) {
        String time = field(row, "valid_begin_time");
        if (time.matches("\\d+")) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
        }
        return field(row, "title") + "\n" + time;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        String link = field(row, "link");
        if (!TextUtils.isEmpty(link)) {
            Bundle web = new Bundle();
            web.putString("url", link);
            web.putString("title", getString(R.string.screen_message_detail));
            goActivity(WebViewActivity.class, web);
            return;
        }
        new CustomDialog(mContext)
                .setTitles(field(row, "title"))
                .setMessage(Html.fromHtml(field(row, "content")))
                .setOneButton(getString(R.string.screen_ok), null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.mer_message_url);
    }
}
