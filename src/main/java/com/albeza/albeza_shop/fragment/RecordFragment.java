/*
 * Shows the merchant's collection records as a paged list and opens the detail screen for a tapped
 * transaction. Each POST response is flattened into day header rows (flag 1) and transaction rows
 * (flag 2) for RecordAdapter. Pull gestures and filter results all go through
 * selectCollectionRecord, which shares the state currPage, lastPage and date. A tap on a
 * transaction row stores its pay method and id, fetches the detail, and passes it to
 * RecordDetailActivity in a Bundle. onDestroy cancels both requests by their tags.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.RecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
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

/*** 收款记录*/
@SensorsDataFragmentTitle(title = "收款记录")
public class RecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener,AdapterView.OnItemClickListener {
    private int mPostioin = 0;//点的是哪一个
    /**
     * Next page to request; page 1 replaces the adapter list, later pages append. It is raised
     * only after a successful parse, so a failed request retries the same page.
     */
    private int currPage = 1;
    /**
     * Set from the tapped row's getId() and sent to the detail request as orderNo.
     */
    private String tempOrderId = "";//订单号
    private String encPwd;
    List<String> keyData;
    protected RecordAdapter listAdapter;//列表
    protected ListView listView;//列表
    List<RecordInfo> tradeInfos = new ArrayList<>();

    /**
     * Becomes true only when a response body array is empty; a short but non-empty page leaves it
     * false.
     */
    boolean lastPage = false;//是否是最后一页

    /**
     * trans_date of the last day group parsed. The next page uses it to skip a repeated header. It
     * is reset to "" on refresh and on a new filter.
     */
    private String date = "";//用于判断记录是否是重复

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    /**
     * Chooses which block of detail fields selectCollectionRecordDetail shows, so it must be set
     * before that request is made.
     */
    String pressPayMethod;//保存点击的那一条记录支付方法
    String pressSettleMethod;//保存点击的结算方式
    protected SwipeRefreshLayout mSwipeLayout;
    private TextView allCountTv, purAmountTv;

