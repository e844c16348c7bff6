/*
 * Shows a paged list of survey orders for the current merchant, fetched over HTTP and shown
 * through DallotAdapter. Optional filter values arrive as a serialized SelectBySyskeyInfo in the
 * launch bundle; without one, every filter parameter is sent empty. Pull-to-refresh resets to page
 * 1 and replaces the list, while load-more raises currPage and appends rows. Both go through
 * GetQuerySureryOrderData, which shares currPage and isEnd with the listeners. Tapping a row opens
 * DollotDetailActivity with that row's order number.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.DallotAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.QuerySureryOrderRsBean;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetworkUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class DallotListActivity extends BaseActivity {
    private TitleBar titleBar;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private DallotAdapter adapter;
    private SelectBySyskeyInfo selectBySyskeyInfo;
    private QuerySureryOrderRsBean mQuerySureryOrderRsBean;
    private List<QuerySureryOrderRsBean.BodyBean> mDatas;
    private final int TASKID = 1001;
    /**
     * The page being requested, counted from 1. Load-more raises it before the call, and every
     * failure path lowers it back, never below 1.
     */
    private int currPage = 1;
    private int mTotal = 0;
    /**
     * Set once a page comes back shorter than PAGE_SIZE or empty; while it is true, load-more only
     * shows a toast. Only onRefresh clears it.
     */
    private boolean isEnd = false;
    private String url = "";
    /**
     * The page length sent to the server, and also the threshold used to detect the last page.
     */
    public static final int PAGE_SIZE = 10;

    @Override
    protected void initView() {
        // Runs first so the adapter exists before it is attached to the list below.
        init();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("筛选");
        refreshLayout = (RefreshLayout) getViewById(R.id.refreshLayout);
        listView = (ListView) getViewById(R.id.lv_result);
        // Keeps focus away from row children so taps reach the list's item-click listener.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        listView.setAdapter(adapter);
    }

    /**
     * Reads the optional filter object from the launch bundle; it stays null when there is no
     * bundle or no such entry, which selects the unfiltered query.
     */
    private void init() {
        if (null != bundle) {
            selectBySyskeyInfo = (SelectBySyskeyInfo) bundle.getSerializable("selectBySyskeyInfo");
        }
        adapter = new DallotAdapter(this);
    }

    @Override
    protected void eventOnClick() {
        // eventOnClick relies on initView having set titleBar and refreshLayout first; the
        // right-hand button closes this screen.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Stops paging after the last page; the delayed finish still closes the footer's
                // loading state.
                if (isEnd) {
                    showToast("已经是最后一页了");
                    refreshlayout.finishLoadmore(1000);
                    return;
                }
                LogUtils.d("DallotListActivity", "===========onLoadmore");
                // The page number is raised before the request, and the request's failure paths
                // undo it.
                currPage++;
                GetQuerySureryOrderData();
            }

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Resetting both fields makes the next response replace the adapter's list and
                // reopens load-more.
                currPage = 1;
                isEnd = false;
                GetQuerySureryOrderData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuerySureryOrderRsBean.BodyBean bodyBean = (QuerySureryOrderRsBean.BodyBean) parent.getAdapter().getItem(position);
                String orderNo = bodyBean.getOrder_no();
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                goActivity(DollotDetailActivity.class,bundle);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });


        // With a network, autoRefresh triggers onRefresh, which loads page 1; without one the list
        // starts empty until the user pulls.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            refreshLayout.autoRefresh();
        }

    }


    /**
     * Builds the query URL from the merchant number, the filter fields and the paging values, then
     * fetches one page asynchronously. Filter values are appended as they are, so a null getter
     * result becomes the text null in the URL.
     */
    private void GetQuerySureryOrderData() {
        if (null != selectBySyskeyInfo) {
            url = ApiUtil.dallot_querySurveyOrder + "merchant_no=" + UserData.getUserDataInSP().getMerchantNo() +
                    "&order_no=" + selectBySyskeyInfo.getOrder_no() +
                    "&acq_reference_no=" + selectBySyskeyInfo.getAcq_reference_no() +
                    "&trans_account_no=" + selectBySyskeyInfo.getTrans_account_no() +
                    "&reply_status=" + selectBySyskeyInfo.getReply_status() +
                    "&deal_status=" + selectBySyskeyInfo.getAgent_issue_deal_status() +
                    "&pay_method=" + selectBySyskeyInfo.getPay_method() +
                    "&trans_status=" + selectBySyskeyInfo.getTrans_status() +
                    "&start_create_time=" + selectBySyskeyInfo.getCreate_time_start() +
                    "&end_create_time=" + selectBySyskeyInfo.getCreate_time_end() +
                    "&start_reply_time=" + selectBySyskeyInfo.getReply_end_time_start() +
                    "&end_reply_time=" + selectBySyskeyInfo.getReply_end_time_end() +
                    "&page_no=" + currPage +
                    "&page_size=" + PAGE_SIZE;
        } else {
            // The same parameter set with empty values, so the server receives every key even
            // without filters.
            url = ApiUtil.dallot_querySurveyOrder + "merchant_no=" + UserData.getUserDataInSP().getMerchantNo() +
                    "&order_no=&acq_reference_no=&trans_account_no=&reply_status=&deal_status=&pay_method=&trans_status=&start_create_time=&end_create_time=&start_reply_time=&end_reply_time=&page_no=" + currPage + "&page_size=" + PAGE_SIZE;
        }
        showProgressDialog();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Undoes the increment from onLoadmore so the next load-more asks for the same
                // page again.
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
            }


            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("DallotListActivity", "currPage::" + currPage + "----response::" + response);
                // Both indicators are closed because one callback serves refresh and load-more
                // alike.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
                if (null == response || TextUtils.isEmpty(response)) {
                    if (currPage > 1) {
                        currPage--;
                    }
                    showToast(getString(R.string.data_exception));
                    return;
                }
                try {
                    mQuerySureryOrderRsBean = new Gson().fromJson(response, QuerySureryOrderRsBean.class);
                    if (null != mQuerySureryOrderRsBean && mQuerySureryOrderRsBean.getHeader().isSucceed()) {
                        mDatas = mQuerySureryOrderRsBean.getBody();
                        // Example with 23 records: pages 1 and 2 return 10 each and page 3 returns
                        // 3, which is below PAGE_SIZE and sets isEnd. With exactly 20 records,
                        // page 3 comes back empty and the else branch sets isEnd instead, leaving
                        // the list unchanged.
                        if (mDatas != null && mDatas.size() > 0) {
                            if (mDatas.size() < PAGE_SIZE) {//如果一页没有10个数据，那么已经是最后一页了。
                                isEnd = true;
                            }
                            // Page 1 replaces the list so a refresh drops old rows; later pages
                            // append.
                            if (currPage == 1) {
                                adapter.setList(mDatas);
                            } else {
                                adapter.addAll(mDatas);
                            }
                        } else {
                            // An empty first page clears stale rows and tells the user there is no
                            // data. An empty later page only ends paging and keeps currPage as it
                            // is.
                            if (currPage == 1) {
                                adapter.setList(new ArrayList<QuerySureryOrderRsBean.BodyBean>());
                                showToast("暂无数据");
                            }
                            isEnd = true;
                        }
                    } else {
                        // A header without success keeps the current rows and moves the page
                        // counter back to the last loaded page.
                        if (currPage > 1) {
                            currPage--;
                        }
                        showToast(getString(R.string.data_exception));
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or reading the bean ends up here and is
                    // treated like a failed response.
                    e.printStackTrace();
                    if (currPage > 1) {
                        currPage--;
                    }
                    showToast(getString(R.string.data_exception));
                }
            }

        }, url);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_list;
    }
}
