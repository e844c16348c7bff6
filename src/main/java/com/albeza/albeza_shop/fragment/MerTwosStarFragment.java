/*
 * Shows two-star merchants in an expandable list with three groups, fed by two POST requests that
 * both send level "two" and an MD5 hmac. getMerCount fetches totals for the adapter, and
 * getMerList fetches one page of merchants for a group and status. Each status keeps its own page
 * counter and total (pageNum1–5 / totalPages1–5). The shared pageNum carries the requested page
 * into getMerList, whose response writes the counters back. Pull-down refresh resets every counter
 * and reloads only the totals; pull-up load repeats the last group/status request with the next
 * page.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MerOneStarListAdapter;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerChildListInfo;
import com.albeza.albeza_shop.model.MerCountInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerTwosStarFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, MerOneStarListAdapter.OnClickListener {

    @BindView(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.listView)
    ExpandableListView listView;
    private MerOneStarListAdapter adapter;
    /**
     * Holds the last successfully parsed totals; a response that parses to null leaves the
     * previous value in place and that value is handed to the adapter again.
     */
    private MerCountInfo merTotalMonthInfo;

    /**
     * Stores recordStatus under "merStar"; initView reads it back into level, so a fragment built
     * without these arguments would fail on getArguments() there.
     */
    public static MerTwosStarFragment getInstance(String recordStatus) {
        MerTwosStarFragment f = new MerTwosStarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("merStar", recordStatus);
        f.setArguments(bundle);
        return f;
    }


    /**
     * Request map shared by both API methods; each call clears it and then replaces it with a
     * fresh ApiUtil.getParams() map before adding its own keys.
     */
    private Map<String, String> params = new HashMap<String, String>();// 接口参数

    private String mStrStartTime = "";
    private String mStrEndTime = "";
    private String level = "";// 商户等级
    private String mobilephone = "";
    /**
     * Page number sent by the next getMerList call and the total pages from the last list
     * response; onLoad compares these two to decide whether another page exists.
     */
    private int pageNum = 1;
    private int totalPages = 1;
    /**
     * Per-status paging: pair 1 is status 0 (group 0), pair 2 is status 1 (group 1), and pairs 3,
     * 4 and 5 are statuses 2, 3 and 4 inside group 2.
     */
    private int pageNum1 = 1;
    private int totalPages1 = 1;
    private int pageNum2 = 1;
    private int totalPages2 = 1;
    private int pageNum3 = 1;
    private int totalPages3 = 1;
    private int pageNum4 = 1;
    private int totalPages4 = 1;
    private int pageNum5 = 1;
    private int totalPages5 = 1;

    private boolean loadMore = false;
    /**
     * Group and status of the most recent getMerList call, so a pull-up load asks for the next
     * page of the same list.
     */
    private int lastGroup = 0, lastStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mer_one_star;
    }

    @Override
    protected void initView() {
        adapter = new MerOneStarListAdapter(mContext, this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // level is only logged in onResume here; both requests send the literal "two" rather than
        // this value.
        level = getArguments().getString("merStar");
        getData();
    }

    /**
     * Installs a fresh adapter seeded with an empty MerCountInfo whose body is non-null, so the
     * adapter has totals to draw before the count response arrives.
     */
    private void getData() {
        adapter = new MerOneStarListAdapter(mContext, this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        MerCountInfo merCountInfo = new MerCountInfo();
        MerCountInfo.BodyBean bodyBean = new MerCountInfo.BodyBean();
        merCountInfo.setBody(bodyBean);
        adapter.setMerCountInfo(merCountInfo);
        getMerCount();
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(R.color.color_56B9F0, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH enables pull-down refresh (onRefresh) and pull-up load (onLoad) on the same layout.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only forwards the click to the analytics SDK for tracking; no navigation happens here.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Every per-status counter goes back to page 1, so the next "more" tap in any group
        // requests page 2.
        pageNum1 = pageNum2 = pageNum3 = pageNum4 = pageNum5 = 1;
        getMerCount();
        // Runs right after the asynchronous request is queued, so the refresh spinner stops
        // without waiting for the response.
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoad() {
        // Example: after a response with totalPages 3 at page 2, pageNum becomes 3 and the same
        // lastGroup/lastStatus list is requested; at page 3 only the last-page toast is shown.
        if (pageNum < totalPages) {
            loadMore = true;
            pageNum++;
            getMerList(lastGroup, lastStatus);
        } else {
            loadMore = false;
            showToast(mContext.getResources().getString(R.string.last_page_tips));
        }
        checkoutRefreshIsOver();
    }

    /**
     * 检查刷新和加载更多是否完成 并 复位 UI 显示
     */
    public void checkoutRefreshIsOver() {
        // The refresh indicator takes priority; the loading indicator is only cleared when no
        // refresh is showing.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("merFragment = " + level);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult" + (data == null ? null : data.getStringExtra("startDate")));
        // Only a successful result for the merchant filter request code is handled; the extras
        // level, mobilephone, startDate and endDate are read from it.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseCons.RESULTCODE_SUPER_MER) {
            // Clears the current rows before the filter values are stored and onRefresh reloads
            // the totals.
            adapter.removeAll();
            pageNum = 1;
            level = data.getStringExtra("level");
            mobilephone = data.getStringExtra("mobilephone");
            mStrStartTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            mStrEndTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
            onRefresh();
        }
    }


    @Override
    public void onGroupClick(int groupPosition, boolean isCheckGroup) {
        // Group header taps never expand details here; the toast says the user has no permission
        // to view two-star user details.
        showToast("您暂无查看二星用户详情的权限");
    }

    @Override
    public void onChildViewClick(int groupPosition, int payType, int checkType) {
        // Groups 0 and 1 only page further through status 0 and 1; group 2 either switches between
        // its three sub-lists or pages further through the selected one.
        switch (groupPosition) {
            case 0:
                if (pageNum1 >= totalPages1) {
                    showToast("没有更多数据了");
                } else {
                    pageNum1++;
                    pageNum = pageNum1;
                    getMerList(groupPosition, 0);
                }
                break;
            case 1:
                if (pageNum2 >= totalPages2) {
                    showToast("没有更多数据了");
                } else {
                    pageNum2++;
                    pageNum = pageNum2;
                    getMerList(groupPosition, 1);
                }
                break;
            case 2:
                // checkType 0, 1 and 2 switch group 2 to statuses 4, 2 and 3 and always restart at
                // page 1, so the response replaces the group's rows.
                if (checkType == 0) {
                    pageNum = 1;
                    getMerList(groupPosition, 4);
                } else if (1 == checkType) {
                    pageNum = 1;
                    getMerList(groupPosition, 2);
                } else if (2 == checkType) {
                    pageNum = 1;
                    getMerList(groupPosition, 3);
                } else {
                    // With any other checkType, payType picks which sub-list to page: 1 → status
                    // 2, 2 → status 3, anything else → status 4. Example: pageNum3 = 1 and
                    // totalPages3 = 3 gives a request for status 2, page 2.
                    if (payType == 1) {
                        if (pageNum3 >= totalPages3) {
                            showToast("没有更多数据了");
                        } else {
                            pageNum3++;
                            pageNum = pageNum3;
                            getMerList(groupPosition, 2);
                        }
                    } else if (payType == 2) {
                        if (pageNum4 >= totalPages4) {
                            showToast("没有更多数据了");
                        } else {
                            pageNum4++;
                            pageNum = pageNum4;
                            getMerList(groupPosition, 3);
                        }
                    } else {
                        if (pageNum5 >= totalPages5) {
                            showToast("没有更多数据了");
                        } else {
                            pageNum5++;
                            pageNum = pageNum5;
                            getMerList(groupPosition, 4);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取商户各种状态的总计数量
     */
    public void getMerCount() {
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("level", "two");

        // The hmac value is the MD5 of the merchant number followed by a fixed suffix; getMerList
        // builds it the same way.
        String reqStr = UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER";
        String code = Md5.encode(reqStr);
        params.put("hmac", code);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_mer_count, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The response is parsed twice: first as JsonHeader to check success, then as
                    // the full MerCountInfo; a missing header throws and ends in the generic error
                    // toast.
                    if (jsonHeader.getHeader().getSucceed()) {
                        final MerCountInfo merCountInfo = gson.fromJson(response, MerCountInfo.class);
                        if (merCountInfo != null) {
                            merTotalMonthInfo = merCountInfo;
                        }
                        adapter.setMerCountInfo(merTotalMonthInfo);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 获取商户各状态的列表
     */
    public void getMerList(final int groupPosition, final int merStatus) {
        // Recorded before the request is sent, so onLoad follows the latest tapped list even if
        // this request fails.
        lastGroup = groupPosition;
        lastStatus = merStatus;
        showProgressDialog();
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("level", "two");
        params.put("merStatus", merStatus + "");
        // pageNum was copied from the matching per-status counter by the caller, or set to 1 when
        // a sub-list is switched.
        params.put("pageNum", pageNum + "");
        String reqStr = UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER";
        String code = Md5.encode(reqStr);
        params.put("hmac", code);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_mer_list, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        MerChildListInfo merChildListInfo = gson.fromJson(response, MerChildListInfo.class);
                        // The shared total is updated from every successful response, even when
                        // the page has no rows.
                        totalPages = merChildListInfo.getBody().getTotalPages();
                        List<MerChildListInfo.BodyBean.MerchantListBean> merchantListBeanList = merChildListInfo.getBody().getMerchantList();
                        // An empty or missing list leaves the adapter, the group expansion and the
                        // per-status counters unchanged.
                        if (merchantListBeanList != null && merchantListBeanList.size() > 0) {
                            // Copies the shared page and total back into the counters for this
                            // status, so later "more" taps continue from the page just loaded.
                            switch (merStatus) {
                                case 0:
                                    totalPages1 = totalPages;
                                    pageNum1 = pageNum;
                                    break;
                                case 1:
                                    totalPages2 = totalPages;
                                    pageNum2 = pageNum;
                                    break;
                                case 2:
                                    totalPages3 = totalPages;
                                    pageNum3 = pageNum;
                                    break;
                                case 3:
                                    totalPages4 = totalPages;
                                    pageNum4 = pageNum;
                                    break;
                                case 4:
                                    totalPages5 = totalPages;
                                    pageNum5 = pageNum;
                                    break;
                                default:
                                    break;
                            }
                            // The group is expanded so the rows just delivered are visible.
                            listView.expandGroup(groupPosition);
                            // Page 1 replaces the group's children; any later page is appended
                            // together with the page and total-page values.
                            if (pageNum == 1) {
                                adapter.setChild(groupPosition, merchantListBeanList);
                            } else {
                                adapter.addAllchild(pageNum, totalPages, groupPosition, merchantListBeanList);
                            }
                        }
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