    HashMap<String, String> orderInfos;

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new RecordAdapter(mContext);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
        // The first load runs here, with the filter fields still null and isZJX at its default
        // "2".
        selectCollectionRecord();
    }

    @Override
    protected void eventOnClick() {

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        // 设置刷新时动画的颜色，可以设置4个
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置下拉和上拉模式
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);

    }

    private String payMethod;
    private String transMethod;
    private String payStatus;
    /**
     * Filter values; they stay null until a RESULTCODE_RECORDDATE result arrives in
     * onActivityResult.
     */
    private String mStrStartTime,mStrEndTime;

    public void onLoadMore() {// 上拉加载
        // With no request to end the load, the indicator has to be stopped here, or it keeps
        // spinning.
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
        }else {
            selectCollectionRecord();
        }
    }

    public void onMyRefresh() {// 下拉刷新
        // Resetting date as well as the page stops the first group of page 1 from being taken as a
        // repeat of the previous list's last day.
        currPage = 1;
        date = ""; lastPage = false;
        selectCollectionRecord();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordInfo info = (RecordInfo) parent.getItemAtPosition(position);
        // Only transaction rows open the detail; day header rows (flag 1) only reach the tracking
        // call below.
        if(info.getFlag() == 2){
            pressPayMethod = info.getPay_method();
            pressSettleMethod = info.getSettlement_method();
            tempOrderId = info.getId();
            selectCollectionRecordDetail();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private String isZjxQueryTypeValue = "2";//专讯享查询类型，默认为2

    /**
     * Sends the current filters and currPage, then parses the day groups into adapter rows. The
     * request is tagged with collection_record_url so onDestroy can cancel it.
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The trans_type extra goes out as payMethod, and payment_type goes out as
        // settlementMethod.
        params.put("payMethod", transMethod);
        params.put("settlementMethod", payMethod);

        params.put("settleSatatus", payStatus);
        params.put("sDate", mStrStartTime);
        params.put("eDate", mStrEndTime);
        params.put("p", currPage + "");
        params.put("isZJX", isZjxQueryTypeValue);
        LogUtils.d("params= " + new Gson().toJson(params));
        showProgressDialog();
        // The trailing argument is the request tag used by OkHttpClientManager.cancel.
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectCollectionRecord : onResponse = " + response);
                dismissProgressDialog();
                // The indicator is stopped before parsing, so a parse failure cannot leave it
                // running.
                checkoutRefreshIsOver();
                JsonHeader jsonHeader;
                List<RecordInfo> infoList;
                try {
                    // Gson reads only the header to check success. The body is then read with
                    // org.json because each element nests its own listCount array.
                    jsonHeader = new Gson().fromJson(response, JsonHeader.class);//判断是否成功
                    if (jsonHeader.getHeader().getSucceed()) {
                        infoList = new ArrayList<>();
                        JSONArray array = new JSONObject(response).getJSONArray("body");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            RecordInfo info;
                            info = new RecordInfo();
                            info.setFlag(1);
                            info.setTrans_date(object.getString("trans_date"));
                            try {
                                // getString throws JSONException for a missing key, so an absent
                                // total falls back to "0".
                                info.setT0Money(object.getString("t0Money"));//可能没有该元素，所以捕获异常
                            }catch (Exception e ){
                                info.setT0Money("0");
                            }
                            try {
                                info.setT1Money(object.getString("t1Money"));
                            }catch (Exception e){
                                info.setT1Money("0");
                            }
                            // Only the first group of a page is compared with the previous page's
                            // last date. Example: page 1 ends with day D and page 2 starts with D,
                            // so no second header is added, and page 2's D transactions are
                            // appended under the existing header. That second header's
                            // t0Money/t1Money values are not shown.
                            if(!(i==0&&date.equals(info.getTrans_date())))//如果是日期相同就忽略
                               infoList.add(info);
                            // Updated for every group, so after the loop it holds the page's last
                            // date.
                            date = object.getString("trans_date");

                            // listCount is required; if it is missing, the exception skips to the
                            // outer catch and the whole page is dropped.
                            JSONArray listCount = object.getJSONArray("listCount");
                            for (int j = 0; j < listCount.length(); j++) {
                                RecordInfo info2 = new RecordInfo();
                                info2.setFlag(2);
                                info2.setId(listCount.getJSONObject(j).getString("id"));
                                info2.setOrder_no(listCount.getJSONObject(j).getString("order_no"));
                                info2.setTrans_time(listCount.getJSONObject(j).getString("trans_time"));
                                info2.setTrans_amount(listCount.getJSONObject(j).getString("trans_amount"));
                                info2.setPay_method(listCount.getJSONObject(j).getString("pay_method"));
                                info2.setSettlement_method(listCount.getJSONObject(j).getString("settlement_method"));
                                info2.setSettle_status(listCount.getJSONObject(j).getString("settle_status"));
                                info2.setSettle_status_n(listCount.getJSONObject(j).getString("settle_status_n"));
                                // If either key is missing, the catch sets both isZJX and isGive
                                // to "0", even when isZJX was already read.
                                try {
                                    info2.setIsZJX(listCount.getJSONObject(j).getString("isZJX"));//是否是专讯享交易
                                     info2.setIsGive(listCount.getJSONObject(j).getString("isGive"));//是否抵扣
                                }catch (Exception e){
                                    info2.setIsZJX("0");
                                    info2.setIsGive("0");
                                }
                                // remark is optional and is left unset when absent.
                                if(listCount.getJSONObject(j).has("remark")){
                                     info2.setRemark(listCount.getJSONObject(j).getString("remark"));
                                }
                                infoList.add(info2);
                            }
                        }
                        // An empty body marks the end; onLoadMore then stops requesting.
                        lastPage = array.length() == 0;
                        if (currPage == 1) {
                            listAdapter.setList(infoList);
                        } else {
                            listAdapter.addAll(infoList);
                        }
                        // Advanced only on a successful parse; a header failure or a parse
                        // exception keeps the same page for the next try.
                        currPage += 1;
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Any JSON or field error lands here, and the list is not changed.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.collection_record_url);

    }


    /**
     * Fetches one transaction by tempOrderId and turns it into label/value pairs plus the fee,
     * wallet and ZJX extras for RecordDetailActivity. It relies on pressPayMethod and tempOrderId,
     * which onItemClick sets just before calling it.
     */
    private void selectCollectionRecordDetail() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", tempOrderId);
        showProgressDialog();
        // It is posted to collection_record_detail_url but tagged with
        // selectCollectionRecordDetail_url, and onDestroy cancels it by that tag.
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectCollectionRecordDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                JsonHeader jsonHeader;
                try {
                    jsonHeader = new Gson().fromJson(response, JsonHeader.class);//判断是否成功
                    if (jsonHeader.getHeader().getSucceed()) {
                        RecordDetailInfo detailInfo = new Gson().fromJson(response, RecordDetailInfo.class);

                        // A HashMap has no order, so keys keeps the display order of the labels;
                        // both are passed to the detail screen.
                        HashMap<String, String> datas = new HashMap<>();
                        List<String> keys = new ArrayList<>();

                        datas.put("商户名称", detailInfo.getBody().getMerchant_name());
                        datas.put("商户编号", detailInfo.getBody().getMerchant_no());
                        datas.put("终端编号", detailInfo.getBody().getDevice_sn());
                        keys.add("商户名称");
                        keys.add("商户编号");
                        keys.add("终端编号");
                        // pay_method "1" adds the card block, "2"/"3"/"5" add the
                        // confirmation-code block, and "4" adds the card-number block. Any other
                        // value gets only the common rows before and after.
                        if ("1".equals(pressPayMethod)) {//刷卡
                            // The account number is masked by CardTools before it goes into the
                            // map.
                            datas.put("银行卡号",  CardTools.hideCardNumWithStar(detailInfo.getBody().getAccount_no()));
                            datas.put("发卡机构", detailInfo.getBody().getBank_name());
                            datas.put("收单机构", detailInfo.getBody().getAcq_enname());
                            datas.put("交易类型", detailInfo.getBody().getTrans_type_n());
                            datas.put("交易流水号", detailInfo.getBody().getAcq_serial_no());
                            datas.put("批次号", detailInfo.getBody().getAcq_batch_no());
                            datas.put("参考号", detailInfo.getBody().getAcq_reference_no());
                            datas.put("授权号", detailInfo.getBody().getAcq_auth_no());
                            keys.add("银行卡号");
                            keys.add("发卡机构");
                            keys.add("收单机构");
                            keys.add("交易类型");
                            keys.add("交易流水号");
                            keys.add("批次号");
                            keys.add("参考号");
                            keys.add("授权号");
                        } else if ("3".equals(pressPayMethod) || "2".equals(pressPayMethod) || "5".equals(pressPayMethod)) {
                            datas.put("确认码", detailInfo.getBody().getNonce_str());
                            datas.put("订单号", detailInfo.getBody().getOrder_no());
                            datas.put("订单状态", detailInfo.getBody().getTrans_status_n());
                            keys.add("确认码");
                            keys.add("订单号");
                            keys.add("订单状态");
                        } else if ("4".equals(pressPayMethod)) {
                            datas.put("卡号", CardTools.hideCardNumWithStar(detailInfo.getBody().getAccount_no()));
                            datas.put("订单号", detailInfo.getBody().getOrder_no());
                            datas.put("订单状态", detailInfo.getBody().getTrans_status_n());
                            keys.add("卡号");
                            keys.add("订单号");
                            keys.add("订单状态");
                        }


                        // trans_time comes as a long and is formatted here as a date-time string.
                        datas.put("交易时间", TimeUtil.longToString(detailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm:ss"));
                        // A prefix is added to the settlement code, so a value of "1" shows as
                        // "T1".
                        datas.put("结算方式", "T" + detailInfo.getBody().getSettlement_method());
                        datas.put("结算状态", detailInfo.getBody().getSettle_status_n());
                        datas.put("收款服务", detailInfo.getBody().getBp_name());

                        keys.add("交易时间");
                        keys.add("结算方式");
                        keys.add("结算状态");
                        keys.add("收款服务");

                        Bundle bundle = new Bundle();
                        bundle.putString("title", "交易详情");
                        bundle.putString("pay_method", pressPayMethod);//付款方式返回结果
                        bundle.putString("settlement_method", detailInfo.getBody().getSettlement_method());//结算方式
                        bundle.putString("status", "");
                        // String concatenation turns the numeric amount into text for the extra.
                        bundle.putString("money", "" + detailInfo.getBody().getTrans_amount());
                        bundle.putSerializable("datas", datas);
                        // The cast works because keys is an ArrayList, which is Serializable.
                        bundle.putSerializable("keyDatas", (Serializable) keys);
                        bundle.putSerializable("sign_img", detailInfo.getBody().getSign_img());
                        bundle.putString("special", detailInfo.getBody().getSpecial());

                        //费率信息
                        bundle.putString("merchant_fee", MathUtil.twoNumber(detailInfo.getBody().getMerchant_fee()));
                        // actual_fee and deduction_fee are made into text by concatenation, while
                        // merchant_fee above is formatted by MathUtil.twoNumber.
                        bundle.putString("actual_fee",""+detailInfo.getBody().getActual_fee());
                        bundle.putString("deduction_fee", "" + detailInfo.getBody().getDeduction_fee());
                        bundle.putString("merchant_price", detailInfo.getBody().getMerchant_price());
                        bundle.putString("deduction_mer_fee", detailInfo.getBody().getDeduction_mer_fee());
                        bundle.putString("mer_actual_fee", detailInfo.getBody().getMer_actual_fee());
                        //钱包交易需要的参数
                        bundle.putString("acq_merchant_name", detailInfo.getBody().getAcq_merchant_name());//钱包交易商户名
                        bundle.putString("acq_merchant_no", detailInfo.getBody().getAcq_merchant_no());//钱包交易商户编号
                        bundle.putString("acq_terminal_no", detailInfo.getBody().getAcq_terminal_no());//钱包交易终端号
                        bundle.putString("merchant_name", detailInfo.getBody().getMerchant_name());//终端所属商户名
                        bundle.putString("merchant_no", detailInfo.getBody().getMerchant_no());//终端所属商户编号
                        bundle.putString("unionpay_mer_no", detailInfo.getBody().getUnionpay_mer_no());//银联商户号
                        //专讯享交易参数
                        bundle.putString("ZJX_ORDER_DETAIL_FLAG", detailInfo.getBody().getIsZJX());//专讯享订单详情标志
                        bundle.putString("ZJX_ORDER_NO_FLAG", detailInfo.getBody().getOrder_no());//专讯享订单号
                        bundle.putString("zjxOrder_bxType_Key", detailInfo.getBody().getBx_type());//保险类型
                        // The premium is put as a float, so the receiver has to read it with
                        // getFloat.
                        bundle.putFloat("zjxOrder_nPrmKey", detailInfo.getBody().getN_prm());//保费
                        bundle.putString("isGive", detailInfo.getBody().getIsGive());//是否抵扣

                        // Navigation happens only on a successful header; failures show the server
                        // message or a generic toast.
                        goActivity(RecordDetailActivity.class, bundle);


                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check lets this log run even when the result carries no Intent.
        LogUtils.d(getClass().getName() + "--onActivityResult" + (data != null ? data.getStringExtra("startDate") : null));
        // Only an OK result with request code RESULTCODE_RECORDDATE is handled, so that branch can
        // read data's extras without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BaseCons.RESULTCODE_RECORDDATE:
                    // The old rows are cleared at once, and paging and the duplicate-date marker
                    // restart before the filtered query is sent.
                    listAdapter.removeAll();
                    currPage = 1;
                    date = "";
                    payMethod = data.getStringExtra("payment_type");
                    transMethod = data.getStringExtra("trans_type");
                    payStatus = data.getStringExtra("payment_status");
                    mStrStartTime = data.getStringExtra("startDate");
                    mStrEndTime = data.getStringExtra("endDate");
                    // This replaces the default "2" with whatever the filter screen returned under
                    // this key.
                    isZjxQueryTypeValue = data.getStringExtra("ZJX_QUERY_FLAG_KEY");//专讯享查看标志
                    selectCollectionRecord();
                    break;
            }
        }
    }

    /**
     * 退出的时候关闭联网
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops pending callbacks from touching the views after the fragment is
        // gone.
        OkHttpClientManager.cancel(ApiUtil.collection_record_url);
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
    }


    @Override
    public void onLoad() {
        // Library callback for the pull-up load; it delegates so the lastPage check applies.
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        // Library callback for the pull-down refresh; it delegates to the reset-and-reload logic.
        onMyRefresh();
    }

    /**
     * Only one indicator is cleared per call, and refresh is checked before loading. Every request
     * path calls this so the gesture in progress ends whether the request succeeds or fails.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
