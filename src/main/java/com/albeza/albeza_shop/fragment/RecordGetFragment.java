/*
 * Shows a paged list of settlement records for the current merchant, with each date's records
 * grouped under a header row, and opens a detail screen when a record is tapped. Pull-to-refresh
 * resets to page 1, and load-more moves to the next page. Both go through selectSettleRecord,
 * which posts the merchant number, filter type, time range and page, then replaces or appends
 * adapter rows. A result from the filter screen clears the list and queries page 1 again. onShow
 * runs the first query once. Tapping a record posts its id to the detail endpoint and passes the
 * formatted fields in a Bundle to RecordDetailActivity.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.DZRecordAdapter;
import com.albeza.albeza_shop.model.AccountDetailInfo;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 到账记录
 */
@SensorsDataFragmentTitle(title = "到账记录")
public class RecordGetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {


    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected DZRecordAdapter listAdapter;

    private TextView allCountTv;
    private TextView purAmountTv;
    List<RecordInfo> tradeInfos = new ArrayList<>();

    private int mPostioin = 0;
    /**
     * 1-based page number sent as "p". Load-more increments it before the request, and a failed
     * request decrements it back when it is above 1.
     */
    private int currPage = 1;

    /**
     * Id of the last tapped record as a string, sent as "settleId" by selectSettleRecordDetail.
     */
    private String tempOrderId = "";
    /**
     * Set from each list response: true only when the "body" array is empty. onMyRefresh clears
     * it.
     */
    boolean lastPage = false;//是否是最后一页
    /**
     * trans_date of the last date group parsed. The next page uses it to drop a duplicate header
     * when that page starts on the same date. It is reset to empty on refresh and on a new filter.
     */
    private String date = "";

    String pressPayMethod;
    String pressSettleMethod;
    /**
     * payMethod, mStrStartTime and mStrEndTime are filter values set only in onActivityResult.
     * They are put into the request params as they are, null included, until a result arrives.
     */
    private String payMethod;
    private String mStrStartTime;
    private String mStrEndTime;

