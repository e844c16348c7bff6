/*
 * Lets a merchant order one purchase-mall product, passed in as a MacTransDetInfo.BodyBean, by
 * choosing colour, size, quantity and delivery address, then hands the new order to a payment
 * screen. initView fills the product, minimum-quantity and price views and starts an asynchronous
 * address lookup. eventOnClick builds the colour and size grids. The plus, reduce and manual-entry
 * controls keep mDevBuyNumber, the displayed count and the total in step. On submit,
 * createGoodOrder posts an hmac-signed request and opens PayModeAct with the returned order
 * number. The pay button stays disabled from submission until that request fails or the payment
 * screen returns.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.DevSubmitColorGirdAdapter;
import com.albeza.albeza_shop.adapter.DevSubmitSizeGirdAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AddressInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MacTransDetInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.MyGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function : 采购商城-提交订单
 */

public class DevPurDetSubmitOrderV3Act extends BaseActivity {
    /**
     * Request code for the address picker; onActivityResult reads the chosen address back under
     * this code.
     */
    private static final int REQUESTCODE = 1001;// 收货地址请求码
    /**
     * Request code for the payment screen; returning from it re-enables the submit button whatever
     * the result.
     */
    private static final int PAY_REQUESTCODE = 1002;// 支付请求码
    /**
     * Product read from the launch bundle; initView, eventOnClick and createGoodOrder use it
     * without a null check, so the caller must supply it.
     */
    private MacTransDetInfo.BodyBean macTransDetInfo = null;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_address_phone)
    TextView tvAddressPhone;
    @BindView(R.id.tv_address_content)
    TextView tvAddressContent;
    @BindView(R.id.tv_count_pric)
    TextView tvCountPric;
    @BindView(R.id.ll_replace_adderss)
    LinearLayout llReplaceAdderss;
    @BindView(R.id.tv_submit_dev_pric)
    TextView tvSubmitDevPric;
    @BindView(R.id.ll_dev_color)
    LinearLayout llDevColor;
    @BindView(R.id.ll_dev_size)
    LinearLayout llDevSize;
    @BindView(R.id.ll_add_address)
    LinearLayout llAddAddress;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.rl_dispatching_mode)
    RelativeLayout rlDispatchingMode;
    @BindView(R.id.rl_express_cost)
    RelativeLayout rlExpressCost;
    @BindView(R.id.tv_express_cost)
    TextView tvExpressCost;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_submit_dev_name)
    TextView tvSubmitDevName;
    @BindView(R.id.tv_pay_pric)
    TextView tvPayPric;
    @BindView(R.id.mer_screen_top_view)
    View merScreenTopView;
    @BindView(R.id.btn_submit_pay)
    Button btnSubmitPay;
    @BindView(R.id.tv_dev_buy_number)
    TextView tvDevBuyNumber;
    @BindView(R.id.tv_state_number)
    TextView tvStateNumber;
    @BindView(R.id.iv_submit_plus)
    ImageView ivSubmitPlus;
    @BindView(R.id.iv_submit_pos)
    ImageView ivSubmitPos;
    @BindView(R.id.iv_submit_reduce_gray)
    ImageView ivSubmitReduceGray;
    @BindView(R.id.gv_dev_color)
    MyGridView devColorGridView;
    @BindView(R.id.gv_dev_size)
    MyGridView devSizeGridView;
    @BindView(R.id.tv_dispatching_mode)
    TextView tvDispatchingMode;

    private DevSubmitColorGirdAdapter colorGirdAdapterr;
    private DevSubmitSizeGirdAdapter sizeGirdAdapter;

    /**
     * Request parameters; each request method clears the old map and then replaces it with a fresh
     * one from ApiUtil.getParams().
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * In plain mode this is the count itself, except that it starts at 1 while the screen starts
     * at the minimum. In multiple mode it is a multiplier, and the count is mDevBuyNumber *
     * mMinimum.
     */
    private int mDevBuyNumber = 1;                  // 需要购买商品的数量
    /**
     * Set only by llAddAddressShow; while it is empty, the submit handler refuses to create an
     * order.
     */
    private String mAddress = "";                   // 收货地址
    private String mRemark;                         // 备注
    /**
     * Compared against "1" to choose between multiplier counting and plain counting in the
     * quantity handlers.
     */
    private String mIsMulti = "0";                  // 是否按倍数下单：1-按倍数下单 0-非按倍数倍数下单
    private int mMinimum = 1;                       // 最小起订量
    /**
     * Unit price as text; it is parsed with Double.valueOf each time a total is computed, so it
     * must hold a decimal number.
     */
    private String mDevPric = "0.00";
    /**
     * Last computed total, count times unit price as a double turned into text by String.valueOf;
     * it is also passed on as the payment amount.
     */
    private String mDevCountPric = "0.00";
    private String mPric = "0.00";                  // 商品单价
    private String mKuaiDiPric = "0.00";            // 快递费
    /**
     * Shared by the two delivery-mode dialogs so that their click listeners can dismiss the dialog
     * they created.
     */
    private Dialog dialog;
    private AlertDialog.Builder builder;
    private String mDispatchingMode = "1";          // 配送方式 1:快递配送 2:线下自提
    private String mGoodsPpriceId = "";

    // 颜色和尺寸
    private List<String> colorList;
    private List<String> mSizeList;
    private String mDevColor = "";
    private String mDevSize = "";

    /**
     * Count text captured when submitting; it is sent as "num" and is part of the hmac source.
     */
    private String mBuyNumber;
    private String mAddresMobile;
    private String mAddresName;
    private String mDesc;

    /**
     * Address currently shown. queryAddressList or the address-picker result fills it, and
     * llAddAddressShow reads it.
     */
    private AddressInfo.BodyBean tempAddInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_order_v3;
    }

    @Override
    public void initView() {
        // Registers with AppManager, then reads the product bean from the bundle; the cast fails
        // unless the "macTransDetInfo" extra is that bean.
        AppManager.addActivity(this);
        macTransDetInfo = (MacTransDetInfo.BodyBean) bundle.getSerializable("macTransDetInfo");

        // Starts with the add-address prompt; queryAddressList replaces it asynchronously once a
        // saved address arrives.
        llAddAddressShow(false);
        queryAddressList();

        if (!TextUtils.isEmpty(macTransDetInfo.getGoods_name())) {
            tvSubmitDevName.setText(macTransDetInfo.getGoods_name());
        }
        tvSubmitDevPric.setText("¥" + MoneyTools.string2BigDecimal(macTransDetInfo.getPrice().toString()));

        // 初始化最小起订量
        if (!TextUtils.isEmpty(macTransDetInfo.getMin_num())) {
            // Integer.valueOf throws on non-numeric text, so min_num must be digits when present;
            // otherwise the minimum stays 1.
            mMinimum = Integer.valueOf(macTransDetInfo.getMin_num());
        }

        // 初始化单价
        mDevPric = macTransDetInfo.getPrice();


        // 初始化规格数量
        if ("1".equals(mIsMulti)) {
            tvStateNumber.setText("起订量为" + mMinimum + "台 按倍数下单");
        } else {
            tvStateNumber.setText("起订量为" + mMinimum + "台");
        }
        // Shows the minimum as the starting count while mDevBuyNumber stays 1; the plus and reduce
        // handlers treat that 1 as "still at the minimum". Example: a minimum of 5 at price 20.0
        // gives a total of 100.0.
        tvDevBuyNumber.setText(mMinimum + "");
        mDevCountPric = String.valueOf(mMinimum * 1 * Double.valueOf(mDevPric));
        tvCountPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
        tvPayPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));

        if (!TextUtils.isEmpty(macTransDetInfo.getMainImg0())) {
            ImageLoaderUtils.loadBitmap(macTransDetInfo.getMainImg0(), ivSubmitPos);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void eventOnClick() {

        // Blank colours are dropped and the first remaining one is preselected. If no colour list
        // is present, or none are left, the colour row is hidden.
        colorList = new ArrayList<>();
        // 初始化颜色
        if (macTransDetInfo.getColor_list() == null) {
            llDevColor.setVisibility(View.GONE);
        }else {
            for (int i = 0; i < macTransDetInfo.getColor_list().size(); i++) {
                String color = macTransDetInfo.getColor_list().get(i).getColor();
                if (!TextUtils.isEmpty(color)) {
                    colorList.add(color);
                }
            }

            if (colorList.size() > 0) {
                mDevColor = colorList.get(0);
            } else {
                llDevColor.setVisibility(View.GONE);
            }

            colorGirdAdapterr = new DevSubmitColorGirdAdapter(mContext, colorList);
            devColorGridView.setAdapter(colorGirdAdapterr);
            devColorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            devColorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                    // Picking a colour rebuilds the size grid, and through setPrice recomputes the
                    // total from the count currently shown.
                    mDevColor = colorList.get(postion);
                    colorGirdAdapterr.setTempItem(postion);
                    updateDevSizeList(macTransDetInfo);
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, postion);
                }
            });
        }

        // The size list holds at most one entry, the product's single size; with none, the size
        // row is hidden and mDevSize keeps its previous value.
        mSizeList = new ArrayList<>();
        // 初始化尺寸
        if (!TextUtils.isEmpty(macTransDetInfo.getSize())) {
            mSizeList.add(macTransDetInfo.getSize());
        }
        if (mSizeList.size() > 0) {
            mDevSize = mSizeList.get(0);
            llDevSize.setVisibility(View.VISIBLE);
        } else {
            llDevSize.setVisibility(View.GONE);
        }

        sizeGirdAdapter = new DevSubmitSizeGirdAdapter(mContext, mSizeList);
        devSizeGridView.setAdapter(sizeGirdAdapter);
        devSizeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        devSizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                mDevSize = mSizeList.get(postion);
                sizeGirdAdapter.setTempItem(postion);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, postion);
            }
        });
    }

    @OnClick({R.id.btn_submit_pay, R.id.ll_replace_adderss, R.id.iv_submit_plus, R.id.ll_add_address, R.id.iv_submit_reduce_gray, R.id.rl_dispatching_mode, R.id.tv_dev_buy_number, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_submit_plus:
                int plusNumber = 0;
                if ("1".equals(mIsMulti)) {
                    // Multiple mode raises the multiplier first and then scales it: a minimum of 5
                    // with multiplier 1 becomes 2 × 5 = 10.
                    plusNumber = (++mDevBuyNumber) * mMinimum;
                } else {
                    // The initial 1 stands for the minimum already on screen, so the first press
                    // moves past it: a minimum of 5 gives 6, not 2.
                    if (mMinimum > 1 && 1 == mDevBuyNumber) {
                        mDevBuyNumber = mMinimum + 1;
                    } else {
                        mDevBuyNumber++;
                    }
                    plusNumber = mDevBuyNumber;
                }
                tvDevBuyNumber.setText(String.valueOf(plusNumber));
                // Total recomputed from the new count; for example, 6 at 20.0 gives 120.0.
                mDevCountPric = String.valueOf(plusNumber * Double.valueOf(mDevPric));
                tvCountPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
                tvPayPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));

                break;
            case R.id.iv_submit_reduce_gray:
                int reduceNumber = 0;
                if ("1".equals(mIsMulti)) {
                    // The multiplier never drops below 1, so in this mode the count never falls
                    // below the minimum.
                    if (mDevBuyNumber > 1) {
                        mDevBuyNumber--;
                    }

                    reduceNumber = (mDevBuyNumber) * mMinimum;
                } else {
                    // The first two branches clamp at the minimum: from the initial 1 with a
                    // minimum of 5 the count becomes 5, and at 5 it stays 5. Only larger counts
                    // step down by one, for example 7 to 6.
                    if (mMinimum > 1 && 1 == mDevBuyNumber) {
                        mDevBuyNumber = mMinimum;
                    } else if (mMinimum == mDevBuyNumber) {
                        mDevBuyNumber = mMinimum;
                    } else {
                        mDevBuyNumber--;
                    }
                    reduceNumber = mDevBuyNumber;
                }
                tvDevBuyNumber.setText(String.valueOf(reduceNumber));
                mDevCountPric = String.valueOf(reduceNumber * Double.valueOf(mDevPric));
                tvCountPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
                tvPayPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));

                break;
            case R.id.ll_add_address:
                bundle = new Bundle();
                bundle.putString("intent_flag", "commit_order");
                goActivityForResult(RecevingAddressAct.class, bundle, REQUESTCODE);
                break;
            case R.id.btn_submit_pay:
                // The count is taken from the display text, so it reflects both the buttons and
                // the manual-entry dialog.
                mBuyNumber = tvDevBuyNumber.getText().toString();

                // 收货地址
                if (TextUtils.isEmpty(mAddress)) {
                    showToast(getString(R.string.please_add_address));
                    return;
                }

                // Flag 2 makes the check show a toast when the receiver name is empty. The button
                // is disabled before the request so repeated taps send only one order, and each
                // failure path in createGoodOrder re-enables it.
                if (checkUpPwdWidget(2)) {
                    btnSubmitPay.setClickable(false);
                    createGoodOrder();
                }
                break;
            case R.id.tv_dev_buy_number:
                // Manual entry opens only in plain mode, where the typed value is the count itself
                // rather than a multiplier.
                if (!"1".equals(mIsMulti)) {
                    dialogShow();
                }
                break;
            case R.id.ll_replace_adderss:
                bundle = new Bundle();
                bundle.putString("intent_flag", "commit_order");
                goActivityForResult(RecevingAddressAct.class, bundle, REQUESTCODE);
                break;
        }
    }

    /**
     * Replaces the colour grid with an empty list whose listener only reports the tap to
     * analytics, so no colour can be chosen from that grid afterwards.
     */
    private void updateDevColorList(final MacTransDetInfo.BodyBean dataBean) {
        //初始化颜色
        colorList = new ArrayList<>();
        colorGirdAdapterr = new DevSubmitColorGirdAdapter(mContext, colorList);
        devColorGridView.setAdapter(colorGirdAdapterr);
        devColorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        devColorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, postion);
            }
        });
    }

    /**
     * The parameter shares the field's name and shadows it; the size is read from the bean passed
     * in.
     */
    private void updateDevSizeList(final MacTransDetInfo.BodyBean macTransDetInfo) {
        //初始化尺寸
        mSizeList = new ArrayList<>();
        if (!TextUtils.isEmpty(macTransDetInfo.getSize())) {
            mSizeList.add(macTransDetInfo.getSize());
        }
        if (mSizeList.size() > 0) {
            mDevSize = mSizeList.get(0);
            llDevSize.setVisibility(View.VISIBLE);
        } else {
            llDevSize.setVisibility(View.GONE);
        }
        // 更新价格
        setPrice();

        // A new adapter and listener are installed because mSizeList was replaced, and the old
        // adapter still holds the previous list.
        sizeGirdAdapter = new DevSubmitSizeGirdAdapter(mContext, mSizeList);
        devSizeGridView.setAdapter(sizeGirdAdapter);
        devSizeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        devSizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                mDevSize = mSizeList.get(postion);
                sizeGirdAdapter.setTempItem(postion);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, postion);
            }
        });
    }

    public void setPrice() {
        // Integer.parseInt throws if the shown count is not an integer. Besides both totals, this
        // method also rewrites the unit-price label from mDevPric.
        mDevCountPric = String.valueOf(Integer.parseInt(tvDevBuyNumber.getText().toString()) * Double.valueOf(mDevPric));
        tvCountPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
        tvPayPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
        tvSubmitDevPric.setText("¥" + MoneyTools.string2BigDecimal(mDevPric));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button is re-enabled before the result check, so leaving the payment screen with any
        // result frees it.
        if (requestCode == PAY_REQUESTCODE) {
            btnSubmitPay.setClickable(true);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    if (null != data) {
                        bundle = new Bundle();
                        bundle = data.getExtras();
                        // The picker returns the chosen address under "devPurInfo", and it
                        // replaces any address loaded by queryAddressList.
                        tempAddInfo = (AddressInfo.BodyBean) bundle.getSerializable("devPurInfo");
                        llAddAddressShow(true);
                    }
                    break;
                case PAY_REQUESTCODE:
                    btnSubmitPay.setClickable(true);
                    break;
            }
        }
    }

    /**
     * @Function: createGoodOrder()
     * @Description: 创建商城订单
     */
    private void createGoodOrder() {
        // Builds the order from the product bean, the captured count, the unit price, the shown
        // receiver name and phone, the chosen size and colour, and the remark text.
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("goodsCode", macTransDetInfo.getGoods_code());
        params.put("goodsId", macTransDetInfo.getId() + "");
        params.put("hpId", macTransDetInfo.getHp_id());
        params.put("num", mBuyNumber);
        params.put("price", mDevPric);
        params.put("receiver", tvAddressName.getText().toString());
        params.put("receiverPhone", tvAddressPhone.getText().toString());
        params.put("receiveAddress", mAddress);
        params.put("size", mDevSize);
        params.put("color", mDevColor);
        params.put("remark", etRemark.getText().toString());
        // The hmac is the MD5 of the merchant number, unit price, count and address joined in that
        // order with a fixed suffix. Changing the order or any of these values changes the
        // signature the server receives.
        String source = UserData.getUserDataInSP().getMerchantNo() + mDevPric + mBuyNumber + mAddress
                + "YOUR_HMAC_KEY";
        params.put("hmac", Md5.encode(source));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_create_good_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnSubmitPay.setClickable(true);
                DevPurDetSubmitOrderV3Act.this.showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                JsonHeader header;
                try {
                    // A response that Gson cannot parse is treated the same as one with no header.
                    header = new Gson().fromJson(response, JsonHeader.class);
                } catch (Exception e) {
                    header = null;
                }
                if (header == null || header.getHeader() == null) {
                    btnSubmitPay.setClickable(true);
                    DevPurDetSubmitOrderV3Act.this.showToast(getString(R.string.exception_getdata));
                    return;
                }
                if (!header.getHeader().getSucceed()) {
                    btnSubmitPay.setClickable(true);
                    DevPurDetSubmitOrderV3Act.this.showToast(header.getHeader().getErrMsg());
                    return;
                }

                // On success the body must contain orderNo. PayModeAct then opens with intentType
                // "0", the order number and the computed total, and the pay button stays disabled
                // until that screen returns.
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    JSONObject body = obj.getJSONObject("body");
                    String orderNo = body.getString("orderNo");

                    bundle = new Bundle();
                    bundle.putString("intentType", "0");
                    bundle.putString("orderNumber", orderNo);
                    bundle.putString("price", mDevCountPric);
                    goActivityForResult(PayModeAct.class, bundle, PAY_REQUESTCODE);
                    overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                } catch (Exception e) {
                    // If orderNo is missing or the body is not an object, the code ends up here,
                    // frees the button and shows no message.
                    btnSubmitPay.setClickable(true);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @Function: queryAddressList()
     * @Description: 查询收货地址列表
     */
    public void queryAddressList() {
        // Loads the merchant's saved addresses, signed with the MD5 of the merchant number plus a
        // fixed suffix, and preselects one for display.
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String source = UserData.getUserDataInSP().getMerchantNo()
                + "YOUR_HMAC_KEY";
        params.put("hmac", Md5.encode(source));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_query_address, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                DevPurDetSubmitOrderV3Act.this.showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // A missing header throws here, and the catch below swallows it, leaving the
                    // add-address prompt on screen.
                    if (!header.getHeader().getSucceed()) {
                        DevPurDetSubmitOrderV3Act.this.showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    AddressInfo addressInfo = gson.fromJson(response, AddressInfo.class);
                    List<AddressInfo.BodyBean> list;
                    list = addressInfo.getBody();
                    // A single address is used as it is. With several, the first one whose
                    // is_default is 1 wins. An empty list leaves the prompt unchanged.
                    if (list.size() != 0) {
                        if (list.size() == 1) {
                            tempAddInfo = list.get(0);
                        } else {
                            // 优先使用默认地址，没有则取第一条
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getIs_default() == 1) {
                                    tempAddInfo = list.get(i);
                                    break;
                                }
                            }
                            if (tempAddInfo == null) {
                                // Falls back to the first entry when no address was marked as
                                // default.
                                tempAddInfo = list.get(0);
                            }
                        }
                        if (tempAddInfo != null) {
                            llAddAddressShow(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param flag : 1-不提示, 其他-未填写收货人时提示
     */
    private boolean checkUpPwdWidget(int flag) {
        // Only the receiver name is checked and an empty name returns false; flag 1 suppresses the
        // toast, and any other value shows it.
        if (TextUtils.isEmpty(tvAddressName.getText().toString().trim())) {
            if (1 != flag) {
                showToast("请添加收货人地址");
            }
            return false;
        }
        return true;
    }

    private void llAddAddressShow(boolean isShowAddress) {
        // Passing true requires tempAddInfo to be set, because its fields are read without a null
        // check.
        if (isShowAddress) {
            llAddAddress.setVisibility(View.GONE);
            llReplaceAdderss.setVisibility(View.VISIBLE);
            tvAddressName.setText(tempAddInfo.getReceiver());
            tvAddressPhone.setText(tempAddInfo.getReceiver_phone());
            mAddress = tempAddInfo.getAddress();
            // An address with empty text switches back to the add prompt, and since mAddress is
            // now empty, the submit handler will refuse to order.
            if (!TextUtils.isEmpty(mAddress)) {
                tvAddressContent.setText("收货地址：" + mAddress);
            } else {
                llAddAddress.setVisibility(View.VISIBLE);
                llReplaceAdderss.setVisibility(View.GONE);
            }
        } else {
            llAddAddress.setVisibility(View.VISIBLE);
            llReplaceAdderss.setVisibility(View.GONE);
        }
    }

    private void dialogShow() {
        // The local dialog and builder shadow the fields of the same names, so this dialog is
        // separate from the delivery-mode dialogs.
        final Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_dev_add_dialog, null);
        final EditText number = (EditText) view.findViewById(R.id.et_number_dialog);
        final ImageView ivReduce = (ImageView) view.findViewById(R.id.iv_reduce_dialog);
        final ImageView ivPlus = (ImageView) view.findViewById(R.id.iv_plus_dialog);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btnClean = (Button) view.findViewById(R.id.btn_clean);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // The content view is replaced after show(), and clearing FLAG_ALT_FOCUSABLE_IM lets the
        // soft keyboard open for the EditText inside the AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The field starts from mDevBuyNumber, not from the displayed count.
        number.setText(String.valueOf(mDevBuyNumber));
        number.setSelection(number.getText().length());

        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etNumber = number.getText().toString();
                // An empty field makes reduce do nothing.
                if (TextUtils.isEmpty(etNumber)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    int iNumber = Integer.valueOf(etNumber);

                    // Uses the same clamping as the reduce button: with a minimum of 5, an entry
                    // of 1 becomes 5, 5 stays 5, and 7 becomes 6.
                    if (mMinimum > 1 && iNumber == 1) {
                        iNumber = mMinimum;
                    } else if (mMinimum == iNumber) {
                        iNumber = mMinimum;
                    } else {
                        iNumber--;
                    }
                    number.setText(String.valueOf(iNumber));
                    number.setSelection(number.getText().length());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etNumber = number.getText().toString();
                if (TextUtils.isEmpty(etNumber)) {
                    // An empty field counts as 0, so plus gives 1. With a minimum of 5, an entry
                    // of 1 is treated as the minimum, so plus gives 6.
                    etNumber = "0";
                }
                int iNumber = Integer.valueOf(etNumber);

                if (mMinimum > 1 && iNumber == 1) {
                    iNumber = mMinimum;
                }

                number.setText(String.valueOf(++iNumber));
                number.setSelection(number.getText().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etNumber = number.getText().toString();
                if (TextUtils.isEmpty(etNumber)) {
                    showToast("请输入购买数量");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    // Counts below the minimum are rejected and the dialog stays open;
                    // Integer.valueOf throws on text that is not a number.
                    if (mMinimum > Integer.valueOf(etNumber)) {
                        showToast("起订量为" + mMinimum);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    mBuyNumber = etNumber;

                    // The confirmed value becomes the plain count and the display, and the total
                    // is recomputed: 8 at 20.0 gives 160.0.
                    mDevBuyNumber = Integer.valueOf(etNumber);
                    tvDevBuyNumber.setText(etNumber);
                    mDevCountPric = String.valueOf(Integer.valueOf(etNumber) * Double.valueOf(mDevPric));
                    tvCountPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
                    tvPayPric.setText("¥" + MoneyTools.string2BigDecimal(mDevCountPric));
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnClean.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }

        });
    }

    /**
     * 配送方式选择
     */
    private void dialogDisModeShow() {
        // Lets the user choose between express delivery ("1", which shows the express-cost row)
        // and self pickup ("2", which hides it). Each choice dismisses the shared dialog field.
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dev_pur_dis_mode_dialog, null);
        TextView tvKuaidiMode = (TextView) view.findViewById(R.id.tv_duaidi_mode);   //快递配送
        TextView tvZitiMode = (TextView) view.findViewById(R.id.tv_ziti_mode);       //线下自提
        tvKuaidiMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDispatchingMode = "1";
                tvDispatchingMode.setText("快递配送");
                rlExpressCost.setVisibility(View.VISIBLE);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvZitiMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDispatchingMode = "2";
                tvDispatchingMode.setText("线下自提");
                rlExpressCost.setVisibility(View.GONE);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // The content view is set before show(), and the window is sized to 80% of the screen
        // width and 40% of its height, which getWidth and getHeight give in pixels.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // 获取屏幕尺寸,分辨率
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (0.8 * screenWidth); // 宽度
        lp.height = (int) (0.4 * screenHeight); // 高度
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * 线下自提弹框显示
     */
    private void dialogZiTiModeShow() {
        // Asks the user to confirm self pickup. Confirm disables the pay button and creates the
        // order directly, without the address and receiver checks that the pay button runs, and
        // cancel re-enables the button.
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dev_pur_ziti_dialog, null);
        Button btnClean = (Button) view.findViewById(R.id.btn_dev_screen_clean);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_screen_confirm);

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // 获取屏幕尺寸,分辨率
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (0.8 * screenWidth); // 宽度
        // This dialog is shorter than the delivery-mode one: 30% of the screen height at the same
        // 80% width.
        lp.height = (int) (0.3 * screenHeight); // 高度
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmitPay.setClickable(true);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the order request runs; createGoodOrder re-enables
                // the button on failure.
                btnSubmitPay.setClickable(false);
                // 创建订单
                createGoodOrder();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
