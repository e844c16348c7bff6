/*
 * Lists the merchant's coupons page by page in a pull-to-refresh list and opens a detail screen
 * for a tapped coupon. initView wires the adapter and views, and eventOnClick registers the
 * refresh and load listeners and starts the first fetch. selectCollectionRecord posts the merchant
 * number and currPage. Its callback merges the available and unavailable coupons into the adapter,
 * sets lastPage from total_page, and toggles the empty view. A pull-down refresh resets paging
 * through onMyRefresh, and a pull-up advances currPage through onLoadMore unless lastPage is set.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CouponsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RechargeBuyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, ListView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    /**
     * 1-based page number sent with the next request. It is incremented before a load-more request
     * and decremented again when that request fails, so the next pull-up asks for the same page
     * again.
     */
    private int currPage = 1;
    /**
     * Set once the server's total_page is at or below currPage, and cleared only by a pull-down
     * refresh.
     */
    boolean lastPage = false;
    CouponsAdapter rebateAdapter;
    LinearLayout ll_empty;

    @Override
    protected void initView() {
        rebateAdapter = new CouponsAdapter(mContext);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置上拉加载模式
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        // 设置数据是否填充满屏幕
        mSwipeLayout.setLoadNoFull(false);
        // The first page is requested here, as part of listener setup.
        selectCollectionRecord();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_buy;
    }
    /**
     * Both callbacks dismiss the progress dialog shown here and stop any active swipe indicator.
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_getCoupons, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                // A failed page 3 request moves currPage from 3 back to 2, so the next pull-up
                // requests page 3 again; page 1 is never decremented.
                if (currPage > 1) currPage--;
                showToast(getString(R.string.network_err));
                // The empty view appears only when the adapter holds nothing, so a failed
                // load-more keeps the rows already shown.
                if(rebateAdapter.getCount()==0){
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    boolean isSucceed = jsonHeader.getHeader().getSucceed();
                    if (isSucceed) { //是否请求成功
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        // The body carries two separate arrays, disCoupons and avaiCoupons, each
                        // parsed into its own CouponsMoney list.
                        ArrayList<CouponsMoney> disCoupons = gson.fromJson(body.getJSONArray("disCoupons").toString(), new TypeToken<ArrayList<CouponsMoney>>() {
                        }.getType());
                        ArrayList<CouponsMoney> avaiCoupons = gson.fromJson(body.getJSONArray("avaiCoupons").toString(), new TypeToken<ArrayList<CouponsMoney>>() {
                        }.getType());
                        // Every disCoupons entry is tagged with item type 1; avaiCoupons entries
                        // keep whatever type Gson parsed.
                        for(CouponsMoney money:disCoupons) money.setItemType(1);
                        // Only a first-page response clears the adapter, so a refresh replaces the
                        // list while a load-more appends to it.
                        if (currPage == 1) {
                            rebateAdapter.clearALL();
                        }
                        // Both lists are handed to the adapter before setAllList is called.
                        rebateAdapter.addEf_List(avaiCoupons);
                        rebateAdapter.addIn_List(disCoupons);
                        rebateAdapter.setAllList();
                        // For example, with total_page 2 and currPage 2, lastPage becomes true,
                        // and the next pull-up only shows a toast without sending a request.
                        if (body.getInt("total_page") <= currPage) {
                            lastPage = true;
                        }
                        if(rebateAdapter.getCount()==0){
                            ll_empty.setVisibility(View.VISIBLE);
                        }else {
                            ll_empty.setVisibility(View.GONE);
                        }
                    } else {
                        // A server-reported failure rolls the page back the same way a network
                        // error does.
                        if (currPage > 1) currPage--;
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // A malformed body stops the indicator and re-evaluates the empty view against
                    // whatever the adapter currently holds.
                    checkoutRefreshIsOver();
                    if(rebateAdapter.getCount()==0){
                        ll_empty.setVisibility(View.VISIBLE);
                    }else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Refreshing is checked first, so each call clears at most one of the two indicator states.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending coupon request, using the request URL as its tag.
        OkHttpClientManager.cancel(ApiUtil.get_getCoupons);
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
     * On the last page it shows a toast and stops the load indicator without making a network
     * call.
     */
    public void onLoadMore() {
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
        } else {
            currPage++;
            selectCollectionRecord();
        }
    }


    /**
     * Resetting to page 1 makes the response take the branch that clears the adapter.
     */
    public void onMyRefresh() {
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is passed under the key "tag", which RechargeBuyInfoActivity reads and
        // checks with instanceof CouponsMoney.
        CouponsMoney coupons=(CouponsMoney)parent.getItemAtPosition(position);
        Bundle bundle=new Bundle();
        bundle.putSerializable("tag",coupons);
        goActivity(RechargeBuyInfoActivity.class,bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
