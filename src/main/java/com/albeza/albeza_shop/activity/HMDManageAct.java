/*
 * Loads one merchant's risk-control messages into the shared list screen and lets HMDManageAdapter
 * render each answer. The request is started once in initView and cancelled by its URL when the
 * activity is destroyed.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.HMDManageAdapter;
import com.albeza.albeza_shop.model.NewestanswerBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import java.util.Map;

/**
 * 风控处理消息（店铺页"终端恢复"或推送打开，extras tag、text=商户号）：newestanswer_url
 * （merchantNo=text；body.answers[] 为 NewestanswerBean.BodyBean.AnswersBean），由 HMDManageAdapter
 * 显示每条消息及是否已回复。
 */
public class HMDManageAct extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_hmd_title));
        useAdapter(new HMDManageAdapter(mContext), NewestanswerBean.BodyBean.AnswersBean.class);
        Map<String, String> params = ApiUtil.getParams();
        // With no extras, the merchant number is sent as an empty string rather than null.
        params.put("merchantNo", bundle == null ? "" : bundle.getString("text"));
        loadList(ApiUtil.newestanswer_url, params);
    }

    @Override
    protected String[] listKeys() {
        // This is the key the base list screen reads to find the rows in the response body.
        return new String[]{"answers"};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this URL are dropped, so a late response does not reach a finished
        // screen.
        OkHttpClientManager.cancel(ApiUtil.newestanswer_url);
    }
}
