/*
 * Lists the reply records of one dispute order, using the orderNo passed by the caller, and binds
 * each row to a SelectReplyRecordRsBean.BodyBean through the shared list screen.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ReplyRecordAdapter;
import com.albeza.albeza_shop.model.SelectReplyRecordRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import java.util.Map;

/**
 * 调单回复记录（调单详情页"回复记录"，extra orderNo）：dallot_selectReplyRecord
 * （merchantNo、orderNo；body[] 为 SelectReplyRecordRsBean.BodyBean），由 ReplyRecordAdapter 显示。
 */
public class ReplyRecordActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_reply_record_title));
        useAdapter(new ReplyRecordAdapter(mContext), SelectReplyRecordRsBean.BodyBean.class);
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Without extras, orderNo is sent empty rather than omitted, so the request still carries
        // every parameter.
        params.put("orderNo", bundle == null ? "" : bundle.getString("orderNo"));
        loadList(ApiUtil.dallot_selectReplyRecord, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending request tagged with this URL when the screen goes away.
        OkHttpClientManager.cancel(ApiUtil.dallot_selectReplyRecord);
    }
}
