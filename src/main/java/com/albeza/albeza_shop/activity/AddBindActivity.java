/*
 * Collects a bank card number and a reserved phone number, looks up the card's bank and type while
 * the number is entered, and submits the card for binding. Three things start the bank-name
 * lookup: a card-number edit longer than 13 trimmed characters, the editor action key, and a card
 * number passed in the launch bundle. A successful lookup sets cardType and shows or hides the
 * credit-only section. cardType is the state that the save click and addCreditCardApi both read:
 * the debit value skips the expiry and reminder inputs, while any other value demands them. Two
 * wheel pickers fill the repayment day and the reminder lead days. A successful add returns
 * RESULT_OK and closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WheelViewCustom;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AddBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_cardNo, et_phone, et_Date, et_dayCount, et_useful;
    private LeftRightText lrt_bankName;
    private LinearLayout ll_creditWarn, ll_isCredit;
    private ImageView mTogBtnIv;
    /**
     * cardType holds the type string from the last successful lookup and stays null until one
     * succeeds. date and dayCount mirror the picker confirmations, but the add request reads the
     * EditTexts instead.
     */
    private String cardType, date, dayCount;

    /**
     * Each picker is built on its first use and reused after that, so its custom layout callback
     * and its listeners are wired only once.
     */
    private OptionsPickerView pvCustomOptions, pvCustomOptions2;
    /**
     * Wheel indexes last reported by each picker's wheel. Both start at 0, so confirming without
     * scrolling picks the first entry, "1".
     */
    private int currTimeId = 0, currDayId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bind;
    }

    @Override
    protected void initView() {
        et_cardNo = (EditText) getViewById(R.id.et_card_no);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_Date = (EditText) getViewById(R.id.et_refund_date);
        et_dayCount = (EditText) getViewById(R.id.et_day_count);
        et_useful = (EditText) getViewById(R.id.et_useful);
        lrt_bankName = (LeftRightText) getViewById(R.id.lrt_bank_name);
        ll_creditWarn = (LinearLayout) getViewById(R.id.ll_credit_warn);
        ll_isCredit = (LinearLayout) getViewById(R.id.ll_is_credit);
        // The reminder toggle keeps its on/off state in the view's selected flag. The save
        // validation and the request parameters both read that flag.
        mTogBtnIv = (ImageView) getViewById(R.id.mTogBtn);
    }

    @Override
    protected void eventOnClick() {
        // The date and day-count fields are routed through onClick, so tapping them opens a picker
        // instead of only editing text.
        mTogBtnIv.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_save, this);
        setViewOnclickListener(R.id.et_refund_date, this);
        setViewOnclickListener(R.id.et_day_count, this);
        // Only afterTextChanged does anything; the settled text decides whether a lookup is sent.
        et_cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup starts once the trimmed number exceeds 13 characters and fires again
                // on every later edit. A 16-digit number typed digit by digit therefore sends
                // three requests, at lengths 14, 15 and 16. Replies for the earlier lengths are
                // dropped by the check in getBankNameApi.
                if (et_cardNo.getText().toString().trim().length() > 13) {
                    getBankNameApi();
                }
            }
        });
        et_cardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's default action handling in place after the
                // lookup is sent.
                getBankNameApi();
                return false;
            }
        });
        // A number passed by the caller under card_no is filled in and looked up at once. setText
        // also fires the watcher above, so a number longer than 13 characters sends a second
        // lookup.
        if (bundle != null) {
            if (bundle.containsKey("card_no")) {
                et_cardNo.setText(bundle.getString("card_no"));
                getBankNameApi();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_refund_date:
                ABAppUtil.hideSoftInput(mContext);
                showTimePickerView();
                break;
            case R.id.et_day_count:
                ABAppUtil.hideSoftInput(mContext);
                showDayPickerView();
                break;
            case R.id.btn_save:
                // Each early return tracks the click itself, because returning skips the shared
                // tracking call at the end of the method.
                if (TextUtils.isEmpty(et_cardNo.getText().toString())) {
                    showToast("请输入卡号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    showToast("请输入预留手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The pattern requires a leading 1 followed by exactly ten more digits, so
                // "13800138000" qualifies.
                if (!ABRegUtil.isRegiest(et_phone.getText().toString(),
                        "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The debit value skips the expiry and reminder checks. Any other cardType,
                // including null before a successful lookup, goes through them.
                if ("借记卡".equals(cardType)) {
                    addCreditCardApi();
                } else {
                    if (TextUtils.isEmpty(et_useful.getText().toString())) {
                        showToast("请输入有效期");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The length is tested on the trimmed text, so " 1225 " passes while "122" is
                    // rejected.
                    if (et_useful.getText().toString().trim().length() != 4) {
                        showToast("有效期必须为4为数字");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The repayment day and the lead days are required only while the reminder
                    // toggle is selected.
                    if (mTogBtnIv.isSelected()) {
                        if (TextUtils.isEmpty(et_Date.getText().toString())) {
                            showToast("请选择还款日期");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (TextUtils.isEmpty(et_dayCount.getText().toString())) {
                            showToast("请选择提前天数");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        addCreditCardApi();
                    } else {
                        addCreditCardApi();
                    }
                }
                break;
            case R.id.mTogBtn:
                // Flips the toggle and shows the reminder rows only while it ends up selected.
                mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
                if (mTogBtnIv.isSelected()) {
                    ll_creditWarn.setVisibility(View.VISIBLE);
                } else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
                break;

        }

        // Cases that reach this line are tracked once here. Save-branch validation failures have
        // already tracked the click and returned.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 还款日期选择（1-31）
     */
    private void showTimePickerView() {
        // The list is rebuilt on every call, but the wheel adapter and the confirm listener keep
        // the list from the first call. Both lists hold the same 31 values, "1" through "31", so
        // the picked value is the same.
        final ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            days.add(String.valueOf(i + 1));
        }

        //条件选择器初始化，自定义布局
        if (pvCustomOptions == null) {
            // The builder's select listener does nothing; the confirm button in the custom layout
            // writes the chosen value instead.
            pvCustomOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {

                            final WheelViewCustom wheelView = (WheelViewCustom) v.findViewById(R.id.wheelViewCustom);
                            final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                            tv_title.setText("");
                            TextView tvSubmit = (TextView) v.findViewById(R.id.tv_confirm);
                            TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            // Non-cyclic, so scrolling stops at "1" and "31" instead of wrapping
                            // around.
                            wheelView.setCyclic(false);

                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list is 1-based in value and 0-based in index, so the
                                    // confirmed day equals currTimeId + 1. For example, index 14
                                    // writes "15" into both date and the field.
                                    date = days.get(currTimeId);
                                    et_Date.setText(days.get(currTimeId));
                                    pvCustomOptions.dismiss();

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the picker. currTimeId keeps its last
                                    // wheel position and the field keeps its previous text.
                                    pvCustomOptions.dismiss();

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            wheelView.setAdapter(new WheelAdapter() {
                                @Override
                                public int getItemsCount() {
                                    return days.size();
                                }

                                @Override
                                public String getItem(int index) {
                                    return days.get(index);
                                }

                                @Override
                                public int indexOf(Object o) {
                                    return 0;
                                }
                            });
                            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    // Scrolling only records the index. Nothing reaches the field
                                    // until confirm is pressed.
                                    currTimeId = index;
                                }
                            });

                        }

                    })
                    .build();
        }

        // setPicker receives the newly built list before each show.
        pvCustomOptions.setPicker(days);
        pvCustomOptions.show(); //弹出自定义条件选择器
    }

    /**
     * 提前提醒天数选择（1-20）
     */
    private void showDayPickerView() {
        // Twenty lead-day options, "1" through "20".
        final ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            days.add(String.valueOf(i + 1));
        }

        //条件选择器初始化，自定义布局
        if (pvCustomOptions2 == null) {
            pvCustomOptions2 = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {

                            final WheelViewCustom wheelView = (WheelViewCustom) v.findViewById(R.id.wheelViewCustom);
                            final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                            tv_title.setText("");
                            TextView tvSubmit = (TextView) v.findViewById(R.id.tv_confirm);
                            TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            wheelView.setCyclic(false);

                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Index and value relate as in the repayment picker: currDayId
                                    // 2 confirms "3" days.
                                    dayCount = days.get(currDayId);
                                    et_dayCount.setText(days.get(currDayId));
                                    pvCustomOptions2.dismiss();

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel leaves both dayCount and the field unchanged.
                                    pvCustomOptions2.dismiss();

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            wheelView.setAdapter(new WheelAdapter() {
                                @Override
                                public int getItemsCount() {
                                    return days.size();
                                }

                                @Override
                                public String getItem(int index) {
                                    return days.get(index);
                                }

                                @Override
                                public int indexOf(Object o) {
                                    return 0;
                                }
                            });
                            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    // The index is only recorded here; the confirm listener turns
                                    // it into the shown value.
                                    currDayId = index;
                                }
                            });

                        }

                    })
                    .build();
        }

        // The day picker is re-fed and shown the same way as the repayment picker.
        pvCustomOptions2.setPicker(days);
        pvCustomOptions2.show(); //弹出自定义条件选择器
    }


    //get bankName
    private void getBankNameApi() {
        // Sends whatever the field holds at call time. A response is applied only while the field
        // still holds the number it was requested for.
        Map<String, String> params = ApiUtil.getParams();
        // Kept final so the callback can compare the number it asked about with the field's text
        // when the reply arrives.
        final String accountNo = et_cardNo.getText().toString();
        params.put("accountNo", accountNo);
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_name_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only shows a toast. The label, cardType and the credit section
                // keep their earlier state.
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // This runs before the staleness check, so it happens even for replies that are
                // then dropped.
                dismissProgressDialog();

                LogUtils.d("getBankNameApi : response = " + response);

                // Example: a request goes out for a 14-digit number and the user then types a 15th
                // digit. The reply for the 14-digit number finds different text in the field and
                // returns without touching the label or cardType.
                if (!accountNo.equals(et_cardNo.getText().toString())) {
                    return;
                }

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // Only a successful header updates cardType. On failure the previous cardType
                    // is kept while the credit section is shown.
                    if (jsonHeader.getHeader().getSucceed()) {
                        // A body missing bankName or cardType throws before setRightText runs, so
                        // the catch leaves both the label and cardType as they were.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        // The label joins the two body values with a hyphen: bankName "X" and
                        // cardType "Y" show as "X-Y".
                        lrt_bankName.setRightText(jsonObject.getString("bankName") + "-" + jsonObject.getString("cardType"));
                        cardType = jsonObject.getString("cardType");
                        // Hiding the credit section for the debit value matches the save branch,
                        // which skips expiry and reminder validation for the same value.
                        if ("借记卡".equals(cardType)) {
                            ll_isCredit.setVisibility(View.GONE);
                        } else {
                            ll_isCredit.setVisibility(View.VISIBLE);
                        }
                        jsonObject.getString("bankCode");
                    } else {
                        // A failed header still shows the credit section, and the server's error
                        // message is toasted.
                        ll_isCredit.setVisibility(View.VISIBLE);
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_name_url);
    }

    /**
     * 添加信用卡银行卡
     */
    private void addCreditCardApi() {
        // The progress dialog shown here is dismissed in both the error and the response callback.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        // The merchant number comes from the stored user data. The card number and phone are sent
        // as typed, without trimming.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", et_cardNo.getText().toString());
        params.put("mobile", et_phone.getText().toString());
        // A debit card sends only the merchant, card and phone. Other types add effectiveDate and
        // warnSwitch "1" or "0", and they send repaymentDate and warnDay only when the switch is
        // "1".
        if (!"借记卡".equals(cardType)) {
            if (mTogBtnIv.isSelected()) {
                params.put("warnSwitch", "1");
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("repaymentDate", et_Date.getText().toString());
                params.put("warnDay", et_dayCount.getText().toString());
            } else {
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("warnSwitch", "0");
            }
        }

        OkHttpClientManager.postAsyn(ApiUtil.add_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                LogUtils.d("addCreditCardApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The server's message is toasted whether or not the add succeeded.
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        // Only a successful header sets RESULT_OK and closes the screen. On
                        // failure the form stays filled so the user can submit again.
                        AddBindActivity.this.setResult(RESULT_OK);
                        AddBindActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that Gson cannot parse, or one without a header, ends here and
                    // leaves the screen open.
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.add_credit_card_url);
    }
}
