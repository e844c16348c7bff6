/*
 * Card options popup with three targets. The delete button returns "operate"="del_card" with
 * RESULT_OK. The background view simply closes. The quick-pay button requests the gather code with
 * source "2" and, when a trade password is set, opens CardActivity with the server's settleMent
 * and gatherCode.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 信用卡弹出显示选择
 */
public class CreditPopActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_quickPay;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quick_pay:
                getGatherCodeApi();
                break;
            case R.id.btn_del:
                Intent intent = new Intent();
                intent.putExtra("operate", "del_card");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.view:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initView() {
        btn_quickPay = (Button) getViewById(R.id.btn_quick_pay);
        if (bundle.getBoolean("is_credit")) {
            btn_quickPay.setVisibility(View.GONE);
        } else {
            btn_quickPay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        btn_quickPay.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_del,this);
        setViewOnclickListener(R.id.view, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_credit;
    }

    /**
     * The animation is set after super.finish, so every close path, including the result and
     * background taps, slides with bottom_in/bottom_out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    /**
     * 获取收钱码
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Fixed source "2"; unlike the device flow, no device serial is sent.
        params.put("source", "2");

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();

                    // The header is parsed with Gson for the success flag, while body fields are
                    // read with org.json. A missing body key throws JSONException, which the catch
                    // below only logs, with no toast.
                    if(!header.getSucceed()){
                        showToast(header.getErrMsg());
                        return;
                    }
                    JSONObject jsonOBJ = new JSONObject(response);
                    JSONObject jsonBody = jsonOBJ.getJSONObject("body");
                    String flag = jsonBody.getString("pay_pwd");
                    // A pay_pwd of "0" blocks the flow with a prompt to set a trade password, and
                    // the popup stays open.
                    if ("0".equals(flag)) {
                        showToast("请先去设置交易密码");
                        return;
                    }
                    // Written into the launch bundle, so its other extras pass on to CardActivity
                    // as well; intent_flag is set to "2".
                    bundle.putString("settleMent",jsonBody.getString("settleMent"));
                    bundle.putString("gatherCode",jsonBody.getString("gatherCode"));
                    bundle.putString("intent_flag","2");
                    goActivity(CardActivity.class,bundle);
                    finish();
                 } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