    HashMap<String, String> orderInfos;
    List<String> keyData;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        //设置我的适配器
        listAdapter = new DZRecordAdapter(mContext);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        //设置item点击监听器
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载更多的回调
     */
    public void onLoadMore() {
        // On the last page no request is sent, but the load indicator still has to be stopped here
        // or it keeps spinning.
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
            return;
        }
        // The page is advanced before the request. The onError callback undoes this, so a failed
        // load-more retries the same page next time.
        currPage++;
        selectSettleRecord();
    }

    /**
     * 刷新的回调
     */
    public void onMyRefresh() {
        currPage = 1;
        // date must be cleared so the first header of page 1 is not compared against a date left
        // from older data.
        date = ""; lastPage = false;
        selectSettleRecord();
    }

    /**
     * 检测下拉刷新或下拉加载是否完成
     */
    public void checkoutRefreshIsOver() {
        //检测是否正在刷新，若是则刷新完成
        if (mSwipeLayout.isRefreshing()) {
            // Only one indicator is cleared per call, and refreshing takes precedence over
            // loading.
            mSwipeLayout.setRefreshing(false);
        }
        //检测是否正在加载，若是则加载完成
        else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    /**
     * 记录item的位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // view type 1 is a date header row, not a settle record
        if (listAdapter.getItemViewType(position) == 1) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // Rows other than view type 1 are cast to AccountInfo. The record id is kept as a string
        // for the detail request.
        AccountInfo outerItem = (AccountInfo) parent.getItemAtPosition(position);
        pressPayMethod = outerItem.getPay_method();
        tempOrderId = "" + outerItem.getId();
        selectSettleRecordDetail();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /* 定义进入加载数据的方法 */
    private void selectSettleRecord() {

        // The progress dialog shown here is dismissed in both callbacks.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        //获取当前用户的相关信息
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleType", payMethod);
        params.put("startTime", mStrStartTime);
        params.put("endTime", mStrEndTime);
        params.put("p", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettle_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Example: load-more raised currPage from 1 to 2, and the request fails. currPage
                // returns to 1, so the next load-more asks for page 2 again.
                if (currPage > 1) {
                    currPage--;
                }
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                Log.d("dz", " onResponse = " + response);
                dismissProgressDialog();
                // Indicators are stopped before parsing, so they end even when the header reports
                // failure.
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    //先判断是否正常返回数据
                    JsonHeader headerResult = new Gson().fromJson(response, JsonHeader.class);
                    if (headerResult.getHeader().getSucceed()) {
                        List<AccountInfo> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("body");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            // Each date group becomes a header row (flag 1) carrying trans_date
                            // and that day's money. Its records follow as flag 2 rows.
                            AccountInfo titleInfo = new AccountInfo();
                            titleInfo.setFlag(1);
                            titleInfo.setTrans_date(itemObject.getString("trans_date"));
                            titleInfo.setMoney(itemObject.getDouble("money"));
                            // The header is skipped only for the first group of a response whose
                            // date equals the previous page's last date. Example: page 1 ends with
                            // group D, so date is D. Page 2 starts with D, so its records are
                            // appended under the existing D header. Headers of later groups (i >
                            // 0) are always added.
                            if (i != 0 || !date.equals(titleInfo.getTrans_date())) {
                                list.add(titleInfo);
                            }
                            // Updated per group, so after the loop it holds the last group's date
                            // for the next page.
                            date = itemObject.getString("trans_date");
                            JSONArray listCount = itemObject.getJSONArray("listCount");
                            for (int j = 0; j < listCount.length(); j++) {
                                JSONObject item = listCount.getJSONObject(j);
                                // Each listCount entry is mapped to AccountInfo by Gson from its
                                // JSON text.
                                AccountInfo info = gson.fromJson(item.toString(), AccountInfo.class);
                                info.setFlag(2);
                                list.add(info);
                            }
                        }
                        // Paging ends only on an empty page. A page with fewer groups than usual
                        // does not set lastPage.
                        lastPage = jsonArray.length() == 0;
                        // Page 1 replaces the adapter contents, and later pages append to them.
                        if (currPage == 1) {
                            listAdapter.setList(list);
                        } else {
                            listAdapter.addAll(list);
                        }
                    } else {
                        showToast(headerResult.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Any parse or field error shows the generic data-error message. currPage is
                    // not rolled back on this path.
                    checkoutRefreshIsOver();
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectQuerySettle_url);
    }

    /**
     * Fetches one settlement by settleId and opens the detail screen. Row values go into a
     * label-to-value HashMap. A separate list keeps the display order of the labels, since the map
     * has none.
     */
    private void selectSettleRecordDetail() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleId", tempOrderId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettledDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectSettleRecordDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    //先判断是否正常返回数据
                    JsonHeader headerResult = new Gson().fromJson(response, JsonHeader.class);
                    if (headerResult.getHeader().getSucceed()) {
                        AccountDetailInfo accountDetailInfo = new Gson().fromJson(response, AccountDetailInfo.class);
                        HashMap<String, String> orderInfos = new HashMap<>();
                        List<String> datas = new ArrayList<>();
                        // The card number is masked by CardTools before display.
                        orderInfos.put("结算卡号", CardTools.hideCardNumWithStar(accountDetailInfo.getBody().getIn_acc_no()));
                        orderInfos.put("发卡机构", accountDetailInfo.getBody().getBank_name());
                        orderInfos.put("结算订单", accountDetailInfo.getBody().getOrder_no());
                        // create_time is formatted as "yyyy-MM-dd HH:mm".
                        orderInfos.put("到账时间", TimeUtil.longToString(accountDetailInfo.getBody().getCreate_time(), "yyyy-MM-dd HH:mm"));
                        orderInfos.put("结算方式", accountDetailInfo.getBody().getSettle_type_n());
                        orderInfos.put("结算状态", accountDetailInfo.getBody().getSettle_status());
                        datas.add("结算卡号");
                        datas.add("发卡机构");
                        datas.add("结算订单");
                        datas.add("到账时间");
                        datas.add("结算方式");
                        datas.add("结算状态");
                        // Settle types "1" and "2" both add the same four amount rows after the
                        // six base rows. Any other type shows only the six base rows.
                        if ("1".equals(accountDetailInfo.getBody().getSettle_type())) {
                            orderInfos.put("支付方式", accountDetailInfo.getBody().getPay_method_n());
                            orderInfos.put("出款金额", MathUtil.twoNumber(accountDetailInfo.getBody().getAmount()));
                            orderInfos.put("到账手续费", MathUtil.twoNumber(accountDetailInfo.getBody().getActual_fee()));
                            orderInfos.put("实际到账", MathUtil.twoNumber(accountDetailInfo.getBody().getOut_amount()));
                            datas.add("支付方式");
                            datas.add("出款金额");
                            datas.add("到账手续费");
                            datas.add("实际到账");
                        } else if ("2".equals(accountDetailInfo.getBody().getSettle_type())) {
                            orderInfos.put("支付方式", accountDetailInfo.getBody().getPay_method_n());
                            orderInfos.put("出款金额", MathUtil.twoNumber(accountDetailInfo.getBody().getAmount()));
                            orderInfos.put("到账手续费", MathUtil.twoNumber(accountDetailInfo.getBody().getActual_fee()));
                            orderInfos.put("实际到账", MathUtil.twoNumber(accountDetailInfo.getBody().getOut_amount()));
                            datas.add("支付方式");
                            datas.add("出款金额");
                            datas.add("到账手续费");
                            datas.add("实际到账");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "到账详情");
                        bundle.putString("settle_type", accountDetailInfo.getBody().getSettle_type());
                        bundle.putString("money", MathUtil.twoNumber(accountDetailInfo.getBody().getOut_amount()));
                        bundle.putString("merchant_fee", MathUtil.twoNumber(accountDetailInfo.getBody().getFee_amount()));
                        bundle.putString("verification_fee", MathUtil.twoNumber(accountDetailInfo.getBody().getVerification_fee()));
                        // settle_fee falls back to fee_amount when the settle fee is null or
                        // empty, since TextUtils.isEmpty covers both.
                        if(TextUtils.isEmpty(accountDetailInfo.getBody().getSettle_fee())){
                            bundle.putString("settle_fee", MathUtil.twoNumber(accountDetailInfo.getBody().getFee_amount()));
                        }else {
                            bundle.putString("settle_fee", MathUtil.twoNumber(accountDetailInfo.getBody().getSettle_fee()));
                        }
                        bundle.putSerializable("datas", orderInfos);
                        // The cast holds because datas is an ArrayList, which implements
                        // Serializable.
                        bundle.putSerializable("keyDatas", (Serializable) datas);
                        goActivity(RecordDetailActivity.class, bundle);
                    } else {
                        showToast(headerResult.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectQuerySettledDetail_url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The log guards against a null Intent. The branch below reads data only for RESULT_OK
        // with the record-date request code.
        LogUtils.d(getClass().getName()+"--onActivityResult"+(data != null ? data.getStringExtra("startDate") : null));
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BaseCons.RESULTCODE_RECORDDATE:
                    // A new filter clears the rows, resets page and date, stores the filter
                    // values, and queries page 1.
                    listAdapter.removeAll();
                    currPage = 1;
                    date = "";
                    payMethod = data.getStringExtra("dz_type");
                    mStrStartTime = data.getStringExtra("startDate");
                    mStrEndTime = data.getStringExtra("endDate");
                    selectSettleRecord();
                    break;
            }
        }
    }

    @Override
    public void onLoad() {
        // onLoad and onRefresh are the swipe layout's callbacks and forward to onLoadMore and
        // onMyRefresh.
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }
    /**
     * isFirst lets onShow trigger only the initial query. Later onShow calls do nothing, and new
     * data comes from refresh or a new filter.
     */
    boolean isFirst = true;

    public void onShow(){
        if(isFirst){
            selectSettleRecord();
        }
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled by the same URL tags passed as the last argument of
        // postAsyn.
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
    }
}
