/*
 * Drives the merchant's "my" tab. initView fills the rows from the cached UserData, registers a
 * local broadcast receiver and starts async POSTs whose callbacks write results back into UserData
 * or the rows. Most row taps first pass isStatusNormal, which allows navigation only when the
 * cached merchant status is "4". That status is refreshed by getMerStatus from onResume, so a tap
 * made before the response arrives is judged on the previous value. The receiver, registered in
 * initView and removed in onDestroy, carries sign-in results, the message red-dot state and the
 * time-limited activity menu flags.
 */
package com.albeza.albeza_shop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.HappyReturnActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyBusinessInfoAct;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.PurchaseOrderAct;
import com.albeza.albeza_shop.activity.RecevingAddressAct;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.NewActivityRewardInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * mContext, bundle, getViewById, setViewOnclickListener, goActivity and the progress, dialog and
 * toast helpers used throughout are inherited, not declared here.
 */
@SensorsDataFragmentTitle(title = "我的")
public class MyFragment extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Rows bound in initView; the settle card, business address, clerk manage and contact rows are
     * wired by id in eventOnClick, and hv_more is declared further down.
     */
    private HorizontalItemView hv_receiveNote, hv_receiveService, hv_clerk, hv_merchantNews, hv_helpCenter, hv_set, hv_shoppingAddress, hv_devOrder, hv_refundAlert, hv_timeLimitedMove, hv_bindingOffical, hv_capial_loss;
    private Button btn_sign;
    private TextView tv_phone, tv_balance;
    private View balanceView;
    private String balance;
    private int bpid;
    /**
     * Filled by reqAccInfo just before it is handed to ServerSettleActivity.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    private ImageView iv_vipcharge_flag;
    /**
     * Both flags start at "0" and are overwritten only by the is_show_user_clickmenu broadcast.
     * xhlfLightStatus then decides in onClick whether the menu click is reported before the
     * activity details are loaded.
     */
    private String xhlfMenuStatus = "0"; //限时活动是否显示 0：否
    private String xhlfLightStatus = "0";//限时活动是否显示提示图标 0：否

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_super;
    }

    @Override
    protected void initView() {
        // The receiver's handlers use btn_sign, hv_merchantNews and hv_timeLimitedMove, which are
        // bound a few lines later. Local broadcasts are delivered through the main-thread handler,
        // so none can arrive before initView returns.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.albeza.sign.succ");
        // The MessageActivity class name doubles as an action string; its "tag" extra of "red" or
        // "no_red" switches the message icon.
        filter.addAction(MessageActivity.class.getName());
        filter.addAction("com.cn.albeza.profit");
        filter.addAction("is_show_user_clickmenu");//限时活动显示状态
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        tv_phone = getViewById(R.id.tv_my_phone);
        hv_receiveNote = getViewById(R.id.hv_receive_note);
        hv_receiveService = getViewById(R.id.hv_receive_serve);
        hv_timeLimitedMove = getViewById(R.id.hv_time_limited_move);
        // The alert icon is prepared and turned on, but the row stays hidden until a broadcast
        // arrives whose "tag" is not "0".
        hv_timeLimitedMove.setAlertIv(R.drawable.my_time_limited_move);
        hv_timeLimitedMove.showAlertIv(true);
        hv_timeLimitedMove.setVisibility(View.GONE);

        hv_merchantNews = getViewById(R.id.hv_merchant_news);
        hv_helpCenter = getViewById(R.id.hv_help_center);
        hv_set = getViewById(R.id.hv_set);
        hv_more = getViewById(R.id.hv_more);
        hv_shoppingAddress = getViewById(R.id.hv_shopping_address);
        hv_devOrder = getViewById(R.id.hv_dev_order);
        hv_bindingOffical = getViewById(R.id.hv_bindingOffical);
        hv_capial_loss = getViewById(R.id.hv_capial_loss);
        btn_sign = getViewById(R.id.btn_sign);
        hv_refundAlert = getViewById(R.id.hv_refund_alert);
        hv_refundAlert.showAlertIv(true);
        // The masked phone is set again in onResume, so a phone change made elsewhere shows up on
        // return.
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        hv_refundAlert.showAlertIv(false);
        iv_vipcharge_flag = getViewById(R.id.iv_vipcharge_flag);
        // Must run after btn_sign is bound, because it enables, relabels or hides that button.
        isShowSignBtn();
        // Both counts are stored per phone number. When the "_last" count is greater than the
        // plain count, the red-dot icon is used; for example 12 against 10 gives the red dot,
        // while 10 against 10 gives the plain icon.
        if (PreferenceUtils.getIntParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone())
                > PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone())) {
            hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
        } else {
            hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
        }
        // Only the exact string "1" shows the shopping address row; null or any other value hides
        // it. The device order row below follows the same rule.
        if ("1".equals(UserData.getUserDataInSP().getReceiveAddress())) {
            hv_shoppingAddress.setVisibility(View.VISIBLE);
        } else {
            hv_shoppingAddress.setVisibility(View.GONE);
        }
        if ("1".equals(UserData.getUserDataInSP().getSnApplyOrder())) {
            hv_devOrder.setVisibility(View.VISIBLE);
        } else {
            hv_devOrder.setVisibility(View.GONE);
        }
        // Uses the cached vipShow value for now; getMerStatus redraws the flag once fresh status
        // arrives.
        refreshMerVipStatus();
        // The same call is repeated whenever the fragment is shown again, in onHiddenChanged.
        ProfitUtil.reqUserCenter(mContext, 1);
        //请求查询是否有在见行交易
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            getZjxStatus();
        }
    }

    //请求查询是否有在见行交易
    public void getZjxStatus() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("merNo", UserData.getUserDataInSP().getMerchantNo());//商户号
        map.put("source", "5");
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);

            }

            @Override
            public void onResponse(String result) {
                LogUtils.d("zjx_status_url: response= " + result);
                dismissProgressDialog();
                if (result != null && !TextUtils.isEmpty(result)) {
                    try {
                        Gson g = new Gson();
                        JsonHeader head = g.fromJson(result, JsonHeader.class);

                        // A response with no header, or with a body that lacks any of the four
                        // keys, throws and is caught below. All four values are read before any is
                        // stored, so in that case neither UserData nor the row changes.
                        if (head.getHeader().getSucceed()) {
                            JSONObject data=new JSONObject(result);
                            JSONObject jb = data.getJSONObject("body");
                            boolean alert = jb.getBoolean("alert");
                            boolean everyTimes = jb.getBoolean("everyTimes");
                            boolean merJzx = jb.getBoolean("merJzx");
                            boolean status = jb.getBoolean("status");
                            UserData userData = UserData.getUserDataInSP();
                            userData.setZjx_alert(alert);
                            userData.setZjx_everyTimes(everyTimes);
                            userData.setZjx_merJzx(merJzx);
                            userData.setZjx_status(status);
                            userData.saveUserInfo();
                            if (status) {//控制资金损失入口显示
                                hv_capial_loss.setVisibility(View.VISIBLE);
                            } else {
                                hv_capial_loss.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.zjx_status_url);
    }

    //刷新vip标志显示隐藏
    private void refreshMerVipStatus() {
        if ("1".equals(UserData.getUserDataInSP().getVipShow())) {
            iv_vipcharge_flag.setVisibility(View.VISIBLE);
        } else {
            iv_vipcharge_flag.setVisibility(View.GONE);
        }
    }

    /**
     * The button is shown only when the rebate switch is "1". It reads the static
     * SignDialogUtil.remaining: 0 disables it with the "signed in" label, and any other value,
     * negative included, enables it. The receiver repeats this logic for sign-in results, so the
     * two must stay in step.
     */
    private void isShowSignBtn() {
        if ("1".equals(UserData.getUserDataInSP().getShowSuperRebate())) {//返现补贴开关，是否显示签到按钮
            int remaining = SignDialogUtil.remaining;
            if (remaining == 0) { //签到的时候的条件就是 remaining==0
                btn_sign.setEnabled(false);
                btn_sign.setText(getString(R.string.signed_in));
            } else {
                btn_sign.setEnabled(true);
                btn_sign.setText(getString(R.string.sign));
            }
            btn_sign.setVisibility(View.VISIBLE);
        } else {
            btn_sign.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        hv_receiveNote.setOnClickListener(this);
        hv_receiveService.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        setViewOnclickListener(R.id.hv_time_limited_move, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        setViewOnclickListener(R.id.hv_settle_card, this);
        setViewOnclickListener(R.id.hv_business_address, this);
        setViewOnclickListener(R.id.hv_shopping_address, this);
        setViewOnclickListener(R.id.hv_dev_order, this);
        setViewOnclickListener(R.id.hv_bindingOffical, this);
        setViewOnclickListener(R.id.hv_capial_loss, this);
        setViewOnclickListener(R.id.hv_clerk_manage, this);
        getViewById(R.id.hv_contact_we).setOnClickListener(this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MoreActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isShowSignBtn();
        } else {
            ProfitUtil.reqUserCenter(mContext, 1);
            //请求查询是否有在见行交易
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                getZjxStatus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hv_capial_loss://资金损失
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(CapialLossActivity.class);
                break;
            case R.id.hv_bindingOffical://绑定公众号
                // bundle is the inherited field, replaced on each click that needs arguments.
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.binding_offical_account);
                bundle.putString("title", getString(R.string.binding_offical_account));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.btn_sign://返现签到
                if (!isStatusNormal()) {
                    break;
                }
                SignDialogUtil.getInstance().sign(mContext);
                break;
            case R.id.hv_receive_note://收款记录
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(RecordActivity.class);
                break;
            case R.id.hv_receive_serve://开通收款服务
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(CollectionServeActivity.class);
                break;
            case R.id.hv_refund_alert://信用卡还款预警
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(MyCardActivity.class);
                break;
            case R.id.hv_time_limited_move://限时活动
                if (!isStatusNormal()) {
                    break;
                }
                // When the light flag is "1", the click is reported first and reqUserClickMenu
                // then opens the activity. Any other value, including null from a broadcast
                // without "text", loads the activity directly.
                if ("1".equals(xhlfLightStatus)) {
                    reqUserClickMenu();
                } else {
                    getNewActivityRewardApi();
                }
                break;
            case R.id.hv_clerk_manage://店员管理
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(ClerkManageActivity.class);
                break;
            case R.id.hv_merchant_news://商家消息
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(MessageActivity.class);
                break;
            case R.id.hv_help_center:
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.hv_set://设置
                goActivity(SetupActivity.class);
                break;
            case R.id.hv_contact_we://联系我们
                // Without a merchant number the help dialog opens with null content straight away;
                // otherwise getHelpApi fetches the text first.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())
                        ) {
                    DialogUtils.showHelpDialog(mContext, null);
                } else {
                    //没有电话就显示取消，有要去拨打电话
                    getHelpApi();
                }
                break;
            case R.id.hv_settle_card:// 结算卡
                if (!isStatusNormal()) {
                    break;
                }
                // The "hv_settle_card" flag falls through reqAddress's checks to reqAccInfo, which
                // fetches account data before opening the settlement screen.
                reqAddress("hv_settle_card");
                break;
            case R.id.hv_business_address://商家地址
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(MyBusinessInfoAct.class);
                break;
            case R.id.hv_shopping_address://收货地址
                if (!isStatusNormal()) {
                    break;
                }
                goActivity(RecevingAddressAct.class);
                break;
            case R.id.hv_dev_order://我的订单
                if (!isStatusNormal()) {
                    break;
                }
                bundle = new Bundle();
                // PurchaseOrderAct receives intentType "1".
                bundle.putString("intentType", "1");
                goActivity(PurchaseOrderAct.class, bundle);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private HorizontalItemView hv_more;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Queries the account balance keyed by merchant number as userId, with fixed account type,
     * owner, subject and currency codes. A successful response's body is parsed inside its own try
     * block.
     */
    private void reqBalance() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("userId", UserData.getUserDataInSP().getMerchantNo());
        map.put("accountType", "M");
        map.put("selectType", "2");
        map.put("accountNo", "");
        map.put("accountOwner", "000001");
        map.put("cardNo", "");
        map.put("subjectNo", "224101001");
        map.put("currencyNo", "1");
        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    final Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);

                    if (jsonHeader.getHeader().getSucceed()) {// 请求成功
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject2 = jsonObject.getJSONObject("body");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.account_balance_url);
    }

    // 获取信用卡预警状态
    public void getWarnCreditCard() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);

                    if (jsonHeader.getHeader().getSucceed()) {// 请求成功
                        JSONObject json = new JSONObject(response);
                        // org.json's getBoolean accepts a JSON boolean or the strings "true" and
                        // "false". Any other value throws and is caught below, leaving the icon
                        // unchanged.
                        boolean isWarnCreditCard = json.getBoolean("body");
                        hv_refundAlert.showAlertIv(isWarnCreditCard);
                        LogUtils.d("showPoint : getWarn = " + isWarnCreditCard);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getWarnCreditCard() " + getString(R.string.exception_getdata));
                }
            }
        });
    }
    //上报限时活动菜单点击，之后打开活动详情
    private void reqUserClickMenu() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("menuCode", "xhlf");//菜单编码
        OkHttpClientManager.postAsyn(ApiUtil.user_clickMenu, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);

                    if (jsonHeader.getHeader().getSucceed()) {// 请求成功
                        getNewActivityRewardApi();
                    } else {
                        getNewActivityRewardApi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                    getNewActivityRewardApi();
                }
            }
        }, ApiUtil.user_clickMenu);
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            getWarnCreditCard();// 获取信用卡预警状态
            getBonusCount();//获取待解冻金额
            getMerStatus();//确定商户状态之后显示
        }
    }

    /**
     * Network errors are silent apart from dismissing the progress dialog. On success both status
     * and vipShow are saved before refreshMerVipStatus reads vipShow back, so the flag reflects
     * the new value.
     */
    private void getMerStatus() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    LogUtils.d("getMerStatusApi ：response = " + response);
                    MerStatusModel merStatusModel = new Gson().fromJson(response, MerStatusModel.class);
                    if (merStatusModel.getHeader().getSucceed()) {
                        UserData userData = UserData.getUserDataInSP();
                        userData.setMerStatus(merStatusModel.getBody().getStatus());
                        userData.setVipShow(merStatusModel.getBody().getVipYxShow());
                        userData.saveUserInfo();
                        refreshMerVipStatus();//刷新vip标志显示隐藏
                    } else {
                        Toast.makeText(mContext, merStatusModel.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast("数据异常");
                }
            }
        });
    }

    //获取待解冻余额
    private void getBonusCount() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {// 请求成功
                        JSONObject json = new JSONObject(response);
                        JSONObject body = json.getJSONObject("body");
                        double usableMoney = body.getDouble("money");
                        PreferenceUtils.saveParam("key_bonuscount", MathUtil.twoNumber(usableMoney));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Only a cached status of exactly "4" passes; null or any other value shows a dialog and
     * returns false. With no merchant number the generic dialog is used. Otherwise the exam dialog
     * gets the status, so status "2" calls showExamDialog(mContext, "2") and returns false.
     */
    private boolean isStatusNormal() {//商户状态不正常时提示完善资料
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * On success with a non-null itemPrayer list, the list travels as a Serializable under
     * "account", with tag "success" and showRight, to ServerSettleActivity. A null list does
     * nothing and shows no toast. The cast works because Gson builds an ArrayList for List fields.
     */
    private void reqAccInfo() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.merAccInfo_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    final Gson gson = new Gson();
                    ServerPhotoInfo info = gson.fromJson(response, ServerPhotoInfo.class);
                    if (info.getHeader().isSucceed()) {// 请求成功
                        listPrayerBean = info.getBody().getItemPrayer();
                        if (listPrayerBean != null) {
                            bundle = new Bundle();
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("tag", "success");
                            bundle.putString("showRight", "showRight");
                            goActivity(ServerSettleActivity.class, bundle);
                        }
                    } else {// 请求失败
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.merAccInfo_url);
    }

    /**
     * Initialised with the fragment instance, so it already exists when initView registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-reads the static remaining count after a sign-in, then refreshes the saved bonus
            // count.
            if ("com.cn.albeza.sign.succ".equals(action)) {
                int remaining = SignDialogUtil.remaining;
                if (remaining == 0) {
                    btn_sign.setEnabled(false);
                    btn_sign.setText(getString(R.string.signed_in));
                } else {
                    btn_sign.setEnabled(true);
                    btn_sign.setText(getString(R.string.sign));
                }
                getBonusCount();//更新待解冻余额
            } else if (MessageActivity.class.getName().equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // A tag other than "red" or "no_red", including null, leaves the icon as it is.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
                }
            } else if ("com.cn.albeza.profit".equals(action)) {
                // 此处不做处理
            } else if ("is_show_user_clickmenu".equals(action)) {//限时活动显示状态
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // Missing extras come through as null. A null tag is not "0", so the row is shown;
                // a null text is not "0", so the alert icon is shown.
                xhlfMenuStatus = intent.getStringExtra("tag");
                xhlfLightStatus = intent.getStringExtra("text");
                if ("0".equals(xhlfMenuStatus)) {
                    hv_timeLimitedMove.setVisibility(View.GONE);
                } else {
                    hv_timeLimitedMove.setVisibility(View.VISIBLE);
                }
                if ("0".equals(xhlfLightStatus)) {
                    hv_timeLimitedMove.showAlertIv(false);
                } else {
                    hv_timeLimitedMove.showAlertIv(true);
                }
            }
        }
    };

    /**
     * Shows progress, then copies ten body fields into a new bundle (proportion as an int, the
     * rest as strings) and opens HappyReturnActivity. A failed header shows errMsg, and a parse
     * error shows the generic data exception toast.
     */
    private void getNewActivityRewardApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.activity_newActivityReward, map
                , new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            NewActivityRewardInfo info = new Gson().fromJson(response, NewActivityRewardInfo.class);
                            if (info.getHeader().getSucceed()) {
                                // This local bundle shadows the inherited field, which keeps
                                // whatever an earlier click left there.
                                Bundle bundle = new Bundle();
                                bundle.putString("activeRules", info.getBody().getActiveRules());//活动规则
                                bundle.putString("activeExplain", info.getBody().getActiveExplain());//活动说明
                                bundle.putString("activityTargetStatus", info.getBody().getActivityTargetStatus());//是否达成
                                bundle.putString("rewardAccountStatus", info.getBody().getRewardAccountStatus());//奖励是否入账
                                bundle.putString("totalAmount", info.getBody().getTotalAmount());//累计金额
                                bundle.putString("targetAmount", info.getBody().getTargetAmount());//目标金额
                                bundle.putString("rewardAmount", info.getBody().getRewardAmount());//奖励金额
                                bundle.putInt("proportion", info.getBody().getProportion());//进度
                                bundle.putString("rewardStartTime", info.getBody().getRewardStartTime());//奖励开始时间
                                bundle.putString("rewardEndTime", info.getBody().getRewardEndTime());//奖励结束时间
                                goActivity(HappyReturnActivity.class, bundle);
                            } else {
                                showToast(info.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }

                    }
                }, ApiUtil.activity_newActivityReward);
    }

    //获取联系我们信息
    private void getHelpApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    final Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {// 请求成功
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonbody = jsonObject.getJSONObject("body");
                        String information = jsonbody.getString("Information");
                        DialogUtils.showHelpDialog(mContext, information);
                    } else {// 请求失败，显示默认的
                        DialogUtils.showHelpDialog(mContext, null);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }

            }
        });

    }

    /**
     * Only "hv_settle_card" is passed in this class, and it reaches reqAccInfo. Any flag other
     * than the two checked here takes that same network path, while the two checked flags dismiss
     * progress and navigate directly.
     */
    private void reqAddress(final String flag) {
        if (TextUtils.equals(flag, "hv_apply_devices")) {
            dismissProgressDialog();
            goActivity(ApplyDeviceActivity.class);
        } else if (TextUtils.equals(flag, "hv_business_address")) {
            dismissProgressDialog();
            goActivity(MyBusinessInfoAct.class);
        } else {
            //联网获取信息
            reqAccInfo();
        }

    }
}
