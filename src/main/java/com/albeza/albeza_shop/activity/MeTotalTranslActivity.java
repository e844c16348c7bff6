/*
 * Shows a merchant's trade totals as a three-series line chart (total, no-card and terminal
 * trades) plus an expandable list grouped by month, with each month's child rows loaded page by
 * page. Startup, the week tabs, the filter screen result, pull-to-refresh and load-more all go
 * through reqTransGraph. Its success handler fills the chart, replaces the month groups and
 * requests the first month's children via getChildMonthListList. Group clicks and the child row
 * passed as -1 also page through getChildMonthListList, while other child clicks call
 * getChildDayListList, which opens a detail screen. All three requests rebuild the shared params
 * map, and the month requests read the range fields stored by the last graph response.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MerTotalTrandsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerTotalDayInfo;
import com.albeza.albeza_shop.model.MerTotalGroupInfo;
import com.albeza.albeza_shop.model.MerTotalMonthInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.BroLineChart3;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the swipe layout for refresh and load, and with the adapter, which calls
 * back onGroupClick and onChildViewClick.
 */
public class MeTotalTranslActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, MerTotalTrandsAdapter.OnClickListener {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_last_week)
    TextView tvLastWeek;
    @BindView(R.id.tv_this_week)
    TextView tvThisWeek;
    @BindView(R.id.blc_new_merchant)
    BroLineChart3 blcNewMerchant;
    @BindView(R.id.listView)
    ExpandableListView listView;
    /**
     * Replaced with a fresh map from ApiUtil.getParams() at the start of every request, so it only
     * ever holds the parameters of the most recent call.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * X labels of the total series; the values at the same index sit in totalTradeDatas.
     */
    private List<String> totalTradeTimeList = null;
    private double[] totalTradeDatas = null;
    /**
     * The Show flag is passed to the chart as the series' visibility, and the BgShow flag as its
     * background-fill option; the no-card and terminal pairs below work the same way.
     */
    private boolean totalBroLineShow = true;
    private boolean totalBroLineBgShow = false;
    private List<String> noCardTradeTimeList = null;
    private double[] noCardTradeDatas = null;
    private boolean noCardBroLineShow = true;
    private boolean noCardBroLineBgShow = false;
    private List<String> posTradeTimeList = null;
    private double[] posTradeDatas = null;
    private boolean posCardBroLineShow = true;
    private boolean posCardBroLineBgShow = false;
    /**
     * Shared Y-axis ceiling for all three series, recomputed on every graph response.
     */
    private int maxValue = 0;//最大数
    /**
     * Sent as weekType only when no custom start or end date is set; a week tab sets it to
     * "thisWeek" or "lastWeek".
     */
    private String mWeekType = "thisWeek";
    /**
     * Sent as profitType by the graph and month requests; the filter screen sets it and a week tab
     * clears it.
     */
    private String mProfitType = "";
    private String mStrStartTime = "";
    private String mStrEndTime = "";
    private String level = "";
    private String mobilephone = "";
    private String merStatus = "";
    private int pageNum = 1;//页码，第几页
    private int tatalPages = 1;
    private boolean loadMore = false;
    private MerTotalTrandsAdapter adapter;
    private boolean isChildSelect = false;//是否筛选
    /**
     * Month groups shown by the adapter; a group position is an index into this list.
     */
    private List<MerTotalGroupInfo.BodyBean.PerMonthTradeListBean> perMonthTradeList;//返回数据
    private List<MerTotalGroupInfo> childList;
    /**
     * Range returned by the graph response; when both are non-empty, month child requests send
     * this range instead of the month's createTime.
     */
    private String beginTime = "";
    private String endTime = "";//子数据开始默认时间-全部
    /**
     * Current page of month children and the page count from the last month response; together
     * they bound load-more in onChildViewClick.
     */
    private int pageNumChild = 1;
    private int tatalPagesChild = 1;

    @BindView(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.ll_not_data)
    LinearLayout mNotDataLl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mer_total_transl;
    }

    @Override
    protected void initView() {
        // The right button opens the filter screen (see eventOnClick).
        titleBar.setRightText("筛选");
        getData();
    }

    /**
     * The lists must exist before the first response arrives, because the response handler calls
     * clear and add on them rather than creating them.
     */
    private void getData() {
        totalTradeTimeList = new ArrayList<>();
        noCardTradeTimeList = new ArrayList<>();
        posTradeTimeList = new ArrayList<>();
        perMonthTradeList = new ArrayList<>();
        childList = new ArrayList<>();
        adapter = new MerTotalTrandsAdapter(mContext, this);
        // The activity is passed to the adapter as its click listener, which routes group and
        // child clicks to the two callbacks below.
        listView.setAdapter(adapter);
        // A null indicator hides the list's default expand arrow.
        listView.setGroupIndicator(null);
        reqTransGraph();//请求交易图表详情
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(R.color.color_56B9F0, R.color.color_56B9F0, R.color.color_56B9F0, R.color.color_56B9F0);
        // BOTH enables pull-down refresh (onRefresh) and pull-up load (onLoad).
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerTotalTransScrAct.class);
                // Request code 101 is the one onActivityResult checks for.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Each tab swaps the highlight and gray styles between the two labels, then sets the week type
     * and clears the profit type and custom range, so reqTransGraph goes back to week mode.
     */
    @OnClick({R.id.tv_last_week, R.id.tv_this_week})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_last_week:
                tvLastWeek.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                tvLastWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_bg);
                tvThisWeek.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                tvThisWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_gray_bg);
                mStrStartTime = "";
                mStrEndTime = "";
                cleanWeekData(0);
                isChildSelect = false;
                reqTransGraph();//请求交易图表详情
                break;
            case R.id.tv_this_week:
                tvLastWeek.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                tvLastWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_gray_bg);
                tvThisWeek.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                tvThisWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_bg);
                mStrStartTime = "";
                mStrEndTime = "";
                cleanWeekData(1);
                isChildSelect = false;
                reqTransGraph();//请求交易图表详情
                break;
        }
    }

    /**
     * description: 清空上周 本周时搜索数据
     *
     * @param type
     */
    private void cleanWeekData(int type) {
        // Any value other than 1 selects last week; callers pass 0 for last week and 1 for this
        // week.
        if (1 == type) {
            mWeekType = "thisWeek";
        } else {
            mWeekType = "lastWeek";
        }
        // Clearing these makes the next graph request send weekType instead of a date range or
        // profit filter.
        mProfitType = "";
        mStrStartTime = "";
        mStrEndTime = "";
    }

    /**
     * description:获取本周交易量 数据最大值
     *
     * @param datas
     * @return
     */
    private int getMaxDatas(int[] datas) {
        // Starts from datas[0], so an empty array throws ArrayIndexOutOfBoundsException.
        int maxValues = datas[0];//用来作比较，存最大值
        for (int i = 0; i < datas.length; i++) {
            int value = datas[i];
            if (value > maxValues) {
                maxValues = value;
            }
        }
        // Adds headroom above the peak with integer division: a max of 2 gives 3, 9 gives 12, and
        // 10 gives 13.
        if (maxValues <= 3) {
            maxValues += 1;
        } else {
            maxValues += maxValues / 3;
        }
        return maxValues;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult");
        // Only a RESULT_OK answer to request 101 that carries an Intent is handled; other results
        // leave the screen unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if (101 == requestCode && null != data) {
                    Bundle bundle = data.getExtras();
                    // getString returns null for an absent key. TextUtils.isEmpty treats null as
                    // empty, so missing dates make reqTransGraph fall back to week mode.
                    mStrStartTime = bundle.getString("mTransStartDate");
                    mStrEndTime = bundle.getString("mTransEndDate");
                    mProfitType = bundle.getString("mProfitType");
                    if ("noCardTrade".equals(mProfitType)) {

                    } else if ("posTrade".equals(mProfitType)) {

                    }
                    // Marks the data as filtered; a week tab resets this to false.
                    isChildSelect = true;
                    reqTransGraph();//请求交易图表详情
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }

    //关闭其他 并展开选择的
    @Override
    public void onGroupClick(int groupPosition, boolean isExpanded) {
        // isExpanded is the group's state before the click. A collapsed group resets paging and
        // requests page 1, and the response expands that group. An expanded group just collapses.
        if (!isExpanded) {//为true 为关闭
            pageNumChild = 1;
            getChildMonthListList(groupPosition, 0);//请求月交易量子分类
        } else {
            pageNumChild = 1;
            //关闭月
            listView.collapseGroup(groupPosition);
        }
    }

    //点击子item
    @Override
    public void onChildViewClick(int groupPosition, int childPosition) {
        // -1 requests the next page of the group's children, and only while pages remain; for
        // example, with page 2 of 3 it loads page 3. The -1 is passed on, but
        // getChildMonthListList does not read childPosition.
        if (childPosition == -1) {
            if (pageNumChild < tatalPagesChild) {
                ++pageNumChild;
                getChildMonthListList(groupPosition, childPosition);//请求月交易量子列表
            }
        } else {
            // The month item is looked up from the group's getMonthInfoList, and its createTime
            // and profitType drive the day request.
            getChildDayListList(perMonthTradeList.get(groupPosition).getMonthInfoList().get(childPosition));//请求天交易量子列表
        }
    }

    @Override
    public void onRefresh() {
        // Both refresh and load reload the whole graph and month list from page 1 of children.
        pageNum = 1;
        reqTransGraph();//请求交易图表详情
    }

    @Override
    public void onLoad() {
        reqTransGraph();
    }

    /**
     * 判断刷新事件是否完成
     */
    public void checkoutRefreshIsOver() {
        // Runs at the start of every graph response, success or error. It empties the groups
        // before any new data is parsed, so a failed request leaves the list empty, then stops
        // whichever spinner is active.
        perMonthTradeList.clear();
        childList.clear();
        adapter.setGroupList(perMonthTradeList);
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    //请求交易数据信息
    private void reqTransGraph() {
        // Child paging restarts because the month groups are about to be replaced.
        pageNumChild = 1;
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("profitType", mProfitType);
        // Week mode and range mode are exclusive: with no start and no end date only weekType is
        // sent. If either date is set, the range is sent with an empty weekType, even when only a
        // start date came back from the filter.
        if (TextUtils.isEmpty(mStrStartTime) && TextUtils.isEmpty(mStrEndTime)) {
            params.put("weekType", mWeekType);
            params.put("beginTime", "");
            params.put("endTime", "");
        } else {
            params.put("weekType", "");
            params.put("beginTime", mStrStartTime);
            params.put("endTime", mStrEndTime);
        }
        // The hmac is the MD5 of the merchant number joined to a fixed suffix; the same value is
        // built in all three requests.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_merchant_trans_graph, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Clearing here also stops the refresh or load spinner when the network fails.
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // A failed header shows the server's message and leaves the chart and list
                    // without new data.
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    } else {
                        Gson gson1 = new Gson();
                        MerTotalGroupInfo merTotalGroupInfo = gson1.fromJson(response, MerTotalGroupInfo.class);
                        MerTotalGroupInfo.BodyBean mBean = merTotalGroupInfo.getBody();
                        beginTime = mBean.getBeginTime();
                        endTime = mBean.getEndTime();
                        if (mBean != null) {
                            // maxValue takes the highest y across all three series, truncated to
                            // int when it is raised. Example: total peak 120.5, no-card 80 and
                            // terminal 40 give 120, and the headroom step makes it 160.
                            maxValue = 0;
                            // The chart is only redrawn when the total series has points;
                            // otherwise it keeps whatever it showed before.
                            if (mBean.getTotalTrade() != null && mBean.getTotalTrade().size() > 0) {
                                totalTradeDatas = new double[mBean.getTotalTrade().size()];
                                if (totalTradeTimeList != null && totalTradeTimeList.size() > 0) {
                                    totalTradeTimeList.clear();
                                }
                                for (int i = 0; i < mBean.getTotalTrade().size(); i++) {
                                    totalTradeTimeList.add(mBean.getTotalTrade().get(i).getX());
                                    double y = mBean.getTotalTrade().get(i).getY();
                                    totalTradeDatas[i] = y;
                                    if (y > maxValue) {
                                        maxValue = (int) y;
                                    }
                                }

                                // The no-card and terminal series are reset first so a series
                                // missing from this response does not keep stale values.
                                noCardTradeTimeList.clear();
                                noCardTradeDatas = null;
                                posTradeTimeList.clear();
                                posTradeDatas = null;
                                //无卡交易
                                if (mBean.getNoCardTrade() != null && mBean.getNoCardTrade().size() > 0) {
                                    noCardTradeDatas = new double[mBean.getNoCardTrade().size()];
                                    if (noCardTradeTimeList != null && noCardTradeTimeList.size() > 0) {
                                        noCardTradeTimeList.clear();
                                    }
                                    for (int i = 0; i < mBean.getNoCardTrade().size(); i++) {
                                        noCardTradeTimeList.add(mBean.getNoCardTrade().get(i).getX());
                                        double y = mBean.getNoCardTrade().get(i).getY();
                                        noCardTradeDatas[i] = y;
                                        if (y > maxValue) {
                                            maxValue = (int) y;
                                        }
                                    }
                                }
                                //终端交易
                                if (mBean.getPosTrade() != null && mBean.getPosTrade().size() > 0) {
                                    posTradeDatas = new double[mBean.getPosTrade().size()];
                                    if (posTradeTimeList != null && posTradeTimeList.size() > 0) {
                                        posTradeTimeList.clear();
                                    }
                                    for (int i = 0; i < mBean.getPosTrade().size(); i++) {
                                        posTradeTimeList.add(mBean.getPosTrade().get(i).getX());
                                        double y = mBean.getPosTrade().get(i).getY();
                                        posTradeDatas[i] = y;
                                        if (y > maxValue) {
                                            maxValue = (int) y;
                                        }
                                    }
                                }

                                // Same headroom rule as getMaxDatas: a peak of 3.7 truncates to 3
                                // and becomes 4, and 30 becomes 40.
                                if (maxValue <= 3) {
                                    maxValue += 1;
                                } else {
                                    maxValue += maxValue / 3;
                                }

                                if (totalTradeTimeList != null && totalTradeTimeList.size() > 0) {
                                    blcNewMerchant.setXString(totalTradeTimeList);
                                    // All three series get the same ceiling so their lines share
                                    // one vertical scale.
                                    blcNewMerchant.setMax(maxValue);
                                    blcNewMerchant.setDatas(totalTradeDatas, totalBroLineShow, totalBroLineBgShow);
                                }
                                if (noCardTradeTimeList != null && noCardTradeTimeList.size() > 0) {
                                    blcNewMerchant.setXString1(noCardTradeTimeList);
                                    blcNewMerchant.setMax1(maxValue);
                                    blcNewMerchant.setDatas1(noCardTradeDatas, noCardBroLineShow, noCardBroLineBgShow);

                                } else {
                                    // An absent series is hidden by passing an empty array with
                                    // show set to false.
                                    blcNewMerchant.setDatas1(new double[0], false, noCardBroLineBgShow);
                                }
                                if (posTradeTimeList != null && posTradeTimeList.size() > 0) {
                                    blcNewMerchant.setXString2(posTradeTimeList);
                                    blcNewMerchant.setMax2(maxValue);
                                    blcNewMerchant.setDatas2(posTradeDatas, posCardBroLineShow, posCardBroLineBgShow);

                                } else {
                                    blcNewMerchant.setDatas2(new double[0], false, posCardBroLineBgShow);
                                }
                            }
                            // Groups are shown only when months come back; otherwise the
                            // empty-data view replaces the list.
                            if (mBean.getPerMonthTradeList().size()>0){
                                if (perMonthTradeList.size() > 0) {
                                    perMonthTradeList.clear();
                                }
                                // The field now refers to the response's own list, so later
                                // lookups by group position read the server data directly.
                                perMonthTradeList = mBean.getPerMonthTradeList();
                                adapter.setGroupList(perMonthTradeList);
                                // Collapsing every group before loading group 0 leaves only the
                                // first month open once its children arrive.
                                for (int i = 0; i < perMonthTradeList.size(); i++) {
                                    listView.collapseGroup(i);
                                }
                                getChildMonthListList(0, 0);//调用第一个月子数据
                                listView.setVisibility(View.VISIBLE);
                                mNotDataLl.setVisibility(View.GONE);
                            }else {
                                listView.setVisibility(View.GONE);
                                mNotDataLl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            mNotDataLl.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or null failure falls back to the empty-data view; the chart keeps
                    // its previous data.
                    listView.setVisibility(View.GONE);
                    mNotDataLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * description:
     * 请求交易列表根据月份获取子数据
     * @param groupPosition 月份分组位置
     * @param childPosition 子项位置
     */
    public void getChildMonthListList(final int groupPosition, final int childPosition) {
        showProgressDialog();
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("profitType", mProfitType);
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            params.put("dateTime", "");
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
        } else {
            // Needs perMonthTradeList to contain groupPosition; it is only reached after a graph
            // response filled the list.
            params.put("dateTime", perMonthTradeList.get(groupPosition).getCreateTime());
            params.put("beginTime", "");
            params.put("endTime", "");
        }
        params.put("pageNum", pageNumChild + "");//页码
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_per_month_trade_detail, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    } else {
                        Gson gson1 = new Gson();
                        MerTotalMonthInfo merTotalMonthInfo = gson1.fromJson(response, MerTotalMonthInfo.class);
                        List<MerTotalMonthInfo.BodyBean.MonthTradeList> merTotalMonthInfoList = merTotalMonthInfo.getBody().getMonthTradeList();
                        // The page count is stored before the emptiness check, so even an empty
                        // page updates the load-more limit.
                        tatalPagesChild = merTotalMonthInfo.getBody().gettotalPages();
                        if (merTotalMonthInfoList != null && merTotalMonthInfoList.size() > 0) {
                            // Acts as an accordion: only the requested group is expanded and every
                            // other group is collapsed.
                            for (int i = 0; i < perMonthTradeList.size(); i++) {
                                if (i == groupPosition) {
                                    listView.expandGroup(groupPosition);
                                } else {
                                    listView.collapseGroup(i);
                                }
                            }
                            // Page 1 replaces the group's children and later pages append; for
                            // example, page 2 of 3 goes through addAllchild. An empty page changes
                            // neither the rows nor the expansion.
                            if (pageNumChild==1){
                                adapter.setChild(pageNumChild,tatalPagesChild,groupPosition, merTotalMonthInfoList);
                            }else {
                                adapter.addAllchild(pageNumChild,tatalPagesChild,groupPosition,merTotalMonthInfoList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * description:
     * 请求交易列表根据日期获取子数据
     */
    public void getChildDayListList(final MerTotalMonthInfo.BodyBean.MonthTradeList merTotalMonthInfo) {
        showProgressDialog();
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("dateTime", merTotalMonthInfo.getCreateTime());
        params.put("profitType", merTotalMonthInfo.getProfitType());
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_per_day_trade_detail, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    } else {
                        Gson gson1 = new Gson();
                        MerTotalDayInfo merTotalDayInfo = gson1.fromJson(response, MerTotalDayInfo.class);
                        List<MerTotalDayInfo.BodyBean> dayInfoBeanList = merTotalDayInfo.getBody();
                        // An empty day list opens nothing and shows no message.
                        if (dayInfoBeanList != null && dayInfoBeanList.size() > 0) {
                            bundle = new Bundle();
                            bundle.putSerializable("merTotalMonthInfo", merTotalMonthInfo);//月数据
                            // The cast assumes the list Gson built is Serializable at runtime.
                            // Gson fills List fields with an ArrayList, which is Serializable.
                            bundle.putSerializable("dayInfoBeanList", (Serializable) dayInfoBeanList);//天数据
                            goActivity(MerTotalTranslDelsActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
