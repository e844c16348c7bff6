/*
 * Shows a merchant's accumulated profit as a weekly line chart plus an expandable list of months,
 * filtered by profit type. Tab changes, the week buttons, pull-to-refresh, load-more and onResume
 * all set the type, week or date fields and call reqTransGraph. The filter screen's result only
 * sets those fields; the reload then comes from its tab selection or from onResume. reqTransGraph
 * fills the chart and month groups, stores the explanation URLs and detail date range, then calls
 * reqTransChild(0). reqTransChild pages one month's details through pageNumChild and
 * tatalPagesChild, which the adapter's group and "more" clicks also drive. isCheckWeek decides
 * whether a week type or an explicit date range is sent.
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
import com.albeza.albeza_shop.adapter.MerCountProAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ProfitChildInfo;
import com.albeza.albeza_shop.model.ProfitGraphInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.BroLineChart3;
import com.albeza.albeza_shop.view.MyTabLayout;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 累计收益
 */
public class MeCountProfitActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, MerCountProAdapter.OnClickListener {


    @BindView(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tabLayout)
    MyTabLayout tabLayout;
    @BindView(R.id.blc_new_merchant)
    BroLineChart3 blcNewMerchant;
    @BindView(R.id.tv_this_week)
    TextView tvThisWeek;
    @BindView(R.id.tv_last_week)
    TextView tvLastWeek;
    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.ll_not_data)
    LinearLayout mNotDataLl;
    @BindView(R.id.tv_count_advert)
    TextView tvCountAdvert;
    @BindView(R.id.tv_check_explain)
    TextView tvCheckExplain;

    /**
     * Holds the month groups and their child rows; it calls back into onGroupClick and
     * onChildViewClick.
     */
    private MerCountProAdapter adapter;
    /**
     * Tab titles from the string array; the tab listener maps positions 0 to 3 to all, recommend,
     * activity and trade, so the array order must match.
     */
    private String[] tabs = {};
    /**
     * Shared by the tab listener and onResume: whichever sees it first only clears it and skips
     * its own request. After that, every tab selection and every resume reloads.
     */
    private boolean isFirst = true;
    /**
     * X-axis labels for the chart; they are rebuilt from each week-mode graph response.
     */
    private List<String> totalTradeTimeList = null;
    /**
     * Y values for the chart, one per label, in the same order as totalTradeTimeList.
     */
    private double[] totalTradeDatas = null;
    private boolean totalBroLineShow = true;
    private boolean totalBroLineBgShow = true;
    /**
     * Chart ceiling, recomputed on each week-mode response from the largest whole part of the Y
     * values plus headroom.
     */
    private int maxValue = 0;

    /**
     * Used only while isCheckWeek is true; the week buttons set it.
     */
    private String mWeekType = "thisWeek";// 本周传 thisWeek，上周 传 lastWeek
    /**
     * Sent as profitType in both requests; it is set by the tab listener, by exParams and by the
     * filter result.
     */
    private String mProfitType = "all";//全部 传 all,交易分润传 trade,活动补贴传 activity, 推荐奖励传 recommend

    /**
     * Custom range returned by the filter screen; it is sent only when isCheckWeek is false, and
     * the week buttons clear it.
     */
    private String mStrStartTime = "";//开始时间
    private String mStrEndTime = "";//结束时间
    /**
     * Month groups shown in the list; after a successful graph response this refers to the
     * response's own list.
     */
    private List<ProfitGraphInfo.BodyBean.PerMonthProfitListBean> perMonthProfitList;

    /**
     * Detail page to request next; a new graph load or a group click resets it to 1, and each
     * "more" click increments it.
     */
    private int pageNumChild = 1;
    /**
     * Total detail pages reported by the last detail response; a "more" click fetches another page
     * only while pageNumChild is below this.
     */
    private int tatalPagesChild = 1;
    private boolean isSelect = false;
    /**
     * Range returned by the graph response; when both values are non-empty, reqTransChild sends
     * them instead of the group's month.
     */
    private String beginTime = "";
    private String endTime = "";
    //全部收益
    private String totalProfitUrl = "";
    //推荐奖励
    private String recommendProfitUrl = "";
    //活动补贴
    private String activitySubsidyUrl = "";
    //交易分润
    private String tradeProfitUrl = "";
    /**
     * Entry marker from the launching screen: trans, recommend or activity preselects that tab,
     * and any other non-empty value selects tab 0.
     */
    private String exParams = "";//外部跳入标志

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mer_count_profit;
    }

    @Override
    protected void initView() {
        titleBar.setRightText("筛选");
        initTabLayout();
        perMonthProfitList = new ArrayList<>();
        totalTradeTimeList = new ArrayList<>();
        adapter = new MerCountProAdapter(mContext, this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        // bundle comes from BaseActivity; exParams must be read here so that eventOnClick can
        // preselect a tab from it.
        if (bundle != null) {
            exParams = bundle.getString("exParams", "");
        }

    }

    /**
     * 初始化tabs
     */
    private void initTabLayout() {
        tabs = getResources().getStringArray(R.array.mer_count_profit_state);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
        }

        // The indicator width is adjusted only after all tabs have been added.
        Utils.setIndicatorWidth(tabLayout);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(R.color.color_56B9F0, R.color.color_56B9F0, R.color.color_56B9F0, R.color.color_56B9F0);
        // BOTH enables pull-down refresh and pull-up load; both of them reload the whole graph.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MeCountProfitScrAct.class);
                // Request code 101 is the one onActivityResult checks for the filter result.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each position sets the profit type and the banner text that explains that type;
                // positions outside 0 to 3 change neither.
                switch (tab.getPosition()) {
                    case 0:
                        mProfitType = "all";
                        tvCountAdvert.setText("累计收益：超级推活动为您带来的收益总额");
                        break;
                    case 1:
                        mProfitType = "recommend";
                        tvCountAdvert.setText("推荐奖励：所发展的超级推用户申领机具并付款成功之后，一星商户可获得现金奖励");
                        break;
                    case 2:
                        mProfitType = "activity";
                        tvCountAdvert.setText("活动补贴：所发展的超级推用户，绑定机具之后产生的交易符合补贴标准后，一星和二星商户均可获得现金奖励");
                        break;
                    case 3:
                        mProfitType = "trade";
                        tvCountAdvert.setText("交易分润：所发展的超级推用户，产生的无卡交易和刷卡交易，一星和二星商户均可获得现金奖励");
                        break;
                }
                // The first selection here only clears isFirst, because the request at the end of
                // eventOnClick covers the initial load.
                if (isFirst) {
                    isFirst = false;
                } else {
                    // A real tab switch restarts detail paging and reloads the chart and months
                    // for the new type.
                    isSelect = false;
                    pageNumChild = 1;
                    reqTransGraph();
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

        // Selecting tab 3, 1, 2 or 0 fires onTabSelected, which sets the same type. The explicit
        // assignment only repeats it.
        if (!TextUtils.isEmpty(exParams)) {
            if ("trans".equals(exParams)) {
                tabLayout.getTabAt(3).select();
                mProfitType = "trade";
            } else if ("recommend".equals(exParams)) {
                tabLayout.getTabAt(1).select();
                mProfitType = "recommend";
            } else if ("activity".equals(exParams)) {
                tabLayout.getTabAt(2).select();
                mProfitType = "activity";
            } else {
                //累计收益点击进入
                tabLayout.getTabAt(0).select();
                mProfitType = "all";
            }
        }
        //请求接口
        isSelect = false;
        // Initial load; it uses the type chosen above together with the default thisWeek week
        // mode.
        reqTransGraph();
    }

    @OnClick({R.id.tv_this_week, R.id.tv_last_week,R.id.tv_check_explain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_check_explain:
                // The explanation URLs are filled only by a successful graph response, so nothing
                // opens until one has arrived. The page opened matches the current profit type.
                if("all".equals(mProfitType)){
                    if(!TextUtils.isEmpty(totalProfitUrl)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "累计收益说明");
                        bundle.putString("url", totalProfitUrl);
                        ScreenSwitch.switchActivity(mContext, WebX5ViewAct.class, bundle, -1);
                    }
                }else if("recommend".equals(mProfitType)){
                    if(!TextUtils.isEmpty(recommendProfitUrl)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "推荐奖励说明");
                        bundle.putString("url", recommendProfitUrl);
                        ScreenSwitch.switchActivity(mContext, WebX5ViewAct.class, bundle, -1);
                    }
                }else if("activity".equals(mProfitType)){
                    if(!TextUtils.isEmpty(activitySubsidyUrl)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "活动补贴说明");
                        bundle.putString("url", activitySubsidyUrl);
                        ScreenSwitch.switchActivity(mContext, WebX5ViewAct.class, bundle, -1);
                    }
                }else if("trade".equals(mProfitType)){
                    if(!TextUtils.isEmpty(tradeProfitUrl)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "交易分润说明");
                        bundle.putString("url", tradeProfitUrl);
                        ScreenSwitch.switchActivity(mContext, WebX5ViewAct.class, bundle, -1);
                    }
                }
                break;

            case R.id.tv_this_week:
                // Swaps the highlight to "this week" and drops any custom filter range, so the
                // next request is in week mode.
                tvLastWeek.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                tvLastWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_gray_bg);
                tvThisWeek.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                tvThisWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_bg);

                mWeekType = "thisWeek";
                mStrStartTime = "";
                mStrEndTime = "";
                isCheckWeek = true;
                isSelect = false;
                reqTransGraph();
                break;

            case R.id.tv_last_week:
                // Mirror of the this-week branch: it highlights "last week" and sends weekType
                // lastWeek.
                tvLastWeek.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                tvLastWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_bg);
                tvThisWeek.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                tvThisWeek.setBackgroundResource(R.drawable.mer_total_tra_textview_gray_bg);

                mWeekType = "lastWeek";
                mStrStartTime = "";
                mStrEndTime = "";
                isCheckWeek = true;
                isSelect = false;
                reqTransGraph();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult");
        // Only the filter screen's result is handled; a cancelled or unrelated result leaves all
        // state unchanged.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Switches to date-range mode. The chosen dates are sent, and the chart is left as
                // it was because only week mode redraws it.
                mStrStartTime = bundle.getString("mTransStartDate");
                mStrEndTime = bundle.getString("mTransEndDate");
                mProfitType = bundle.getString("mProfitType");
                pageNumChild = 1;
                isSelect = true;
                isCheckWeek = false;
                // Selecting the matching tab fires onTabSelected and a reload when the tab
                // changes. If it is already selected, only onResume reloads.
                if ("all".equals(mProfitType)) {
                    tabLayout.getTabAt(0).select();
                }else if ("recommend".equals(mProfitType)) {
                    tabLayout.getTabAt(1).select();
                } else if ("activity".equals(mProfitType)) {
                    tabLayout.getTabAt(2).select();
                } else if ("trade".equals(mProfitType)) {
                    tabLayout.getTabAt(3).select();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onLoad() {
        // Load-more reloads from scratch instead of appending months, because the graph endpoint
        // has no paging here.
        reqTransGraph();
    }

    @Override
    public void onGroupClick(int parentPostion, boolean isCheckGroup) {
        // isCheckGroup means the group is already open. An open group is just collapsed; a closed
        // one fetches its first detail page, and the response expands it.
        if (!isCheckGroup) {
            pageNumChild = 1;
            reqTransChild(parentPostion);//加载数据
        } else {
            pageNumChild = 1;
            listView.collapseGroup(parentPostion);
        }

    }

    @Override
    public void onChildViewClick(int parentPostion, int childPostion) {
        // -1 marks the adapter's "load more" row. With pageNumChild 2 and tatalPagesChild 3, page
        // 3 is fetched; at 3 of 3, nothing happens.
        if (childPostion == -1) {
            if (pageNumChild < tatalPagesChild) {
                pageNumChild++;
                reqTransChild(parentPostion);
            }
        } else {
            // Any other child click only shows a toast with the group and child positions.
            showToast(parentPostion + "查看详情" + childPostion);
        }
    }

    @Override
    public void onRefresh() {
        reqTransGraph();
    }

    /**
     * Runs before each graph response is parsed, so the list is emptied even on error, and it
     * stops whichever spinner is active.
     */
    public void checkoutRefreshIsOver() {
        // Clears the list object currently held, which after a successful load is the previous
        // response's list.
        perMonthProfitList.clear();
        adapter.setGroupList(perMonthProfitList);
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    private boolean isCheckWeek = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            reqTransGraph();
        }
    }

    /**
     * 获取收益图表及月份列表
     */
    private void reqTransGraph() {
        // Restarts detail paging so that the automatic reqTransChild(0) replaces the children
        // instead of appending to them.
        pageNumChild = 1;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("profitType", mProfitType);
        // Week mode sends weekType with empty dates; filter mode sends empty weekType with the
        // chosen dates.
        if (isCheckWeek) {
            // 本周传 thisWeek，上周 传 lastWeek
            params.put("weekType", mWeekType);
            params.put("beginTime", "");
            params.put("endTime", "");
        } else {
            params.put("weekType", "");
            params.put("beginTime", mStrStartTime);
            params.put("endTime", mStrEndTime);
        }
        // The signature is the MD5 of the merchant number followed by a fixed string, built the
        // same way in both requests.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));


        OkHttpClientManager.postAsyn(ApiUtil.cjt_merchant_profit_graph, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // The spinner is stopped and the list cleared before the toast; the chart keeps
                // its previous data.
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();

                    //首先验证返回结果
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The response is first parsed only as a header. On failure the server message
                    // is shown and nothing else changes, so the list stays empty from the clear
                    // above.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    ProfitGraphInfo bean = gson.fromJson(response, ProfitGraphInfo.class);
                    ProfitGraphInfo.BodyBean body = bean.getBody();
                    // These values feed the detail request and the explain links; they are read
                    // before the null check below.
                    beginTime = body.getBeginTime();
                    endTime = body.getEndTime();
                    activitySubsidyUrl = body.getActivitySubsidyUrl();
                    tradeProfitUrl = body.getTradeProfitUrl();
                    recommendProfitUrl = body.getRecommendProfitUrl();
                    totalProfitUrl = body.getTotalProfitUrl();

                    if (body != null) {
                        maxValue = 0;
                        //按周收益图表
                        if (isCheckWeek && body.getProfitGraph() != null && body.getProfitGraph().size() > 0) {
                            totalTradeDatas = new double[body.getProfitGraph().size()];
                            if (totalTradeTimeList != null && totalTradeTimeList.size() > 0) {
                                totalTradeTimeList.clear();
                            }
                            for (int i = 0; i < body.getProfitGraph().size(); i++) {
                                totalTradeTimeList.add(body.getProfitGraph().get(i).getX());
                                double tradeData = body.getProfitGraph().get(i).getY();
                                totalTradeDatas[i] = tradeData;
                                if (tradeData > maxValue) {
                                    // Compares against the int ceiling and keeps only the whole
                                    // part. Points 2.7 and 1.2 give 2, and the headroom rule below
                                    // makes 3.
                                    maxValue = (int) tradeData;
                                }
                            }
                            // Small ceilings get +1. Larger ones get a third more with integer
                            // division, so 120 becomes 160 and 4 becomes 5.
                            if (maxValue <= 3) {
                                maxValue = maxValue + 1;
                            } else {
                                maxValue = maxValue + maxValue / 3;
                            }
                            if (totalTradeTimeList != null && totalTradeTimeList.size() > 0) {
                                blcNewMerchant.setXString(totalTradeTimeList);
                                blcNewMerchant.setMax(maxValue);
                                blcNewMerchant.setDatas(totalTradeDatas, totalBroLineShow, totalBroLineBgShow);
                            }
                        }

                        //月份列表
                        if (body.getPerMonthProfitList() != null && body.getPerMonthProfitList().size() > 0) {
                            if (perMonthProfitList != null && perMonthProfitList.size() > 0) {
                                perMonthProfitList.clear();
                            }
                            // The response list replaces the field, so the adapter and
                            // reqTransChild index the same months.
                            perMonthProfitList = body.getPerMonthProfitList();
                            adapter.setGroupList(perMonthProfitList);
                            // Every group is collapsed first; reqTransChild expands only the group
                            // its response is for.
                            for (int i = 0; i < perMonthProfitList.size(); i++) {
                                listView.collapseGroup(i);
                            }
                            // The first month's details load automatically, using the paging reset
                            // made at the top of this method.
                            reqTransChild(0);
                            listView.setVisibility(View.VISIBLE);
                            mNotDataLl.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            mNotDataLl.setVisibility(View.VISIBLE);
                        }

                    } else {
                        listView.setVisibility(View.GONE);
                        mNotDataLl.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listView.setVisibility(View.GONE);
                    mNotDataLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取某组下的收益明细
     * groupPosition 第几组
     */
    private void reqTransChild(final int groupPosition) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("profitType", mProfitType);
        params.put("pageNum", "" + pageNumChild);
        // When the graph response supplied a range, that range is sent for every group and
        // dateTime stays empty. Otherwise groupPosition must index perMonthProfitList.
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            params.put("dateTime", "");
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
        } else {
            params.put("dateTime", perMonthProfitList.get(groupPosition).getCount_month());
            params.put("beginTime", "");
            params.put("endTime", "");
        }
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));


        OkHttpClientManager.postAsyn(ApiUtil.cjt_day_profit_detail, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();

                    //首先验证返回结果
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    ProfitChildInfo profitChildInfo = gson.fromJson(response, ProfitChildInfo.class);
                    ProfitChildInfo.BodyBean bodyBean = profitChildInfo.getBody();
                    // The page total is stored before the list check, so a page with no rows still
                    // updates the limit used by onChildViewClick.
                    tatalPagesChild = bodyBean.getTotalPages();
                    if (bodyBean != null && bodyBean.getMonthProfitList().size() > 0) {

                        // Expands only the requested group, so at most one month is open after a
                        // successful detail response.
                        for (int i = 0; i < perMonthProfitList.size(); i++) {
                            if (i == groupPosition) {
                                listView.expandGroup(groupPosition);
                            } else {
                                listView.collapseGroup(i);
                            }
                        }
                        // Page 1 replaces that group's children and later pages append. Both calls
                        // pass the page numbers so the adapter can decide whether to show a "more"
                        // row.
                        if (pageNumChild == 1) {
                            adapter.setChild(pageNumChild, tatalPagesChild, groupPosition, bodyBean.getMonthProfitList());
                        } else {
                            adapter.addAllchild(pageNumChild, tatalPagesChild, groupPosition, bodyBean.getMonthProfitList());
                        }

                    }

                } catch (Exception e) {
                    // Failures here only print; the list and the paging counters stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        });
    }


}
