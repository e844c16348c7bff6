/*
 * Shows a merchant's purchase orders and after-sale requests in one tabbed, paged list, and starts
 * the follow-up actions on them. Tab selection, pull-to-refresh and load-more all reset or advance
 * the shared currPage and then call one of two fetch methods. Each fetch method first puts its own
 * adapter into the RecyclerView and empties the other one; its callback then replaces the list
 * with page one or appends later pages, and updates the empty view. Tapping an order's status
 * button pays, confirms receipt or cancels an after-sale request, and a successful confirm or
 * cancel triggers a refresh. A payment whose method cannot be chosen sets isPay, so the next
 * onResume queries the payment result and opens the result screen on success.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.AfterSaleAdapter;
import com.albeza.albeza_shop.adapter.PurOrderAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AfterSaleInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PurOrderInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PayUtil;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.CommonLinerRecyclerView;
import com.albeza.albeza_shop.view.MyTabLayout;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the child-click listener for both grouped adapters and as the status-button callback for
 * both; the overloaded onClick methods are told apart by their parameter type.
 */
public class PurchaseOrderAct extends BaseActivity implements GroupedRecyclerViewAdapter.OnChildClickListener
        , View.OnClickListener, PurOrderAdapter.OnPurClick, AfterSaleAdapter.OnPurClick {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tabLayout)
    MyTabLayout tabLayout;
    @BindView(R.id.rv_list)
    CommonLinerRecyclerView listView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;//无数据时的显示

    /**
     * The purchase-order adapter. It and afterSaleAdapter take turns as the RecyclerView's
     * adapter, and onChildClick compares against this one to tell which list is on screen.
     */
    private PurOrderAdapter adapter;
    private AfterSaleAdapter afterSaleAdapter;
    /**
     * Created on first use by showApplyDialog and reused afterwards.
     */
    private CustomDialog customDialog;
    /**
     * Tab captions read from the order_status array. The tab listener maps positions 0 to 5 by
     * index, so the array order must match that mapping.
     */
    private String[] tabs = new String[]{};

    /**
     * Rows of the purchase list. Page one of a response replaces it, later pages extend it, and a
     * click reads it again from the adapter.
     */
    private List<PurOrderInfo.BodyBean.ContentBean> contentList = new ArrayList<>();
    private PurOrderInfo.BodyBean.ContentBean contentBean;
    /**
     * One-based page number sent as p. Both lists share it; refresh and tab changes reset it to 1,
     * and load-more raises it.
     */
    private int currPage = 1;
    /**
     * Page count from the last response of either list. Load-more fetches only while this is above
     * currPage.
     */
    private int totalPages = 0;
    /**
     * Status filter sent to the order query. The first tab uses -1, and tab 4 leaves it unchanged
     * because that tab fetches after-sale records instead.
     */
    private int orderStatus = -1;

    /**
     * Rows of the after-sale list, indexed by childPosition in onChildClick.
     */
    private List<AfterSaleInfo.BodyBean.ContentBean> afterDatas = new ArrayList<>();
    private AfterSaleInfo.BodyBean.ContentBean afterSaleInfo;

    /**
     * Decides where back navigation goes and which tab opens first; initView overwrites it from
     * the launching bundle.
     */
    private String mIntentType = "0";

    @Override
    public void initView() {
        AppManager.addActivity(this);
        // A missing key gives null here; the later equals checks treat null like any value other
        // than 0 or 4.
        mIntentType = bundle.getString("intentType");
        initTabLayout();
    }

    private void initTabLayout() {
        tabs = getResources().getStringArray(R.array.order_status);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
        }
        Utils.setIndicatorWidth(tabLayout);
        // Both adapters are built here so that eventOnClick can attach listeners to them; the
        // purchase adapter is shown first.
        adapter = new PurOrderAdapter(this, this);
        afterSaleAdapter = new AfterSaleAdapter(this, "after_sale", this);
        listView.setAdapter(adapter);
        // autoRefresh drives the onRefresh listener, which loads page one of the selected tab.
        refreshLayout.autoRefresh();
    }

    /**
     * 点击事件
     */
    @Override
    public void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onKeyDown: intent type 0 closes back to HomeActivity through
                // AppManager, and any other type only finishes this screen.
                if ("0".equals(mIntentType)) {
                    AppManager.finishToActivity(HomeActivity.class, true);
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        adapter.setOnChildClickListener(this);
        afterSaleAdapter.setOnChildClickListener(this);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A newly selected tab always starts at page one.
                currPage = 1;
                // Positions map to orderStatus as 0 to -1, 1 to 0, 2 to 1, 3 to 2 and 5 to 4.
                // Position 4 sets no filter and loads after-sale records at once.
                switch (tab.getPosition()) {
                    case 0:
                        orderStatus = -1;
                        break;
                    case 1:
                        orderStatus = 0;
                        break;
                    case 2:
                        orderStatus = 1;
                        break;
                    case 3:
                        orderStatus = 2;
                        break;
                    case 4:
                        afterSaleOrderApi();
                        break;
                    case 5:
                        orderStatus = 4;
                        break;
                }
                // isFirst is shared with onResume, and whichever of the two runs first only clears
                // it and skips its request. Position 4 is excluded here because its request was
                // already made in the switch.
                if (isFirst) {
                    isFirst = false;
                } else if (4 != tab.getPosition()) {
                    purchaseOrderList();
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with totalPages 3 and currPage 3 there is no further page, so only the
                // no-more-data toast appears. With currPage 2, it becomes 3 and that page is
                // requested for the selected tab.
                if (totalPages > currPage) {
                    currPage++;
                    //  加载更多
                    if (4 == tabLayout.getSelectedTabPosition()) {
                        afterSaleOrderApi();
                    } else {
                        purchaseOrderList();
                    }
                } else {
                    //  无更多数据
                    showToast("没有更多数据");
                }
                // The footer closes after a fixed 1000 ms, whether or not the request has
                // finished.
                refreshlayout.finishLoadmore(1000);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page one, so the response replaces the list instead
                // of being appended.
                currPage = 1;
                //  刷新数据
                if (4 == tabLayout.getSelectedTabPosition()) {
                    afterSaleOrderApi();
                } else {
                    purchaseOrderList();
                }
                refreshlayout.finishRefresh(1000);
            }
        });

        // Type 0 opens on tab 1, which means orderStatus 0. Type 4 requests after-sale data here
        // and selects tab 4, and that tab's onTabSelected also calls afterSaleOrderApi.
        if ("0".equals(mIntentType)) {
            tabLayout.getTabAt(1).select();
        } else if ("4".equals(mIntentType)) {
            afterSaleOrderApi();
            tabLayout.getTabAt(4).select();
        }
    }

    /**
     * 采购订单订单列表
     */
    public void purchaseOrderList() {
        // ApiUtil.getParams supplies the common parameters; this request adds the merchant, the
        // status filter and the page.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderStatus", orderStatus + "");
        params.put("p", currPage + "");
        // hmac is the MD5 of the merchant number with a fixed string appended, computed again for
        // every request.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        // The after-sale adapter is emptied and this one installed before the request, so the list
        // switches at once and onChildClick takes the purchase branch.
        afterSaleAdapter.removeAll();
        listView.setAdapter(adapter);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_order_query, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Undo the load-more increment so the next attempt asks for the same page; page
                // one is never lowered.
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    LogUtils.d("getMerListApi : response = " + response);
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // Every response is first parsed as a bare header. If it reports failure, the
                    // server message is shown and the list is left as it was.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    PurOrderInfo purOrderInfo = gson.fromJson(response, PurOrderInfo.class);
                    if (purOrderInfo != null) {
                        totalPages = purOrderInfo.getBody().getTotalPages();
                        // An empty page marks the list as having no data. showNoDataView acts on
                        // this only when currPage is 1, so an empty later page leaves the earlier
                        // rows visible.
                        if (purOrderInfo.getBody().getContent().size() == 0) {
                            ismVisible = false;
                            showNoDataView();
                        } else {
                            // 第一页替换列表，其余页追加
                            if (currPage == 1) {
                                if (null != contentList) {
                                    if (contentList.size() > 0) {
                                        contentList.clear();
                                    }
                                }
                                // The response's own list becomes contentList and is handed to the
                                // adapter.
                                contentList = purOrderInfo.getBody().getContent();
                                adapter.setList(contentList);
                            } else {
                                // Later pages are appended to both the field and the adapter.
                                contentList.addAll(purOrderInfo.getBody().getContent());
                                adapter.addAll(purOrderInfo.getBody().getContent());
                            }
                            ismVisible = true;
                            showNoDataView();
                        }
                    } else {
                        ismVisible = false;
                        showNoDataView();
                    }
                } catch (Exception e) {
                    // Any parse or null error, such as a body without content, is treated as no
                    // data.
                    e.printStackTrace();
                    ismVisible = false;
                    showNoDataView();
                }
            }
        });
    }

    /**
     * 售后订单列表
     */
    public void afterSaleOrderApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Only merchant, page and hmac are sent; after-sale records have no status filter.
        params.put("p", currPage + "");
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        // Mirror of purchaseOrderList: clear the purchase adapter and show the after-sale one
        // before requesting.
        adapter.removeAll();
        listView.setAdapter(afterSaleAdapter);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_quer_yafter_sale_page, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    AfterSaleInfo purOrderInfo = gson.fromJson(response, AfterSaleInfo.class);
                    if (purOrderInfo != null) {
                        totalPages = purOrderInfo.getBody().getTotalPages();
                        if (purOrderInfo.getBody().getContent().size() == 0) {
                            ismVisible = false;
                            showNoDataView();
                        } else {
                            // 第一页替换列表，其余页追加
                            if (currPage == 1) {
                                if (null != afterDatas) {
                                    if (afterDatas.size() > 0) {
                                        afterDatas.clear();
                                    }
                                }
                                afterDatas = purOrderInfo.getBody().getContent();
                                afterSaleAdapter.setList(afterDatas);
                            } else {
                                afterDatas.addAll(purOrderInfo.getBody().getContent());
                                afterSaleAdapter.addAll(purOrderInfo.getBody().getContent());
                            }
                            ismVisible = true;
                            showNoDataView();
                        }
                    } else {
                        ismVisible = false;
                        showNoDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ismVisible = false;
                    showNoDataView();
                }
            }
        });
    }

    @Override
    public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
        // The adapter currently on the view decides which list was tapped, not the adapter
        // argument, which shadows the field. groupPosition is ignored, and childPosition indexes
        // the list.
        if (this.adapter == listView.getAdapter()) {
            // The list is read again from the adapter so that the index matches what is displayed.
            contentList = this.adapter.getDatas();
            if (null != contentList && contentList.size() > 0) {
                contentBean = contentList.get(childPosition);
                // A new Bundle replaces the inherited field each time, so extras from an earlier
                // navigation are not carried along.
                bundle = new Bundle();
                bundle.putString("intent_flag", "order_info");
                bundle.putString("order_no", contentBean.getOrder_no());
                goActivity(OrderDetailsAct.class, bundle);
            }
        } else {
            // The after-sale detail screen receives the whole record as a Serializable along with
            // its order number.
            afterSaleInfo = afterDatas.get(childPosition);
            bundle = new Bundle();
            bundle.putString("intent_flag", "purchase_order");
            bundle.putString("order_no", afterSaleInfo.getOrder_no());
            bundle.putSerializable("order_info", afterSaleInfo);
            goActivity(AfterSaleDetailsAct.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the analytics helper; nothing else happens.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Confirms receipt of an order that is in status 2. On success, autoRefresh reloads page one
     * so the changed status appears.
     */
    private void updateOrderStatus(PurOrderInfo.BodyBean.ContentBean info) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("order_no", info.getOrder_no());

        OkHttpClientManager.postAsyn(ApiUtil.cjt_update_order_status, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        showToast("确认收货成功");
                        refreshLayout.autoRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels an after-sale request; its hmac is built from the after-sale id rather than from the
     * merchant number.
     */
    public void cancelApplyApi(AfterSaleInfo.BodyBean.ContentBean info) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("afterSaleId", info.getAfter_sale_id());
        params.put("hmac", Md5.encode(info.getAfter_sale_id() + "HMAC_KEY_PLACEHOLDER"));

        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_cancel_sale_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        showToast("取消售后申请成功");
                        // On success the list reloads so the cancelled request's new state
                        // appears.
                        refreshLayout.autoRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 订单状态点击
     *
     * @param contentBean 被点击的订单
     */
    @Override
    public void onClick(PurOrderInfo.BodyBean.ContentBean contentBean) {
        this.contentBean = contentBean;
        // Only status 0, the payment path, and status 2, confirm receipt, start an action; 1, 3, 4
        // and any other value do nothing.
        switch (contentBean.getOrder_status()) {
            case 0:
                queryPayMode(contentBean);
                break;
            case 1:
                break;
            case 2:
                updateOrderStatus(contentBean);
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }

    /**
     * Asks the payment service whether this order's transaction type is fixed, then routes to the
     * matching payment screen.
     */
    public void queryPayMode(final PurOrderInfo.BodyBean.ContentBean contentBean) {
        Map<String, String> params = ApiUtil.getParams();
        // Only the order number is sent; this query carries no hmac.
        params.put("service_order_no", contentBean.getOrder_no());

        OkHttpClientManager.postAsyn(ApiUtil.cjt_pay_query_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject enObject = jsonObject.getJSONObject("body");
                        // org.json getBoolean and getString throw JSONException when a key is
                        // missing; the catch below prints it and nothing else happens.
                        boolean canChooose = enObject.getBoolean("can_choose_trans_type");//是否可以选择交易类型

                        if (!canChooose) {//不可选择
                            // isPay and mOrderNumber make the next onResume call reqPayQuery for
                            // this order once the payment screen returns.
                            isPay = true;
                            mOrderNumber = contentBean.getOrder_no();
                            String trans_type = enObject.getString("trans_type");//当前订单的交易类型
                            String amount = enObject.getString("trans_amount");//交易金额
                            enObject.getString("trans_status");

                            // Type KJ opens the in-app quick-pay screen with the order number and
                            // amount; any other type goes to PayUtil with the order number.
                            if ("KJ".equals(trans_type)) {//快捷支付
                                bundle = new Bundle();
                                bundle.putString("orderNumber", mOrderNumber);
                                bundle.putString("mMoney", amount);
                                goActivity(UnionpayQuickAct.class, bundle);
                            } else {
                                PayUtil.reqActPlayInfo(mContext, contentBean.getOrder_no(), trans_type);
                            }
                        } else {
                            // When the type can be chosen, PayModeAct receives the order number
                            // and total price and slides in from the bottom.
                            bundle = new Bundle();
                            bundle.putString("orderNumber", contentBean.getOrder_no());
                            bundle.putString("price", contentBean.getTotal_price());
                            goActivity(PayModeAct.class, bundle);
                            overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 售后状态点击，状态为 0 或 1 时取消售后申请
     *
     * @param info 被点击的售后订单
     */
    @Override
    public void onClick(AfterSaleInfo.BodyBean.ContentBean info) {
        int status = -1;
        // A null status becomes an empty string so the string switch cannot throw. It then matches
        // no case and leaves status at -1.
        String mStatus = info.getStatus() == null ? "" : info.getStatus();
        switch (mStatus) {
            case "0":
                status = 0;
                break;
            case "1":
                status = 1;
                break;
            case "2":
                status = 2;
                break;
            case "3":
                status = 3;
                break;
        }

        // Statuses 0 and 1 both cancel the request; 2, 3 and unknown values do nothing.
        switch (status) {
            case 0:
                cancelApplyApi(info);
                break;
            case 1:
                cancelApplyApi(info);
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Selecting tab 4 runs onTabSelected, which loads after-sale records. If tab 4 is already
        // selected, TabLayout reports a reselection instead, and that callback here is empty.
        if (RESULT_OK == resultCode) {
            tabLayout.getTabAt(4).select();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pur_order;
    }


    /**
     * 显示 Toast 消息
     */
    private void isShowToastNoDataView(String msg) {
        // Shows the message only when the list has no rows, then updates the empty view under the
        // same page-one rule.
        if (!ismVisible) {
            showToast(msg);
        }
        // 显示无数据的提示
        showNoDataView();
    }

    /**
     * 显示/隐藏 无数据提示View
     */
    private void showNoDataView() {
        // Only page-one results change visibility. Example: a refresh that returns rows shows the
        // list, while an empty page 2 from load-more changes nothing.
        if (currPage == 1) {
            // The views are checked for null because this runs from network callbacks.
            if (null != tvNoData && null != listView && null != refreshLayout) {
                if (ismVisible) {
                    tvNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("你暂无机具申领订单");
                    listView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The first of onTabSelected or onResume to run clears this flag and skips its own fetch.
     */
    private boolean isFirst = true;


    public void showApplyDialog(final String msg, final PurOrderInfo.BodyBean.ContentBean info) {
        // The dialog is built once with an empty title and a centred message, then reused; the
        // message and both buttons are set again on every call.
        if (customDialog == null) {
            customDialog = new CustomDialog(mContext);
            customDialog.setTitles("").setMsgGravity(Gravity.CENTER);
        }
        if (customDialog != null) {
            customDialog.setMessage(msg);
            customDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setPositiveButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * 列表是否有数据
     */
    protected boolean ismVisible = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to this screen after the first one reloads the selected tab.
        if (isFirst) {
            isFirst = false;
        } else {
            if (4 == tabLayout.getSelectedTabPosition()) {
                afterSaleOrderApi();
            } else {
                purchaseOrderList();
            }
        }

        // A payment pending from queryPayMode is checked once. The flag is cleared before the
        // query, so later resumes do not repeat it.
        if (isPay) {
            isPay = false;
            reqPayQuery();
        }
    }

    /**
     * Set when a payment screen was opened for a fixed transaction type; onResume consumes it.
     */
    private boolean isPay = false;
    /**
     * Order number awaiting a payment result; cleared once a success has been shown.
     */
    private String mOrderNumber = "";

    /**
     * Reads the transaction status of mOrderNumber and, on success, opens the payment result
     * screen.
     */
    private void reqPayQuery() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("service_order_no", mOrderNumber);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_pay_query_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject enObject = jsonObject.getJSONObject("body");
                        enObject.getString("result");
                        String trans_status = enObject.getString("trans_status");//1:支付中 2：支付成功 3：支付失败

                        // A pending payment shows nothing. Because isPay was already cleared, it
                        // is not queried again automatically.
                        if ("1".equals(trans_status)) {//等待

                        } else if ("2".equals(trans_status)) {//成功
                            String amount = enObject.getString("trans_amount");//交易金额
                            String trans_time = enObject.getString("trans_time");
                            // The result screen receives the amount, order number and transaction
                            // time through the shared bundle field.
                            bundle.putString("money", amount);
                            bundle.putString("order", mOrderNumber);
                            bundle.putString("trans_time", trans_time);

                            goActivity(PayResultAct.class, bundle);
                            mOrderNumber = "";
                            isPay = false;
                        } else if ("3".equals(trans_status)) {//失败
                            showToast("支付失败请重新支付");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled. Returning true stops the default
        // back behaviour, so navigation follows the intent-type rule.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 退出当前Activity。
            if ("0".equals(mIntentType)) {
                AppManager.finishToActivity(HomeActivity.class, true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
