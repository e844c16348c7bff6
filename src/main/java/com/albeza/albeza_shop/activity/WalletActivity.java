/*
 * Shows the merchant's withdrawable balance and lets the user start a withdrawal. The balance
 * first comes from the "money_sum" extra in initView and is refreshed from the balance endpoint on
 * every onResume. The moneySum field holds the latest value, and both click handlers read it.
 * Tapping the withdraw row calls the withdrawal endpoint when moneySum is above zero, and on a
 * successful header it opens TXActivity with the current bundle. The title bar's right button
 * opens TXRecordActivity with the balance. Both requests are asynchronous and keep a progress
 * dialog up until their callback runs.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 我的钱包页
 */
public class WalletActivity extends BaseActivity {

    private TitleBar titleBar;

    private HorizontalItemView hv_tixian;//提现按钮

    private TextView tv_balance;//可提现金额

    /**
     * Holds the balance as text, and it must parse as a float (for example "12.5"), because
     * initView and the withdraw click both pass it to Float.parseFloat.
     */
    private String moneySum;//余额数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        hv_tixian = (HorizontalItemView) getViewById(R.id.hv_tixian);
        tv_balance = (TextView) getViewById(R.id.tv_balance);
        moneySum = bundle.getString("money_sum");
        // The label uses the raw extra, before the trimming below changes moneySum.
        tv_balance.setText(moneySum+"元");

        // isDigitsOnly is also false for any value with a decimal point, so "12.50" is trimmed to
        // "12.5" just as "12元" is trimmed to "12".
        if (!TextUtils.isDigitsOnly(moneySum)) {//不是纯数字的时候,就去掉最后一位
            moneySum = moneySum.substring(0, moneySum.length() - 1);
        }

        // A zero or negative balance only greys the row's icon and text; the row still gets its
        // click listener, which then shows a toast instead of calling the API.
        if (Float.parseFloat(moneySum) <= 0) {
            hv_tixian.setLeftIcon(getResources().getDrawable(R.drawable.tixian_can_not_img));
            hv_tixian.setLeftTextColor(getResources().getColor(R.color.gray_text_color_3));
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigns the inherited bundle field, so the later balance refresh and the
                // withdrawal success both use this new bundle.
                bundle = new Bundle();
                bundle.putString("money_sum",moneySum);
                goActivity(TXRecordActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        hv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads moneySum at click time, so the check sees the latest value set by
                // shopIndexApi rather than the launch value.
                if (Float.parseFloat(moneySum) <= 0) {
                    showToast("暂无可提现金额");
                } else {
                    txSettleMoneyApi();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 查询余额接口
     */
    private void shopIndexApi() {
        showProgressDialog();
        // userId and merchantNo both get the stored user's merchant number; every other field is a
        // fixed value sent on each call.
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        // The callback runs later, and both of its branches dismiss the dialog shown above.
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ShopIndexModel shopIndexModel = gson.fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = shopIndexModel.getHeader();
                    if (header.getSucceed()) {
                        ShopIndexModel.BodyEntity body = shopIndexModel.getBody();
                        //获取服务费余额
                        String serviceNum = body.getServiceNum();
                        // An empty or missing serviceNum keeps the previous balance and label.
                        // Otherwise the new value also goes into bundle, so TXActivity opened
                        // after a withdrawal gets the refreshed amount.
                        if(!TextUtils.isEmpty(serviceNum)){
                            moneySum = serviceNum;
                            tv_balance.setText(moneySum+"元");
                            bundle.putString("money_sum", moneySum);
                        }

                    } else {
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    // Parse failures and a missing header or body all end up here and produce the
                    // same generic toast.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
    /**
     * 申请提现接口
     */
    private void txSettleMoneyApi() {
        showProgressDialog("请求数据中");
        Map<String, String> params = ApiUtil.getParams();
        // Same fields as the balance query, except that appNo is left out and the stored phone
        // number is added as mobile.
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.tx_settle_money_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("wallet : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // Only the header's success flag is checked. TXActivity receives the current
                    // bundle, which carries money_sum from launch or from the latest refresh.
                    if (jsonHeader.getHeader().getSucceed()) {
                        goActivity(TXActivity.class, bundle);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.tx_settle_money_url);
    }

    @Override
    protected void onResume() {
        // Because the refresh runs here, it happens on first display and again on each return, for
        // example after coming back from TXActivity or TXRecordActivity.
        super.onResume();
        //获取余额
        shopIndexApi();
    }
}
