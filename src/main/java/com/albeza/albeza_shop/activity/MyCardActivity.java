/*
 * Lists the merchant's bound credit cards and acts on them. onResume reloads the list each time
 * the screen is shown, and setDatas keeps only cards with an effective date, sorted, before
 * handing them to the adapter. A tap opens the card's detail screen. A long press stores the
 * position in option and opens CreditPopActivity for a result; onActivityResult then either
 * forwards to quick payment or asks before deleting, and a delete triggers a reload. The inherited
 * bundle field is replaced at each of these steps.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CreditCardAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 我的信用卡
 */
public class MyCardActivity extends BaseActivity {

    private ListView lv_creditCard;
    private TitleBar titleBar;
    private CreditCardAdapter adapter;
    /**
     * Position of the last long-pressed card; onActivityResult and the delete confirmation both
     * read the card at this position.
     */
    private int option;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunf_alert;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        lv_creditCard = (ListView) getViewById(R.id.lv_credit_card);
        adapter = new CreditCardAdapter(mContext);
        lv_creditCard.setAdapter(adapter);
    }

    @Override
    protected void eventOnClick() {
        // The right title button opens the bind-card screen; the new card appears through the
        // reload in onResume when the user comes back.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(AddBindActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lv_creditCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh bundle each time, so extras from an earlier action are not carried over.
                bundle = new Bundle();
                // The adapter's card object is passed as a Serializable, so the detail screen gets
                // a serialized copy rather than the adapter's instance.
                bundle.putSerializable("card_content", (Serializable) adapter.getDatas().get(position));
                goActivity(MyCardDetailActivity.class,bundle);
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }
        });
        lv_creditCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                option = position;
                Intent intent = new Intent(mContext,CreditPopActivity.class);
                bundle = new Bundle();
                CreditCardInfo creditCardInfo = adapter.getDatas().get(position);
                String s = creditCardInfo.getEffective_date();
                bundle.putString("card_no",adapter.getDatas().get(option).getAccount_no());
                // A card counts as a credit card when its effective date is non-empty; cards that
                // reach the adapter through setDatas all have one.
                bundle.putBoolean("is_credit",!TextUtils.isEmpty(s));
                intent.putExtras(bundle);
                // Request code 0; onActivityResult does not check the code and acts only on
                // RESULT_OK plus the returned "operate" value.
                startActivityForResult(intent,0);
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is handled, and the returned Intent is read without a null
        // check.
        if (resultCode == RESULT_OK){
            String operate = data.getStringExtra("operate");
            if ("quick_pay".equals(operate)){
                // Passes the popup's returned extras on unchanged, adding the long-pressed card's
                // number under "card_no".
                bundle = data.getExtras();
                bundle.putString("card_no",adapter.getDatas().get(option).getAccount_no());
                goActivity(CardActivity.class,bundle);
            }else if ("del_card".equals(operate)){
                CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitles("提示");
                customDialog.setMessage("您确定要删除该卡？");
                customDialog.setNegativeButton("取消",null);
                customDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the card number at the time of the button press, looked up through
                        // option.
                        delCreditCardApi(adapter.getDatas().get(option).getAccount_no());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                customDialog.show();
            }
        }
    }

    /**
     * 设置数据
     */
    private void setDatas(List<CreditCardInfo> list){
        // Filters before sorting. For example, a body with three cards, one with an empty
        // effective date, leaves two, ordered by CreditCardInfo's own comparison; Collections.sort
        // only accepts it because the class is Comparable.
        List<CreditCardInfo> credit = new ArrayList<>();
        for (CreditCardInfo creditCardInfo : list) {
            if (!TextUtils.isEmpty(creditCardInfo.getEffective_date())){
                credit.add(creditCardInfo);
            }
        }
        Collections.sort(credit);
        adapter.setList(credit);
    }

    /**
     * 获取所有绑定的信用卡
     */
    private void getAllCreditCardApi() {
        // Also the reload step after a delete or warning removal. A failed header clears the
        // adapter, while a network or parse error leaves the previous list visible.
        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()){
                        // The header was read with Gson, but the body array is taken with org.json
                        // and parsed again through a TypeToken. A missing or non-array "body"
                        // throws JSONException, which falls into the catch and shows a toast.
                        JSONObject jsonObj = new JSONObject(response);
                        String body = jsonObj.getJSONArray("body").toString();
                        Type listType = new TypeToken<ArrayList<CreditCardInfo>>(){}.getType();
                        List<CreditCardInfo> list = gson.fromJson(body,listType);
                        setDatas(list);
                    }else {
                        // Clears the cards still shown from the last load so the list does not
                        // stay stale after a failed query.
                        adapter.removeAll();
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_card_url);
    }

    /**
     * 删除绑定的信用卡
     */
    private void delCreditCardApi(String account_no) {
        // Deletes the card by its account number and, on success, reloads the whole list instead
        // of removing the row locally.
        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", account_no);
        OkHttpClientManager.postAsyn(ApiUtil.del_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()){

                        // A full reload re-runs the filter and sort, so the positions are rebuilt
                        // after the deletion.
                        getAllCreditCardApi();

                    }else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.del_credit_card_url);
    }

    /**
     * 移除预警
     */
    private void removeWarnApi(String account_no) {
        // Same request and reload flow as the delete, posted to the remove-warning endpoint.
        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", account_no);
        OkHttpClientManager.postAsyn(ApiUtil.remove_credit_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("removeWarnApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()){

                        getAllCreditCardApi();

                    }else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.remove_credit_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers the first display as well as the return from the bind, detail,
        // payment and popup screens.
        getAllCreditCardApi();
    }
}
