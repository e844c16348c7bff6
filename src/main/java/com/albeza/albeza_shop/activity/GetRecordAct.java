/*
 * Pages through the merchant's coupon records, with pull-to-refresh and load-more driven by a
 * SwipeRefreshLayout. currPage and lastPage are shared between the gesture handlers and
 * selectCollectionRecord. onMyRefresh resets them to page 1, and onLoadMore advances the page
 * unless the last page was reached. Each response is split into "effective" and "invalid" arrays,
 * turned into GiveMoney records tagged 0 or 1, and added to the RebateAdapter. The adapter is
 * cleared first only when page 1 loads. After each attempt the empty view follows the adapter
 * count, and tapping a record opens RebateInfoActivity with it.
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
import com.albeza.albeza_shop.adapter.RebateAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.JsonHeader;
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

//获取优惠券记录
public class GetRecordAct extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    LinearLayout ll_empty;
    TextView tv_empty_text;
    ImageView iv_empty_icon;
    private TitleBar title_bar;
    private RebateAdapter rebateAdapter;
    /**
     * One-based page sent as "page". It is advanced before the request and rolled back on failure,
     * so a retry asks for the same page again.
     */
    private int currPage = 1;

    /**
     * Set when the server's total_page is at most currPage; only onMyRefresh clears it again.
     */
    boolean lastPage = false;

    @Override
    protected void initView() {
        rebateAdapter = new RebateAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        listView = (ListView) getViewById(R.id.listView);

        listView.setAdapter(rebateAdapter);
        title_bar = (TitleBar)getViewById(R.id.title_bar);
        title_bar.setTiteTextView("获取记录");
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
        // The first page is requested here, once the listeners are in place, rather than in
        // initView.
        selectCollectionRecord();

        tv_empty_text.setText("您还没有赠送记录，可以参加活动获得");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row object is a GiveMoney and is passed whole as a Serializable under "tag".
        GiveMoney record = (GiveMoney) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", record);
        goActivity(RebateInfoActivity.class,bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    public void onLoadMore() {
        // Once the last page is reached no request is made; the toast shows and the loading
        // spinner is stopped.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
        }else {
            // Example: from page 2 this requests page 3; if that request fails, currPage falls
            // back to 2.
            currPage++;
            selectCollectionRecord();
        }
    }

    public void onMyRefresh() {
        // Both values are reset so the next response is treated as page 1, which clears the
        // adapter before the new rows are added.
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }


    /**
     * @description 获取记录
     */
    private void selectCollectionRecord(){
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data stored in SharedPreferences.
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rebate_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // The rollback happens only above 1, so currPage never drops below 1.
                if (currPage > 1) {
                    currPage--;
                }
                // Existing rows are kept on failure; the empty view appears only if nothing was
                // ever loaded.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();

                try {

                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        // A server-side failure also rolls back the page and leaves the list and
                        // the empty view unchanged.
                        if (currPage > 1) {
                            currPage--;
                        }
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = jsonObject.getJSONObject("body");
                    // Example: with total_page 3 and currPage 3, lastPage becomes true. A
                    // total_page of 0 on page 1 also sets it.
                    int total_page = obj.getInt("total_page");
                    if(total_page <= currPage){
                        lastPage = true;
                    }
                    // The clear happens after the header check, so a failed refresh keeps the old
                    // rows while a successful page 1 replaces them. Later pages append.
                    if (currPage == 1) {
                        rebateAdapter.clearALL();
                    }
                    GiveMoney giveMoney;
                    JSONObject couponJson;
                    List<GiveMoney> effectiveList = new ArrayList<>();
                    List<GiveMoney> invalidList = new ArrayList<>();

                    // getJSONArray throws if either key is missing, which sends control to the
                    // catch before any rows are added.
                    JSONArray effectiveArray = obj.getJSONArray("effective");
                    JSONArray invalidArray = obj.getJSONArray("invalid");

                    for (int i=0; i<effectiveArray.length(); i++) {
                        couponJson = effectiveArray.getJSONObject(i);
                        giveMoney = new GiveMoney();
                        // Item type 0 marks records from the effective array; the loop below uses
                        // 1 for the invalid array.
                        giveMoney.setItemType(0);
                        giveMoney.setCid(couponJson.getInt("cid"));
                        giveMoney.setBalance(couponJson.getDouble("balance"));
                        giveMoney.setCancel_verification_code(couponJson.getString("cancel_verification_code"));
                        giveMoney.setCoupon_code(couponJson.getString("coupon_code"));
                        giveMoney.setCoupon_name(couponJson.getString("coupon_name"));
                        giveMoney.setCreate_time(couponJson.getString("create_time"));
                        giveMoney.setEnd_time(couponJson.getString("end_time"));
                        giveMoney.setStart_time(couponJson.getString("start_time"));
                        giveMoney.setRem(couponJson.getDouble("rem"));
                        giveMoney.setFace_value(couponJson.getDouble("face_value"));
                        effectiveList.add(giveMoney);

                    }

                    for (int i=0; i<invalidArray.length(); i++) {
                        couponJson = invalidArray.getJSONObject(i);
                        giveMoney = new GiveMoney();
                        giveMoney.setItemType(1);
                        giveMoney.setCid(couponJson.getInt("cid"));
                        giveMoney.setBalance(couponJson.getDouble("balance"));
                        giveMoney.setCancel_verification_code(couponJson.getString("cancel_verification_code"));
                        giveMoney.setCoupon_code(couponJson.getString("coupon_code"));
                        giveMoney.setCoupon_name(couponJson.getString("coupon_name"));
                        giveMoney.setEnd_time(couponJson.getString("end_time"));
                        giveMoney.setStart_time(couponJson.getString("start_time"));
                        giveMoney.setRem(couponJson.getDouble("rem"));
                        giveMoney.setCreate_time(couponJson.getString("create_time"));
                        giveMoney.setFace_value(couponJson.getDouble("face_value"));
                        invalidList.add(giveMoney);

                    }

                    // The two groups are handed over separately, and setAllList is called only
                    // after both have been added.
                    rebateAdapter.addEf_List(effectiveList);
                    rebateAdapter.addIn_List(invalidList);
                    rebateAdapter.setAllList();

                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // On a parse failure the adapter contents stay as they were, and only the
                    // spinner and the empty view are updated.
                    checkoutRefreshIsOver();    //  刷新或加载状态
                    e.printStackTrace();

                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    /**
     * Only one state is cleared per call, and refreshing is checked before loading.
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
        OkHttpClientManager.cancel(ApiUtil.get_rebate_url);
    }

}
