/*
 * Builds the merchant's personal page: initView binds the balance area, phone label and menu rows,
 * eventOnClick sends their clicks to onClick, and onResume refreshes the phone and, when a
 * merchant number is stored, starts two asynchronous requests, one for the balance and one for the
 * credit-card alert dot. The balance response fills the balance field, which onClick later hands
 * to the wallet screen, so the wallet opens only after a balance has arrived. Six of the menu rows
 * pass through isStatusNormal, which shows a dialog instead of navigating unless the stored
 * merchant status is "4".
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class My1Fragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_balance, tv_phone;
    private HorizontalItemView hv_receiveNote, hv_clerk, hv_receiveService, hv_merchantNews, hv_helpCenter, hv_set, hv_more, hv_refundAlert;
    private View balanceView;
    /**
     * Stays null until a balance response succeeds; onClick checks it before opening the wallet
     * and sends it as "money_sum".
     */
    private String balance;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        balanceView = getViewById(R.id.rl_balance);
        tv_balance = (TextView) getViewById(R.id.tv_balance);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        hv_receiveNote = (HorizontalItemView) getViewById(R.id.hv_receive_note);
        hv_clerk = (HorizontalItemView) getViewById(R.id.hv_clerk_manage);
        hv_receiveService = (HorizontalItemView) getViewById(R.id.hv_receive_serve);
        hv_merchantNews = (HorizontalItemView) getViewById(R.id.hv_merchant_news);
        hv_helpCenter = (HorizontalItemView) getViewById(R.id.hv_help_center);
        hv_set = (HorizontalItemView) getViewById(R.id.hv_set);
        hv_more = (HorizontalItemView) getViewById(R.id.hv_more);
        hv_refundAlert = (HorizontalItemView) getViewById(R.id.hv_refund_alert);
        // After these two calls the alert dot is hidden; getWarnCreditCard sets its final state
        // from the server answer.
        hv_refundAlert.showAlertIv(true);
        tv_phone.setText(UserData.getUserDataInSP().getPhone());
        hv_refundAlert.showAlertIv(false);
        // Comparing from the literal tolerates a null type, so the clerk row is shown only for the
        // exact value "3" and hidden for null or any other value.
        if ("3".equals(UserData.getUserDataInSP().getBp_type())) {
            hv_clerk.setVisibility(View.VISIBLE);
        } else {
            hv_clerk.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        balanceView.setOnClickListener(this);
        hv_receiveNote.setOnClickListener(this);
        hv_receiveService.setOnClickListener(this);
        hv_clerk.setOnClickListener(this);
        // The apply-devices row has no field here, so its listener is attached by id.
        setViewOnclickListener(R.id.hv_apply_devices, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Help, setup and more open with no check, the balance row needs a loaded balance, and the
        // remaining rows need isStatusNormal.
        switch (v.getId()) {
            case R.id.rl_balance:
                // Example: a tap before the balance response, or after a failed header, finds
                // balance null and shows the data-exception toast instead of the wallet.
                if (!TextUtils.isEmpty(balance)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money_sum", balance);
                    goActivity(WalletActivity.class, bundle);
                } else {
                    showToast(getString(R.string.exception_getdata));
                }
                break;
            case R.id.hv_receive_note:
                if (isStatusNormal()) {
                    goActivity(RecordActivity.class);
                }
                break;
            case R.id.hv_clerk_manage:
                if (isStatusNormal()) {
                    goActivity(ClerkManageActivity.class);
                }
                break;
            case R.id.hv_receive_serve:
                if (isStatusNormal()) {
                    goActivity(CollectionServeActivity.class);
                }
                break;

            case R.id.hv_apply_devices:
                if (isStatusNormal()) {
                    goActivity(ApplyDeviceActivity.class);
                }
                break;
            case R.id.hv_refund_alert:
                if (isStatusNormal())
                    goActivity(MyCardActivity.class);
                break;

            case R.id.hv_merchant_news:
                if (isStatusNormal()) {
                    goActivity(MessageActivity.class);
                }
                break;
            case R.id.hv_help_center:
                // The help page opens in the web view, which receives the help URL and the
                // localized title under "url" and "title".
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.hv_set:
                goActivity(SetupActivity.class);
                break;
            case R.id.hv_more:
                goActivity(MoreActivity.class);
                break;
        }
        // Runs after every branch, including taps that isStatusNormal blocked and ids no case
        // handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 请求余额
     */
    private void reqBalance() {
        // Adds the merchant number as userId to the base map from ApiUtil.getParams; the other
        // values are fixed and sent exactly as written.
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        // The trailing argument is the URL again as a request tag, the same form the profit
        // fragments later pass to OkHttpClientManager.cancel.
        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the old balance and label are kept; only the dialog is closed
                // and a toast shown.
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    boolean s = header.getHeader().getSucceed();
                    // A failed header returns silently, with no toast, leaving balance and the
                    // label unchanged.
                    if (!s) return;
                    try {
                        // Read again with org.json; a missing "body" or "balance" throws into the
                        // inner catch, which only prints the trace.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        // Assigned before the emptiness check, so an empty balance string also
                        // keeps the wallet from opening.
                        balance = jsonObject.getString("balance");
                        //过滤
                        if (!TextUtils.isEmpty(balance)) {
                            // Example: balance "12.50" displays as "￥12.50元".
                            tv_balance.setText("￥" + balance + "元");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the response is not valid JSON or has no header, so the user
                    // sees the data-exception toast.
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.account_balance_url);
    }

    /**
     * 获取信用卡红点提醒
     */
    public void getWarnCreditCard() {
        // Unlike reqBalance, no tag is passed to postAsyn for this request.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    boolean s = header.getHeader().getSucceed();
                    if (!s) {
                        // A failed header shows the server's error message and leaves the dot as
                        // it was.
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // The body must be a JSON boolean (or the string "true"/"false"); anything
                    // else throws and is only logged by the catch.
                    boolean isWarnCreditCard = jsonObject.getBoolean("body");
                    hv_refundAlert.showAlertIv(isWarnCreditCard);
                    LogUtils.d("showPoint : getWarn = " + isWarnCreditCard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a phone changed elsewhere in stored user data shows here.
        tv_phone.setText(UserData.getUserDataInSP().getPhone());
        // With no merchant number, neither request runs, so balance stays null and the balance row
        // only toasts.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            reqBalance();
            getWarnCreditCard();
        }

    }

    private boolean isStatusNormal() {
        // "4" is the only stored status that lets navigation go ahead; every other value, null
        // included, returns false after a dialog.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            // An empty merchant number gets the apply dialog; otherwise the review dialog receives
            // the current status value.
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()))
                AllUtils.showDialog(mContext);//未申请成为商户--提示申请
            else {
                //商户未审核通过----提示状态
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        } else {
            return true;
        }
    }

}
