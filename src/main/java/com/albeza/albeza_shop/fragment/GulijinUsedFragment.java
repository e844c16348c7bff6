/*
 * Shows a paged list of used coupons for the current merchant, fetched ten at a time from the
 * coupon list endpoint. The host activity's "tag" extra picks which coupon type is requested, how
 * each item is labelled and which detail screen a tap opens. A pull from the list's end loads the
 * next page and a refresh restarts from page one. Both go through reqCouponListRecord, which
 * shares currPage, lastPage and tradeInfos with them. Its callbacks stop the swipe indicator and
 * show the empty view when the first page yields nothing.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargerSellInfoOkActivity;
import com.albeza.albeza_shop.activity.UseDetailsInfoActivity;
import com.albeza.albeza_shop.adapter.GulijinAdapter;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SensorsDataFragmentTitle(title = "鼓励金-已使用")
public class GulijinUsedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    /**
     * Page to request next; it advances only after a page arrives that is not the last, so a
     * failed load retries the same page.
     */
    private int currPage = 1;

    protected SwipeRefreshLayout mSwipeLayout;

    protected ListView listView;

    protected GulijinAdapter listAdapter;
    private LinearLayout ll_empty;

    /**
     * Backing list handed to the adapter for page one; later pages are appended through the
     * adapter instead.
     */
    List<CouponInfo.BodyBean.ListBean> tradeInfos = new ArrayList<>();
    /**
     * Set once the server's totalPage equals the page just loaded; while true, onLoadMore makes no
     * request.
     */
    boolean lastPage = false;

    private String intentFlag = "";//gulijin 或 activities_diyongjin

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);

        // The extra may be absent; TextUtils.equals treats null as matching nothing, so such a
        // fragment requests type "3" and its item taps open no screen.
        intentFlag = getActivity().getIntent().getStringExtra("tag");
        listAdapter = new GulijinAdapter(mContext);
        listView.setAdapter(listAdapter);

        reqCouponListRecord();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gulijin_fragment_listview;
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);
    }

    public void onLoadMore() {
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
        }else {
            reqCouponListRecord();
        }
    }

    public void onMyRefresh() {
        // Reset all paging state before the request so its response is handled as page one and
        // replaces, rather than extends, the list.
        currPage = 1;
        lastPage = false;
        tradeInfos = new ArrayList<>();
        ll_empty.setVisibility(View.GONE);
        reqCouponListRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter's data, so the position indexes the same list the user sees.
        CouponInfo.BodyBean.ListBean listBean = listAdapter.getDatas().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", listBean);
        // Only the two known flags open a screen; any other value still records the tap for
        // analytics.
        if (TextUtils.equals(intentFlag,"gulijin")){
            goActivity(UseDetailsInfoActivity.class, bundle);
        }  else if (TextUtils.equals(intentFlag,"activities_diyongjin")){
            goActivity(RechargerSellInfoOkActivity.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 优惠券列表
     */
    private void reqCouponListRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        // "gulijin" requests type 6; every other flag, null included, requests type 3.
        if (TextUtils.equals(intentFlag,"gulijin")){
            params.put("type", "6");
        }  else {
            params.put("type", "3");
        }

        params.put("status", "2");//2已使用
        params.put("limit", "10");
        params.put("page", currPage + "");
        showProgressDialog();
        // The trailing argument tags the request so onDestroy can cancel it by the same key.
        OkHttpClientManager.postAsyn(ApiUtil.couponList_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                // Only a failed first page shows the empty view; a failed later page keeps the
                // rows already shown.
                if (currPage==1){
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    CouponInfo couponInfo = new Gson().fromJson(response, CouponInfo.class);
                    if (!couponInfo.getHeader().isSucceed()) {
                        showToast(couponInfo.getHeader().getErrMsg());
                        if (currPage==1){
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // A missing list on page one means no coupons at all, so the empty view is
                    // shown and nothing else runs.
                    if (currPage==1 && couponInfo.getBody().getList() == null) {
                        ll_empty.setVisibility(View.VISIBLE);
                        return;
                    }

                    if (couponInfo.getBody().getList() != null && couponInfo.getBody().getList().size() > 0) {

                        // Each item is marked used and given an activity type from its entry type,
                        // 1 for the "jin" form and 2 for the "quan" form; other entry types leave
                        // the activity type unset.
                        for (CouponInfo.BodyBean.ListBean info : couponInfo.getBody().getList()){
                            info.setCoupon_status("2");
                            if (TextUtils.equals(intentFlag,"gulijin")){//鼓励金   1---鼓励金  2---鼓励卷
                                if (TextUtils.equals(info.getCouponEntryType(),"1")){
                                    info.setActivity_type("gulijin");
                                }else if (TextUtils.equals(info.getCouponEntryType(),"2")){
                                    info.setActivity_type("guliquan");
                                }
                            }else if (TextUtils.equals(intentFlag, "activities_diyongjin")){//活动抵用金  1---活动抵用金  2---活动抵用券
                                if (TextUtils.equals(info.getCouponEntryType(),"1")){
                                    info.setActivity_type("activities_diyongjin");
                                }else if (TextUtils.equals(info.getCouponEntryType(),"2")){
                                    info.setActivity_type("activities_diyongquan");
                                }
                            }
                        }

                        // Page one fills tradeInfos, which onMyRefresh replaced, so a refresh
                        // never keeps old rows; later pages append.
                        if (currPage == 1) {
                            tradeInfos.addAll(couponInfo.getBody().getList());
                            listAdapter.setList(tradeInfos);
                        } else {
                            listAdapter.addAll(couponInfo.getBody().getList());
                        }
                        // Example: with totalPage 3, pages 1 and 2 advance currPage to 2 and then
                        // 3; page 3 matches, so lastPage is set and the next pull shows the
                        // no-data toast.
                        if (couponInfo.getBody().getTotalPage() == currPage) {//已经是最后一页
                            lastPage = true;
                        } else {
                            currPage++;
                        }
                    } else {
                        if (currPage==1){
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // Parse errors, such as a missing body, land here; the first page then falls
                    // back to the empty view.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    if (currPage==1){
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, ApiUtil.couponList_url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any in-flight list request so its callback does not touch views of a destroyed
        // fragment.
        OkHttpClientManager.cancel(ApiUtil.couponList_url);
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    /**
     * Stops whichever indicator is running, the top refresh or the bottom load, so the layout
     * accepts the next gesture.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
