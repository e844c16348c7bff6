/*
 * Shows one saved bank card passed in through the bundle under "card_content" and lets the user
 * edit its repayment reminder or unbind it. initView fills the read-only rows and, for a card with
 * an effective date and the reminder switched on, parses the stored repayment date and advance-day
 * count into the two fields. The screen starts in view mode; the first press of the save button
 * sets canUpdate and enables the toggle, after which the date and day fields open wheel pickers
 * that write the date and dayCount fields. A later save press validates those values and posts
 * them with updateCreditCard, while the title bar's right button confirms and then calls
 * delCreditCardApi; both close the screen when the server reports success.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WheelViewCustom;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

public class MyCardDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LeftRightText lrt_cardNo;
    private LeftRightText lrt_phone;
    private EditText et_Date;
    private EditText et_dayCount;
    private LeftRightText lrt_useful;
    private LeftRightText lrt_bankName;
    private LinearLayout ll_creditWarn;
    private LinearLayout ll_isCredit;
    private ImageView mTogBtnIv;
    private Button mBtnSave;

    /**
     * Card passed in by the caller; initView reads every row from it and both network calls take
     * its account number, so it must be set before either runs.
     */
    private CreditCardInfo cardInfo;

    /**
     * False while the screen only shows the card; the first save press sets it to true and nothing
     * sets it back, so the pickers and the save request are reachable only after that press.
     */
    private boolean canUpdate = false;
    private OptionsPickerView pvCustomOptions;// 还款日选择器
    private OptionsPickerView pvCustomOptions2;// 提前天数选择器
    /**
     * Zero-based wheel positions last reported by the scroll listeners, indexing the "1".."31" and
     * "1".."20" lists, so position 14 means "15"; they keep their last value between openings of a
     * picker.
     */
    private int currTimeId = 0;
    private int currDayId = 0;
    /**
     * Day of month as bare digits, for example "15", sent as repaymentDate; filled either by the
     * parsing in initView or by the date picker's confirm button.
     */
    private String date;
    /**
     * Number of days ahead to warn, sent as warnDay; taken from the card's warn_day or from the
     * day picker.
     */
    private String dayCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        lrt_cardNo = (LeftRightText) getViewById(R.id.lrt_card_no);
        lrt_phone = (LeftRightText) getViewById(R.id.lrt_phone);
        et_Date = (EditText) getViewById(R.id.et_refund_date);
        et_dayCount = (EditText) getViewById(R.id.et_day_count);
        lrt_useful = (LeftRightText) getViewById(R.id.lrt_useful);
        lrt_bankName = (LeftRightText) getViewById(R.id.lrt_bank_name);
        ll_creditWarn = (LinearLayout) getViewById(R.id.ll_credit_warn);
        ll_isCredit = (LinearLayout) getViewById(R.id.ll_is_credit);
        mTogBtnIv = (ImageView) getViewById(R.id.mTogBtn);
        mBtnSave = (Button) getViewById(R.id.btn_save);

        // The card must arrive under this key in the bundle; every row below reads from it.
        cardInfo = (CreditCardInfo) bundle.getSerializable("card_content");

        lrt_cardNo.setRightText(CardTools.hideCardNumWithStar(cardInfo.getAccount_no()));
        lrt_phone.setRightText(cardInfo.getMobile());
        lrt_bankName.setRightText(cardInfo.getBank_name());
        // Hidden by default and shown only for a card with an effective date whose reminder switch
        // is "1".
        ll_creditWarn.setVisibility(View.GONE);
        // A card without an effective date gets the ll_isCredit section hidden and none of the
        // reminder values filled in, so date and dayCount stay null.
        if (TextUtils.isEmpty(cardInfo.getEffective_date())) {
            ll_isCredit.setVisibility(View.GONE);
        } else {
            lrt_useful.setRightText(cardInfo.getEffective_date());
            if ("1".equals(cardInfo.getWarn_switch())) {
                mTogBtnIv.setSelected(true);
                ll_creditWarn.setVisibility(View.VISIBLE);

                String repayment_date = cardInfo.getRepayment_date();
                // Keeps the text between "月" and the last character, for example "每月15日": indexOf
                // gives 1, so substring(2, 3) yields "15".
                date = repayment_date.substring(repayment_date.indexOf("月") + 1, repayment_date.length() - 1);
                // Without "月", indexOf is -1 and the substring above starts at 0 and only drops
                // the last character, so "15日" still gives date "15", while the field shows the
                // stored text unchanged.
                if (repayment_date.contains("月")){
                    et_Date.setText(date + "日");
                }else {
                    et_Date.setText(repayment_date);
                }
                dayCount = cardInfo.getWarn_day();
                // The "天" suffix is for display only; dayCount keeps the bare value that is later
                // sent to the server.
                et_dayCount.setText(dayCount + "天");
            } else {
                mTogBtnIv.setSelected(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightText(mContext.getString(R.string.credit_card_unbind));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialog(mContext)
                        .setMessage(getString(R.string.dialog_unbind_ward))
                        .setNegativeButton(getString(R.string.dialog_unbind_cancle_btn), null)
                        .setPositiveButton(getString(R.string.dialog_unbind_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the positive button of the dialog triggers the unbind
                                // request.
                                delCreditCardApi(cardInfo.getAccount_no());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mTogBtnIv.setOnClickListener(this);
        setViewOnclickListener(R.id.et_refund_date, this);
        setViewOnclickListener(R.id.et_day_count, this);
        mBtnSave.setOnClickListener(this);

        // Starts disabled so the toggle cannot be flipped until the save button switches the
        // screen into edit mode, where it is enabled.
        mTogBtnIv.setEnabled(false);
    }

    /**
     * Shows the repayment-day wheel with entries "1" to "31". The picker is built once and cached
     * in pvCustomOptions; its layout callback captures the list from that first build, so later
     * calls only pass a fresh, equal list to setPicker.
     */
    private void showTimePickerView() {
        // 选项1
        final ArrayList<String> days = new ArrayList<>();
        // i is incremented before it is added, so the list holds "1".."31" rather than "0".."30".
        for (int i = 0; i < 31; ) {
            ++i;
            days.add(i + "");
        }

        if (pvCustomOptions == null) {
            // The library's select callback is left empty; the choice is read by the custom
            // confirm button set up below instead.
            pvCustomOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {}
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                @Override
                public void customLayout(View v) {
                    final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                    tvTitle.setText("");
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_confirm);
                    final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                    final WheelViewCustom wheelViewCustom = (WheelViewCustom) v.findViewById(R.id.wheelViewCustom);
                    wheelViewCustom.setCyclic(false);

                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the last scrolled position; if the wheel was never scrolled
                            // currTimeId is still 0 and the date becomes "1". The field then shows
                            // bare digits, without the "日" suffix initView adds.
                            date = days.get(currTimeId);
                            et_Date.setText(days.get(currTimeId));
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
                    //设置adapter
                    wheelViewCustom.setAdapter(new WheelAdapter() {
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
                    //滑动监听
                    wheelViewCustom.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            // Tracks the position while scrolling; nothing is committed until the
                            // confirm button is pressed.
                            currTimeId = index;
                        }
                    });
                }
            }).build();
        }
        pvCustomOptions.setPicker(days);
        pvCustomOptions.show();
    }

    /**
     * Same construction as showTimePickerView but for the advance-day count, with entries "1" to
     * "20", cached in pvCustomOptions2 and writing dayCount and et_dayCount from currDayId.
     */
    private void showDayPickerView() {
        // 选项1
        final ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < 20; ) {
            ++i;
            days.add(i + "");
        }

        if (pvCustomOptions2 == null) {
            pvCustomOptions2 = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                @Override
                public void customLayout(View v) {
                    final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                    tvTitle.setText("");
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_confirm);
                    final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                    final WheelViewCustom wheelViewCustom = (WheelViewCustom) v.findViewById(R.id.wheelViewCustom);
                    wheelViewCustom.setCyclic(false);

                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with the date picker, the field is set without the "天" suffix
                            // shown by initView.
                            dayCount = days.get(currDayId);
                            et_dayCount.setText(days.get(currDayId));
                            pvCustomOptions2.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvCustomOptions2.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    //设置adapter
                    wheelViewCustom.setAdapter(new WheelAdapter() {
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
                    //滑动监听
                    wheelViewCustom.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            currDayId = index;
                        }
                    });
                }
            }).build();
        }
        pvCustomOptions2.setPicker(days);
        pvCustomOptions2.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTogBtn:
                // Flips the reminder state and shows or hides the date and day fields to match;
                // the state itself is read later by the save validation and updateCreditCard.
                mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
                if (mTogBtnIv.isSelected()){
                    ll_creditWarn.setVisibility(View.VISIBLE);
                }else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
                break;
            case R.id.et_refund_date:
                // Outside edit mode tapping the fields does nothing; in edit mode the soft
                // keyboard is hidden before the picker is shown.
                if (canUpdate) {
                    ABAppUtil.hideSoftInput(mContext);
                    showTimePickerView();
                }
                break;
            case R.id.et_day_count:
                if (canUpdate) {
                    ABAppUtil.hideSoftInput(mContext);
                    showDayPickerView();
                }
                break;
            case R.id.btn_save:
                // First press only switches into edit mode: it enables the toggle and relabels the
                // button without sending anything.
                if (!canUpdate) {
                    canUpdate = true;
                    mTogBtnIv.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // Every early return tracks the click itself because the tracking call after
                    // the switch is skipped.
                    return;
                }
                // Date and day count are required only when the reminder is on; with it off the
                // request is sent without them.
                if (mTogBtnIv.isSelected()){
                    if (TextUtils.isEmpty(date)){
                        showToast("请选择还款日期");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (TextUtils.isEmpty(dayCount)){
                        showToast("请选择提前天数");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                updateCreditCard();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Posts the card's reminder settings: warnSwitch is "1" or "0" from the toggle, and
     * repaymentDate and warnDay are added only when it is "1". The server's errMsg is shown on
     * every parsed reply and the screen closes only on success; network errors and unparsable
     * replies each show their own message.
     */
    public void updateCreditCard() {
        // Without an account number there is nothing to update, so no request is made and no
        // progress dialog is opened.
        if (TextUtils.isEmpty(cardInfo.getAccount_no())) {
            showToast("获取卡信息失败");
            return;
        }

        showProgressDialog();
        // Starts from the common request parameters and adds the merchant number of the stored
        // user.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", cardInfo.getAccount_no());
        params.put("warnSwitch", mTogBtnIv.isSelected() ? "1" : "0");
        if (mTogBtnIv.isSelected()){
            params.put("repaymentDate", date);
            params.put("warnDay", dayCount);
        }
        OkHttpClientManager.postAsyn(ApiUtil.update_credit_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();

                    // A reply that does not parse, or has no header, throws into the catch below
                    // and shows the generic data error.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Asks the server to unbind the given account for the current merchant. A failed reply shows
     * the server's errMsg, a successful one shows a local success message and closes the screen.
     */
    private void delCreditCardApi(String accountNo) {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", accountNo);

        OkHttpClientManager.postAsyn(ApiUtil.del_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog also goes away when the reply cannot be
                // read.
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);

                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        showToast(getString(R.string.credit_card_unbind_success));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.del_credit_card_url);

    }

}
