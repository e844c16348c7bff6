/*
 * Shows the paged list of invalid incentive records (request status "3") for the current merchant,
 * ten per page. The host activity's "tag" extra picks both the request type and the detail screen
 * opened on tap. initView starts the first request, pulling from the list end asks for the next
 * page, and onMyRefresh resets to page one. currPage and lastPage are shared by the request and
 * its callback: a page is appended and currPage advanced only after a successful, non-empty
 * response. Each received item is labelled with coupon_status and activity_type before it reaches
 * GulijinAdapter.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RebateInfoActivity;
import com.albeza.albeza_shop.activity.RechargeBuyInfoActivity;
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

@SensorsDataFragmentTitle(title = "鼓励金-无效的")
public class GulijinInvalidFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    /**
     * One-based number of the next page to request; it stays put after a failed or empty response,
     * so the next load retries the same page.
     */
    private int currPage = 1;

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    private LinearLayout ll_empty;
    protected GulijinAdapter listAdapter;
    /**
     * Holds only the first page's items; later pages go straight to the adapter through addAll.
     */
    List<CouponInfo.BodyBean.ListBean> tradeInfos = new ArrayList<>();
    /**
     * Set once the server's totalPage equals the page just loaded; after that, load-more makes no
     * request.
     */
    boolean lastPage = false;

    /**
     * Null when the activity intent has no "tag" extra; TextUtils.equals accepts null, so such a
     * null selects type "3" and opens no detail screen.
     */
    private String intentFlag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.gulijin_fragment_listview;
    }


    @Override
    protected void initView() {
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        listView = getViewById(R.id.listView);
        ll_empty = getViewById(R.id.ll_empty);
        // Reads the host activity's intent, so the fragment must be attached, which holds during
        // onCreateView.
        intentFlag = getActivity().getIntent().getStringExtra("tag");

        listAdapter = new GulijinAdapter(mContext);
        listView.setAdapter(listAdapter);

        // Called from initView, so the first page is fetched once per fragment instance, not on
        // each view reuse.
        reqCouponListRecord();
    }


    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);//设置下拉上拉的监听
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Sets the pull-to-load mode on the list end.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);//设置上拉监听
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onLoad() {

        onLoadMore();
    }

    public void onLoadMore() {
        if (lastPage) {
            // No request is made at the end of the data; the loading spinner is stopped here
            // because no callback will do it.
            showToast("暂无数据");
            checkoutRefreshIsOver();
        } else {
            reqCouponListRecord();
        }
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    public void onMyRefresh() {

        // Page and end flag are reset before the request so the callback treats the reply as page
        // one and replaces the list.
        currPage = 1;
        lastPage = false;
        // A fresh list is needed because page one is passed to setList; reusing the old one would
        // keep the rows from before the refresh.
        tradeInfos = new ArrayList<>();
        ll_empty.setVisibility(View.GONE);
        reqCouponListRecord();

    }

    public void checkoutRefreshIsOver() {
        // Clears whichever of the two indicators is running, checking refresh first.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the adapter's data; the item is passed to the detail screen
        // as a Serializable under "tag".
        CouponInfo.BodyBean.ListBean info = listAdapter.getDatas().get(position);

        Bundle b = new Bundle();
        b.putSerializable("tag", info);
        // Any other flag opens nothing, but the tap is still tracked below.
        if (TextUtils.equals(intentFlag, "gulijin")) {
            goActivity(RebateInfoActivity.class, b);
        }else if (TextUtils.equals(intentFlag,"activities_diyongjin")){
            goActivity(RechargeBuyInfoActivity.class,b);
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     *查询鼓励金记录
     */
    private void reqCouponListRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        if(TextUtils.equals(intentFlag,"gulijin")){
            // "6" is sent for the incentive-money entry and "3" for every other flag, including
            // null.
            params.put("type", "6");
        }else{
            params.put("type", "3");
        }

        // Status "3" is what makes this the invalid tab; the unused tab sends "1" with the same
        // other parameters.
        params.put("status", "3");
        params.put("limit", "10");
        params.put("page", currPage + "");
        // Shown before the call and dismissed first thing in both callbacks.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.couponList_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
                // The empty view only replaces an empty first page; on later pages the rows
                // already shown stay.
                if (currPage == 1) {
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    CouponInfo couponInfo = gson.fromJson(response, CouponInfo.class);

                    if (couponInfo.getHeader().isSucceed()) {
                        // A null list on page one shows the empty view and returns before lastPage
                        // or currPage change.
                        if(currPage == 1 && couponInfo.getBody().getList() == null){
                            ll_empty.setVisibility(View.VISIBLE);
                            return;
                        }

                        if (couponInfo.getBody().getList() != null && couponInfo.getBody().getList().size() > 0) {
                            for (CouponInfo.BodyBean.ListBean listBean : couponInfo.getBody().getList()) {
                                // activity_type depends on the flag and on couponEntryType: "1"
                                // gives the money type and "2" the voucher type; any other entry
                                // type, or an unknown flag, leaves it unset.
                                listBean.setCoupon_status("3");
                                if(TextUtils.equals(intentFlag,"gulijin")){
                                    if(TextUtils.equals(listBean.getCouponEntryType(),"1")){
                                        listBean.setActivity_type("gulijin");
                                    }else if (TextUtils.equals(listBean.getCouponEntryType(), "2")) {
                                        listBean.setActivity_type("guliquan");
                                    }
                                }else if(TextUtils.equals(intentFlag,"activities_diyongjin")){
                                    if(TextUtils.equals(listBean.getCouponEntryType(),"1")){
                                        listBean.setActivity_type("activities_diyongjin");
                                    }else if (TextUtils.equals(listBean.getCouponEntryType(), "2")) {
                                        listBean.setActivity_type("activities_diyongquan");
                                    }
                                }
                            }

                            // Page one replaces the adapter contents; later pages are appended to
                            // what is shown.
                            if (currPage == 1) {
                                tradeInfos.addAll(couponInfo.getBody().getList());
                                listAdapter.setList(tradeInfos);
                            } else {
                                listAdapter.addAll(couponInfo.getBody().getList());
                            }
                            // Example with totalPage 3: page 1 moves currPage to 2, page 2 moves
                            // it to 3, and page 3 equals totalPage, so lastPage becomes true while
                            // currPage stays 3.
                            if (couponInfo.getBody().getTotalPage() == currPage) {
                                lastPage = true;
                            } else {
                                currPage++;
                            }
                        } else {
                            if (currPage == 1) {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A failed header shows the server's message, and page one falls back to
                        // the empty view.
                        showToast(couponInfo.getHeader().getErrMsg());
                        if (currPage == 1) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parsing or null-field errors land here; the dialog and spinner were already
                    // cleared at the top of onResponse, and this call clears a spinner again if
                    // one is still running.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    if (currPage == 1) {
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        },ApiUtil.couponList_url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending list request by its tag.
        OkHttpClientManager.cancel(ApiUtil.couponList_url);
    }
}
