/*
 * Takes payment of a given amount from one of the merchant's bound cards. On start it reads the
 * amount and routing values from the incoming bundle. It then loads the merchant's cards, keeps
 * only those with an expiry date, and preselects one. The user can switch cards in a wheel picker,
 * or add a card, after which the list is reloaded. On confirm, the WF_ZQ channel posts a
 * pre-signing request and opens the returned URL in WebViewActivity. Every other channel requires
 * a CVV2 and hands the card data and request parameters to QuickPayPwdActivity. Shared state is
 * the card list and the option index into it, which selectCard and the picker's confirm button
 * keep in step with the shown bank name, icon and phone.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WheelViewCustom;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>快速到账支付
 */
public class QuickPay1Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlayoutCvv2;
    private LeftRightText lrt_payAmount, lrt_phone;
    private ImageView iv_bankIcon;
    private TextView tv_bankName;
    private EditText et_cvv2;

    /**
     * Built lazily on the first showing and reused afterwards; only the labels are reloaded each
     * time.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Display labels that run parallel to cardInfos, so a wheel index picks the card at the same
     * index.
     */
    private final ArrayList<String> datas = new ArrayList<>();
    /**
     * Index into cardInfos of the selected card. Every confirm path reads cardInfos.get(option),
     * so it must stay within the list.
     */
    private int option;
    private List<CreditCardInfo> cardInfos;
    private String amount, settleMent, gatherCode, channelCode, rateValue;

    /**
     * These defaults are overwritten in initView by bundle.getString, which yields null when the
     * key is absent.
     */
    private String isZJX = "0";
    private String bxUnit = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay;
    }

    @Override
    protected void initView() {
        rlayoutCvv2 = (RelativeLayout) getViewById(R.id.rlayout_cvv2);
        lrt_payAmount = (LeftRightText) getViewById(R.id.lrt_pay_amount);
        lrt_phone = (LeftRightText) getViewById(R.id.lrt_phone);
        iv_bankIcon = (ImageView) getViewById(R.id.iv_bank_icon);
        tv_bankName = (TextView) getViewById(R.id.tv_bank_name);
        et_cvv2 = (EditText) getViewById(R.id.et_cvv2);

        cardInfos = new ArrayList<>();

        amount = bundle.getString("amount");
        settleMent = bundle.getString("settleMent");
        gatherCode = bundle.getString("gatherCode");
        channelCode = bundle.getString("channelCode");
        rateValue = bundle.getString("rateValue");
        isZJX = bundle.getString("isZJX");
        bxUnit = bundle.getString("bxUnit");

        lrt_payAmount.setRightText(amount + "元");

        // The WF_ZQ path never sends a CVV2, so its input row is hidden.
        if (TextUtils.equals("WF_ZQ", channelCode)) {
            rlayoutCvv2.setVisibility(View.GONE);
        }
        // Loads the cards asynchronously; the bank name, icon and phone stay empty until the
        // response arrives and selectCard runs.
        getAllCreditCardApi();
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.rl_pay_card, this);
        setViewOnclickListener(R.id.tv_add_card, this);
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Guards the cardInfos.get(option) calls below against an empty list.
                if (cardInfos.size() < 1) {
                    showToast("请先绑定银行卡");
                    break;
                }
                if (TextUtils.equals("WF_ZQ", channelCode)) {
                    reqPreFastPayByFront();

                } else {
                    if (TextUtils.isEmpty(et_cvv2.getText().toString())) {
                        showToast("请输入CVV2码");
                        break;
                    }
                    // Replacing the shared bundle drops the extras read in initView, including any
                    // card_no. A later card reload after adding a card therefore selects index 0.
                    bundle = new Bundle();
                    bundle.putString("amount", amount);
                    bundle.putSerializable("params", putQuickParams());
                    bundle.putString("expireDate", cardInfos.get(option).getEffective_date());
                    bundle.putString("cvv", et_cvv2.getText().toString());
                    bundle.putString("preMobile", lrt_phone.getRighText());
                    bundle.putString("rateValue", rateValue);
                    bundle.putString("isZJX", isZJX);
                    bundle.putString("bxUnit", bxUnit);
                    // onActivityResult reacts only to request code 5, so the result of this
                    // request is not handled here.
                    goActivityForResult(QuickPayPwdActivity.class, bundle, 4);
                }

                break;
            case R.id.rl_pay_card:
                showCardPickerView();
                break;
            case R.id.tv_add_card:
                // Request code 5 makes onActivityResult reload the card list when this returns
                // RESULT_OK.
                goActivityForResult(AddBindActivity.class, bundle, 5);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The cast requires ApiUtil.getParams to return a HashMap, and the map must be Serializable
     * because it travels in the bundle. The expiry date, CVV2 and phone are also put into the
     * bundle separately.
     */
    private HashMap<String, String> putQuickParams() {
        HashMap<String, String> params = (HashMap<String, String>) ApiUtil.getParams();
        params.put("gatherCode", gatherCode);
        params.put("settlementMethod", settleMent);
        params.put("amount", amount);
        params.put("accountNo", cardInfos.get(option).getAccount_no());
        params.put("expireDate", cardInfos.get(option).getEffective_date());
        params.put("cvv", et_cvv2.getText().toString());
        params.put("preMobile", lrt_phone.getRighText());
        return params;
    }

    private void showCardPickerView() {
        // Nothing to choose from, so the picker is not shown at all.
        if (cardInfos.size() < 1) {
            return;
        }
        datas.clear();
        for (CreditCardInfo info : cardInfos) {
            // Label is the bank name plus the last four digits. For example, account 6222001234
            // gives "…(1234)". Account numbers shorter than four characters make substring throw.
            datas.add(info.getBank_name() + "(" + info.getAccount_no().substring(info.getAccount_no().length() - 4) + ")");
        }
        if (pvCustomOptions == null) {
            // Empty because the selection is applied by the custom layout's confirm button, not by
            // this callback.
            pvCustomOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                @Override
                public void customLayout(View v) {
                    final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                    tvTitle.setText("选择银行卡");
                    TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
                    TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                    final WheelViewCustom wheelViewCustom = (WheelViewCustom) v.findViewById(R.id.wheelViewCustom);

                    //设置是否循环滚动
                    wheelViewCustom.setCyclic(false);

                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Applies the wheel position to the same fields that selectCard sets:
                            // option, bank label, reserved phone and bank icon.
                            option  = currTimeId;
                            tv_bankName.setText(datas.get(currTimeId));
                            lrt_phone.setRightText(cardInfos.get(currTimeId).getMobile());
                            iv_bankIcon.setImageResource(CardTools.getBankIconById(cardInfos.get(currTimeId).getBank_code()));
                            pvCustomOptions.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvCustomOptions.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    //设置滚轮内容
                    wheelViewCustom.setAdapter(new WheelAdapter() {
                        @Override
                        public int getItemsCount() {
                            return datas.size();
                        }

                        @Override
                        public String getItem(int index) {
                            return datas.get(index);
                        }

                        @Override
                        public int indexOf(Object o) {
                            return 0;
                        }
                    });
                    //记录滚轮当前选中的位置
                    wheelViewCustom.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            // Only records the position; nothing changes until confirm is tapped.
                            currTimeId = index;
                        }
                    });

                }
            }).build();
        }
        // Runs on every showing so labels rebuilt after a card reload reach the reused picker.
        pvCustomOptions.setPicker(datas);
        pvCustomOptions.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-card screen refetches the list.
        if (resultCode == RESULT_OK && requestCode == 5) {
            getAllCreditCardApi();
        }
    }

    /**
     * Last wheel position. It starts at 0 and is not reset between showings, so a confirm without
     * scrolling reuses the previous position.
     */
    private int currTimeId = 0;

    /**
     * Shows the phone row only when cards exist. It preselects the card whose number matches the
     * bundle's card_no, or index 0 if none matches. When several cards match, the loop keeps the
     * last one.
     */
    private void selectCard() {
        if (cardInfos.size() > 0) {
            lrt_phone.setVisibility(View.VISIBLE);
        } else {
            lrt_phone.setVisibility(View.GONE);
            return;
        }

        int selIdx = 0;
        if (bundle != null && bundle.containsKey("card_no")) {
            String selCardNo = bundle.getString("card_no");
            for (int i = 0; i < cardInfos.size(); i++) {
                if (selCardNo.equals(cardInfos.get(i).getAccount_no())) {
                    selIdx = i;
                }
            }
        }

        // selIdx is 0 or a matched index, and the list is non-empty here, so the get is in range.
        String account_no = cardInfos.get(selIdx).getAccount_no();
        tv_bankName.setText(cardInfos.get(selIdx).getBank_name() + "(" + account_no.substring(account_no.length() - 4) + ")");
        lrt_phone.setRightText(cardInfos.get(selIdx).getMobile());
        iv_bankIcon.setImageResource(CardTools.getBankIconById(cardInfos.get(selIdx).getBank_code()));
        option = selIdx;

    }

    /**
     * 获取所有的信用卡
     */
    private void getAllCreditCardApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The trailing URL is passed as the request tag.
        OkHttpClientManager.postAsyn(ApiUtil.get_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getAllCreditCardApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);

                    // The header's succeed flag decides between showing its errMsg and parsing the
                    // body.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        // 服务器返回的数据是Body：[{},{},{}...]
                        JSONObject jsonObject = new JSONObject(response);//转化为json对象
                        // 再根据属性名得到属性值
                        JSONArray jsonBody = jsonObject.getJSONArray("body");
                        String body = jsonBody.toString();//转化为要解析的json字符串

                        // The body must be a JSON array of card objects. Anything else throws and
                        // ends in the generic data-error toast.
                        Type type = new TypeToken<ArrayList<CreditCardInfo>>() {
                        }.getType();
                        List<CreditCardInfo> list = new Gson().fromJson(body, type);

                        // The list is cleared before refilling. Cards with an empty effective_date
                        // are dropped, so every selectable card has an expiry date to send. If
                        // nothing survives, selectCard hides the phone row and returns.
                        cardInfos.clear();
                        for(CreditCardInfo cInfo : list ){
                            if(TextUtils.isEmpty(cInfo.getEffective_date())){
                                // 没有有效期的卡不显示
                            }else{
                                cardInfos.add(cInfo);
                            }
                        }
                        // 设置默认选中。
                        selectCard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_credit_card_url);
    }

    /**
     * 前台请求刷卡签约到账的预交易签约
     */
    private void reqPreFastPayByFront() {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settlementMethod", settleMent);
        params.put("amount", amount);
        // Sends the card at option, which selectCard or the picker set; the reserved phone and
        // CVV2 are not sent on this path.
        params.put("accountNo", cardInfos.get(option).getAccount_no());
        params.put("gatherCode", gatherCode);
        params.put("rateValue", rateValue);

        OkHttpClientManager.postAsyn(ApiUtil.preFastPayByFront_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                LogUtils.d("preFastPayByFront_url : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);

                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);//转化为json对象
                        JSONObject jsonObjBody = jsonObject.getJSONObject("body");

                        // url stays null when the body has no urlPay, and WebViewActivity is still
                        // opened with it.
                        String url = null;
                        if (jsonObjBody.has("urlPay")) {
                            url = jsonObjBody.getString("urlPay");
                        }

                        // Replaces the shared bundle, which also drops the extras read in
                        // initView.
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", getString(R.string.quick_pay));
                        goActivity(WebViewActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
