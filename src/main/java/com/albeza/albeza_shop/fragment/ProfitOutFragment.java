/*
 * Shows a paged list of withdrawal records, using the same profit-detail endpoint with operType
 * "OUT" and turning each record into a MerchantOutProfit for ProfitOutAdapter. eventOnClick wires
 * the swipe layout and list, then loads page 1; a pull to refresh resets currPage to 1, and a load
 * request raises it unless the last response reported no next page. A successful response replaces
 * the list for page 1 or appends for later pages, sets lastPage from "nextPage", and chooses
 * between the empty view and the list. Every row tap opens the withdrawal detail screen with the
 * tapped record.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ProfitOutInfoActivity;
import com.albeza.albeza_shop.adapter.ProfitOutAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云闪付提现
 */
@SensorsDataFragmentTitle(title = "云闪付提现记录")
public class ProfitOutFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener{
    LinearLayout ll_empty;
    protected ListView listView;
    protected ProfitOutAdapter listAdapter;
    protected SwipeRefreshLayout mSwipeLayout;
    /**
     * One-based page sent as pageNum; incremented before a load request and decremented when that
     * request does not succeed.
     */
    private int currPage = 1;
    /**
     * Becomes true when nextPage is 0 or missing in the last response, and blocks further load
     * requests.
     */
    boolean lastPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profitout;
    }

    @Override
    protected void initView() {
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new ProfitOutAdapter(mContext);
        listView.setAdapter(listAdapter);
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
        // The initial request runs with currPage at 1, so its results replace whatever the adapter
        // holds.
        selectSettleRecord();
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // Nothing is requested past the last page, so the loading indicator must be stopped here.
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
            return;
        }
        // Example: page 2 loaded with a nonzero nextPage, so this requests pageNum 3; a failure
        // brings currPage back to 2.
        currPage++;
        selectSettleRecord();
    }

    /**
     * 下拉刷新
     */
    public void onMyRefresh() {
        // lastPage stays as it was until the page 1 response sets it again.
        currPage = 1;
        selectSettleRecord();
    }

    /**
     * 检查刷新或加载是否完成
     */
    public void checkoutRefreshIsOver() {
        // Stops the refresh indicator if active, otherwise the load indicator.
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the incoming list, no record is filtered out; each one is passed as a
        // Serializable under "tag".
        MerchantOutProfit merchantProfit = (MerchantOutProfit) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", merchantProfit);
        goActivity(ProfitOutInfoActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    private void selectSettleRecord() {
        // Shown on every request and dismissed in both callbacks.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("operType", "OUT");
        params.put("pageNum", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfitDetail, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Rolls back the page before stopping the indicator; page 1 is never lowered.
                if (currPage > 1) currPage--;
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse = " + response);
                // Stopping the indicator first means it ends even if the parsing below throws.
                checkoutRefreshIsOver();
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    // No header in the response throws and lands in the catch below.
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    boolean s = header.getHeader().getSucceed();
                    if (!s) {
                        if (currPage > 1) currPage--;
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    // Withdrawal records also come from "body.MerchantProfit"; a missing array
                    // throws and the page is rolled back.
                    JSONArray array = body.getJSONArray("MerchantProfit");
                    ArrayList<MerchantOutProfit> list = gson.fromJson(array.toString(),
                            new TypeToken<ArrayList<MerchantOutProfit>>() {}.getType());
                    if(currPage == 1) {
                        listAdapter.setList(list);
                    }else{
                        listAdapter.addAll(list);
                    }
                    // optInt yields 0 when nextPage is missing or not a number, which also marks
                    // the last page.
                    int nextPage = body.optInt("nextPage");
                    if(nextPage == 0){
                        lastPage = true;
                    }else{
                        lastPage = false;
                    }

                } catch (Exception e) {
                    if (currPage > 1) currPage--;
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                }
                // Skipped after a failed header's return but reached after success or a parse
                // error; example: page 1 returning no records shows the empty view and hides the
                // list.
                if (listAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                }
            }
        }, ApiUtil.cloudPayProfitDetail);
    }


    @Override
    public void onLoad() {
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with the profit-detail URL, the same tag ProfitInFragment uses.
        OkHttpClientManager.cancel(ApiUtil.cloudPayProfitDetail);
    }

}
