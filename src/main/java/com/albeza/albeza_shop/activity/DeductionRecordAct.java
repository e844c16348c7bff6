/*
 * Lists the merchant's deduction records page by page, with a swipe layout for refresh and
 * load-more, and opens a detail screen for a tapped record. getUseDeltails posts the merchant
 * number and currPage, parses the body's details array by hand into UseDetails objects, and fills
 * UseDetailsAdapter. currPage names the next page to fetch: it advances only after a successful
 * parse, and refresh resets it to 1 along with lastPage. After a parsed page, an error or an
 * exception, an empty-state view is shown if the adapter holds no rows.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.UseDetailsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeductionRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout
        .OnLoadListener, AdapterView.OnItemClickListener {

    TitleBar title_bar;
    protected ListView listView;
    protected SwipeRefreshLayout mSwipeLayout;

    private UseDetailsAdapter detailsAdapter;

    LinearLayout ll_empty;
    TextView tv_empty_text;

    ImageView iv_empty_icon;


    /**
     * The next page to request, starting at 1; getUseDeltails decides when it moves.
     */
    private int currPage = 1;
    /**
     * Set when the server's total_page is not above the page just loaded; load-more then only
     * shows a toast.
     */
    boolean lastPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }


    @Override
    protected void initView() {
        detailsAdapter = new UseDetailsAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        title_bar = (TitleBar) getViewById(R.id.title_bar);
        title_bar.setTiteTextView("抵扣记录");
        listView.setAdapter(detailsAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color
                .holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);


        // The first page is fetched as soon as the listeners are set, with currPage at its initial
        // 1.
        getUseDeltails();

        tv_empty_text.setText("您还没有使用记录");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole record travels to the detail screen as a Serializable under the key tag.
        UseDetails item = (UseDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", item);
        goActivity(UseDetailsInfoActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     * Called through onLoad; after the last page it only ends the loading indicator.
     */
    public void onLoadMore() {
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
        } else
            getUseDeltails();
    }

    /**
     * Resets paging so the next response replaces the list instead of appending to it.
     */
    public void onMyRefresh() {
        currPage = 1;
        lastPage = false;
        getUseDeltails();
    }


    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    /**
     * Posts the merchant number and the current page, passing the URL as the last argument, which
     * is the same value onDestroy hands to cancel.
     */
    private void getUseDeltails() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_usedetails_url, params, new OkHttpClientManager.ResultCallback<String>() {


            @Override
            public void onError(Request request, Exception e) {
                // On failure currPage is left as it is, so the next refresh or load-more retries
                // the same page.
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                if (detailsAdapter.getCount() == 0)
                    ll_empty.setVisibility(View.VISIBLE);
                else
                    ll_empty.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonheader = gson.fromJson(response, JsonHeader.class);
                    // An unsuccessful header shows the server's message and leaves the list, the
                    // empty view and currPage untouched.
                    if (!jsonheader.getHeader().getSucceed()) {
                        showToast(jsonheader.getHeader().getErrMsg());
                        return;
                    }
                    List<UseDetails> details = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonBody = jsonObject.getJSONObject("body");
                    // Example: with total_page 3, loading pages 1 and 2 leaves lastPage false,
                    // loading page 3 sets it, and currPage ends at 4. A missing total_page or
                    // details key throws and lands in the catch below.
                    if (jsonBody.getInt("total_page") <= currPage) {
                        lastPage = true;
                    }
                    JSONArray ja = jsonBody.getJSONArray("details");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo1 = ja.getJSONObject(i);
                        UseDetails useDetails = new UseDetails();
                        useDetails.setCouponNo(jo1.getString("couponNo"));
                        useDetails.setCancelVerificationType(jo1.getString("cancelVerificationType"));
                        useDetails.setUsedbalance(jo1.getDouble("usedbalance"));
                        useDetails.setUsedTime(jo1.getString("usedTime"));
                        useDetails.setTid(jo1.getString("tid"));
                        // type is optional in each record. The other five fields are read with
                        // getters that throw when the key is absent, so one incomplete record
                        // aborts the whole page through the catch.
                        if (jo1.has("type"))
                            useDetails.setType(jo1.getString("type"));
                        details.add(useDetails);
                    }
                    if (currPage == 1) {
                        detailsAdapter.setList(details);
                    } else {
                        detailsAdapter.addAll(details);
                    }
                    if (detailsAdapter.getCount() == 0)
                        ll_empty.setVisibility(View.VISIBLE);
                    else
                        ll_empty.setVisibility(View.GONE);
                    // Advances only after the page is in the adapter, so a failed parse does not
                    // skip a page.
                    currPage++;
                } catch (Exception e) {
                    // The indicator was already stopped at the start of onResponse, and currPage
                    // is kept, so the same page is requested next time.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    if (detailsAdapter.getCount() == 0)
                        ll_empty.setVisibility(View.VISIBLE);
                    else
                        ll_empty.setVisibility(View.GONE);

                }


            }
        }, ApiUtil.get_usedetails_url);
    }


    /**
     * Stops whichever indicator is active, checking refresh first; if neither is running it does
     * nothing.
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
        // Cancels by the same URL the request was sent with.
        OkHttpClientManager.cancel(ApiUtil.get_usedetails_url);
    }


}
