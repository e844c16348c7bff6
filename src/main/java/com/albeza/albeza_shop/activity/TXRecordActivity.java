/*
 * Lists the merchant's withdrawal records from a single request for the first page and binds each
 * row to a TXInfo shown in merchant-record mode.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TXRecordAdapter;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import java.util.Map;

/**
 * 商户提现（结算）记录：tx_record_url（merchantNo、userId、p=1；body.content[] 为 TXInfo），
 * 由 TXRecordAdapter 显示。从钱包页（extra money_sum）或提现成功后打开。
 */
public class TXRecordActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_tx_record_title));
        // The flag puts the shared adapter in merchant-record mode.
        useAdapter(new TXRecordAdapter(mContext, TXRecordAdapter.MER_TX_RECORD_FLAG), TXInfo.class);
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        // This endpoint names the page parameter "p", not "page"; only page 1 is requested, so
        // nothing beyond it is loaded.
        params.put("p", "1");
        loadList(ApiUtil.tx_record_url, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.tx_record_url);
    }
}
