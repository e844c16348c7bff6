/*
 * Turns the VIP-charge screen's requests into form POSTs and sends the parsed replies back to one
 * view. Eight methods follow the same path. Each shows a progress dialog and posts the caller's
 * parameter map to a fixed ApiUtil URL through OkHttpClientManager.postAsyn. Its ResultCallback
 * then dismisses the dialog, parses the JSON text into a response bean and checks the bean's
 * header. A succeeding header hands the body or the whole bean to a matching view method. A
 * failing header shows the server's error message, and network errors, empty text and parse
 * exceptions show a message instead. The only state the callbacks share is the view given to the
 * constructor.
 */
package com.albeza.albeza_shop.activity.vipcharge;

import android.app.Activity;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.BillNoApiRsBean;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.VIPChargeCreateOrderRsBean;
import com.albeza.albeza_shop.model.VIPListRsBean;
import com.albeza.albeza_shop.model.VipChargeQueryOrderRsBean;
import com.albeza.albeza_shop.model.VipChargeSubNetPayRsBean;
import com.albeza.albeza_shop.model.VipChargeUserSubInfoRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class VipChargePresenter implements VipChargeContract.Presenter {
    private static final String TAG = "VipChargePresenter";

    /**
     * The single view that every callback reports to, set once in the constructor. A null view
     * makes the first request method throw NullPointerException at showBVProgressDialog.
     */
    private VipChargeContract.View mView;

    public VipChargePresenter(VipChargeContract.View view) {
        mView = view;
    }

    /**
     * Fetches the VIP service list and passes only the response body to getActivityVipListSuccess.
     * In this method and all the others, the Activity is used only to look up the network_err
     * string resource.
     */
    @Override
    public void getActivityVipList(final Activity mActivity, Map<String, String> params) {
        // The dialog is shown before the post, and each callback path then dismisses it exactly
        // once, whether the request fails, the text is empty or the parse throws.
        mView.showBVProgressDialog();
        // The reply comes back through the callback below: onError when the request fails,
        // onResponse with the raw body text otherwise.
        OkHttpClientManager.postAsyn(ApiUtil.VipList_api_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                // The error path closes the dialog just as the response path does, then shows the
                // localized network error text.
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // The dialog is closed before any parsing, so an exception raised later in the try
                // block still leaves it closed.
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                // An empty or null body returns here without any message, unlike the other
                // requests, which show their fixed error text in this case. TextUtils.isEmpty
                // returns true for null as well as for a zero-length string.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    // Gson.fromJson returns null for the JSON text null, which leads to the else
                    // branch below. Malformed JSON throws JsonSyntaxException, which lands in the
                    // catch.
                    VIPListRsBean rsBean = new Gson().fromJson(response, VIPListRsBean.class);
                    if (rsBean != null) {
                        // If getHeader() returns null, the call on it throws NullPointerException.
                        // The catch below reports that with the same fixed text as a parse error,
                        // and every method here handles it the same way.
                        if (rsBean.getHeader().isSucceed()) {
                            mView.getActivityVipListSuccess(rsBean.getBody());
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    } else {
                        // Only this request tells the user about a null bean. The other seven
                        // close the dialog and end without a message or a success call.
                        mView.showBVMsg("获取可用VIP服务数据异常");
                    }
                } catch (Exception e) {
                    mView.showBVMsg("获取可用VIP服务数据异常");
                }
            }
        }, ApiUtil.VipList_api_url);
    }


    /**
     * Loads subscription details and, on success, passes the whole VipChargeUserSubInfoRsBean
     * rather than its body, so the view reads both header and body itself.
     */
    @Override
    public void getUserSubscribeInfo(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.getUserSubscribeInfo_api_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===getUserSubscribeInfo:Exception e " + e.toString());
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===getUserSubscribeInfo:" + response);
                mView.dismissBVProgressDialog();
                // Here an empty reply shows the fixed error text before returning, and that same
                // text is reused for parse failures in the catch.
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("获取VIP服务详情数据异常");
                    return;
                }
                try {
                    // GsonUtil.GsonToBean does the parse here. Any exception it throws, or that
                    // the header checks throw, is caught below and shown as the fixed text.
                    VipChargeUserSubInfoRsBean rsBean = GsonUtil.GsonToBean(response, VipChargeUserSubInfoRsBean.class);
                    // A null bean ends the callback with the dialog closed and neither a message
                    // nor a success call.
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            mView.getUserSubscribeInfoSuccess(rsBean);
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("获取VIP服务详情数据异常");
                }

            }
        }, ApiUtil.getUserSubscribeInfo_api_url);
    }


    /**
     * Places a card order and, on success, passes only the VIPChargeCreateOrderRsBean body to
     * createOderByCardSuccess. An empty reply, a parse failure and a header exception all show the
     * same fixed text.
     */
    @Override
    public void createOderByCard(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.applyForVipSubscribeByCard_api_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===createOderByCard:Exception e " + e.toString());
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===createOderByCard:" + response);
                mView.dismissBVProgressDialog();
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("银行卡下单数据异常");
                    return;
                }
                try {
                    VIPChargeCreateOrderRsBean rsBean = new Gson().fromJson(response, VIPChargeCreateOrderRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            mView.createOderByCardSuccess(rsBean.getBody());
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("银行卡下单数据异常");
                }

            }
        }, ApiUtil.applyForVipSubscribeByCard_api_url);
    }

    /**
     * Posts to the bill-number URL and hands the BillNoApiRsBean body to billNoApiSuccess. Like
     * queryOrder, its error path writes no log line before closing the dialog.
     */
    @Override
    public void billNoApi(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    // Empty replies and parse failures here show the same fixed text that
                    // createOderByCard uses, so the message alone does not tell the two requests
                    // apart.
                    mView.showBVMsg("银行卡下单数据异常");
                    return;
                }
                try {
                    BillNoApiRsBean rsBean = new Gson().fromJson(response, BillNoApiRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            mView.billNoApiSuccess(rsBean.getBody());
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("银行卡下单数据异常");
                }

            }
        }, ApiUtil.bill_no_url);
    }

    /**
     * Queries a subscription order and passes the whole VipChargeQueryOrderRsBean to
     * queryOrderSuccess. Every call shows and dismisses its own progress dialog, so repeated calls
     * repeat that cycle.
     */
    @Override
    public void queryOrder(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.vipcharge_queryOrder_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("查询VIP订阅订单数据异常");
                    return;
                }
                try {
                    // Parsed with GsonUtil.GsonToBean as in getUserSubscribeInfo. A null bean is
                    // dropped without a message.
                    VipChargeQueryOrderRsBean rsBean = GsonUtil.GsonToBean(response, VipChargeQueryOrderRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            mView.queryOrderSuccess(rsBean);
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("查询VIP订阅订单数据异常");
                }

            }
        }, ApiUtil.vipcharge_queryOrder_url);
    }


    /**
     * Creates an Alipay order. It shares VipChargeSubNetPayRsBean and its whole reply handling
     * with createOdeByWxPay, and the two differ only in URL, success callback and error text.
     */
    @Override
    public void createOdeByAliPay(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.vipcharge_applyForVipSubscribeAliPay_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===commitVipSub:Exception e " + e.toString());
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===createOderByCard:" + response);
                mView.dismissBVProgressDialog();
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("支付宝下单数据异常");
                    return;
                }
                try {
                    VipChargeSubNetPayRsBean rsBean = GsonUtil.GsonToBean(response, VipChargeSubNetPayRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            // The whole bean goes to the view on success, so the fields needed to
                            // start the payment are read from it there.
                            mView.createOdeByAliPaySuccess(rsBean);
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("支付宝下单数据异常");
                }

            }
        }, ApiUtil.vipcharge_applyForVipSubscribeAliPay_url);
    }

    /**
     * WeChat Pay counterpart of createOdeByAliPay. The two callbacks have the same shape, so a
     * change to reply handling in one has to be copied to the other to keep them alike.
     */
    @Override
    public void createOdeByWxPay(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.vipcharge_applyForVipSubscribeWeChat_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===commitVipSub:Exception e " + e.toString());
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===createOderByCard:" + response);
                mView.dismissBVProgressDialog();
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("微信下单数据异常");
                    return;
                }
                try {
                    // Same parse and header checks as the Alipay path. A null bean closes the
                    // dialog silently.
                    VipChargeSubNetPayRsBean rsBean = GsonUtil.GsonToBean(response, VipChargeSubNetPayRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            mView.createOdeByWxPaySuccess(rsBean);
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("微信下单数据异常");
                }
            }
        }, ApiUtil.vipcharge_applyForVipSubscribeWeChat_url);
    }


    /**
     * Posts to the gather-code URL and passes the whole GatherCodeInfo to getGatherCodeApiSuccess
     * when its header reports success.
     */
    @Override
    public void getGatherCodeApi(final Activity mActivity, Map<String, String> params) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===commitVipSub:Exception e " + e.toString());
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===createOderByCard:" + response);
                mView.dismissBVProgressDialog();
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("判断交易数据异常");
                    return;
                }
                try {
                    // Parsed into GatherCodeInfo with GsonUtil.GsonToBean. A null result ends the
                    // callback with the dialog already closed.
                    GatherCodeInfo info = GsonUtil.GsonToBean(response, GatherCodeInfo.class);
                    if (info != null) {
                        if (info.getHeader().isSucceed()) {
                            mView.getGatherCodeApiSuccess(info);
                        } else {
                            // When getErrMsg() returns null, calling toString() on it throws
                            // NullPointerException. That is caught below and shown as the fixed
                            // error text. Prefixing "" makes the argument a String whatever type
                            // getErrMsg returns.
                            mView.showBVMsg("" + info.getHeader().getErrMsg().toString());
                        }
                    }
                } catch (Exception e) {
                    mView.showBVMsg("判断交易数据异常");
                }
            }
        }, ApiUtil.get_gather_code_url);
    }

    @Override
    public void commitVipSub(final Activity mActivity, Map<String, String> params) {
    }


}
