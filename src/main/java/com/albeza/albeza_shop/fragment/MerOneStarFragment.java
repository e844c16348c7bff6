/*
 * Shows the one-star merchant screen as an expandable list with three groups. The group headers
 * come from a count request, and each group's children are fetched page by page for a merchant
 * status. getMerCount fills merTotalMonthInfo and hands it to MerOneStarListAdapter. Group and
 * child taps reported by the adapter come back through onGroupClick and onChildViewClick, which
 * set the shared pageNum and call getMerList. getMerList remembers the last group and status for
 * pull-up loading and, on success, copies totalPages and pageNum into the counter pair for that
 * status (0 to 4). A result from the filter screen resets paging and reruns the count through
 * onRefresh.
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

/**
 * @Description: 一星商户
 */
public class MerOneStarFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener, MerOneStarListAdapter.OnClickListener {

    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeLayout;

    private MerOneStarListAdapter adapter;
    /**
     * Latest count response. It starts as an empty MerCountInfo with an empty body built in
     * getData, and it is left unchanged when a count response parses to null.
     */
    private MerCountInfo merTotalMonthInfo;
    /**
     * Request parameters shared by both requests; each call replaces the map with a fresh one from
     * ApiUtil.getParams() before filling it.
     */
    private Map<String, String> params = new HashMap<>();

    private String mStrStartTime = "";
    private String mStrEndTime = "";
    private String level = "";
    private String mobilephone = "";
    /**
     * Page sent by getMerList, copied from whichever per-status counter is being advanced;
     * totalPages holds the page count of the most recent list response, which onLoad compares
     * against.
     */
    private int pageNum = 1;
    private int totalPages = 1;
    //子商户列表
    private int pageNum1 = 1;
    /**
     * Counter pairs 1 to 5 belong to merStatus 0 to 4 in that order: pairs 1 and 2 serve groups 0
     * and 1, and pairs 3, 4 and 5 serve merStatus 2, 3 and 4 of group 2.
     */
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
     * Group and merStatus of the latest getMerList call, so onLoad can repeat that request with
     * the next page.
     */
    private int lastGroup = 0, lastStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mer_one_star;
    }

    /**
     * 获取MerOneStarFragment对象
     */
    public static MerOneStarFragment getInstance(String recordStatus) {
        MerOneStarFragment f = new MerOneStarFragment();
        Bundle args = new Bundle();
        args.putString("merStar", recordStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initView() {
        adapter = new MerOneStarListAdapter(mContext, this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        // Reads the star level passed to getInstance; onResume logs it.
        level = getArguments().getString("merStar");

        // getData builds its own adapter and replaces the one just set, so the adapter in use is
        // the one created there.
        getData();
    }

    private void getData() {
        adapter = new MerOneStarListAdapter(mContext, this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // An empty body lets onGroupClick call getBody() for counts before the first count
        // response arrives.
        merTotalMonthInfo = new MerCountInfo();
        MerCountInfo.BodyBean body = new MerCountInfo.BodyBean();
        merTotalMonthInfo.setBody(body);

        adapter.setMerCountInfo(merTotalMonthInfo);
        getMerCount();

    }

    /**
     * 相关控件点击事件
     */
    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(R.color.color_56B9F0, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }

    /**
     * item点击事件
     *
     * @param parent   发生点击动作的AdapterView
     * @param view     在AdapterView中被点击的视图（它是由adapter提供的一个视图）。
     * @param position 视图在adapter中的位置。
     * @param id       被点击元素的行id。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets the shared page and every per-status counter, so the next list fetch of any group
        // starts again at page 1.
        pageNum = 1;
        pageNum1 = pageNum2 = pageNum3 = pageNum4 = pageNum5 = 1;
        getMerCount();
        // The count request is asynchronous, so the refresh animation is hidden right after it is
        // sent, not when the answer arrives.
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoad() {
        // Compares the shared pageNum with totalPages from the latest list response, then repeats
        // the last group and merStatus with the next page. Example: after page 1 of merStatus 0
        // reported 3 pages, a pull-up sends page 2 for group 0 and status 0.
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
     * 下拉刷新或上拉加载更多完毕后隐藏掉刷新和加载更多动画
     */
    public void checkoutRefreshIsOver() {
        // Only one animation is stopped per call, and refreshing takes priority over loading.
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
        // Runs only for a successful result from the filter screen, and reads data without a null
        // check, so such a result must carry an Intent. The filter values are stored, then
        // onRefresh resets paging and reloads the counts.
        if (Activity.RESULT_OK == resultCode && requestCode == BaseCons.RESULTCODE_SUPER_MER) {
            adapter.removeAll();
            pageNum = 1;
            level = data.getStringExtra("level");
            mobilephone = data.getStringExtra("mobilephone");
            // Start and end dates arrive as strings and are turned into year-month-day text by
            // TimeUtil.
            mStrStartTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            mStrEndTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
            onRefresh();
        }
    }

    @Override
    public void onGroupClick(int groupPosition, boolean isCheckGroup) {
        // When isCheckGroup is true, the group is collapsed without a request. Otherwise the
        // group's list is reloaded from page 1, but only when its count in merTotalMonthInfo is
        // above zero, so a group with no merchants sends nothing.
        if (!isCheckGroup) {
            pageNum = 1;
            // Group 0 uses merStatus 0 and the check-in count, and group 1 uses merStatus 1 and
            // the create count. Group 2 resets all three of its tab counters and opens on
            // merStatus 4, gated by the binding count.
            if (groupPosition == 0) {
                pageNum1 = 1;
                if (merTotalMonthInfo.getBody().getCheckInCount() > 0) {
                    getMerList(groupPosition, 0);
                }
            } else if (1 == groupPosition) {
                pageNum2 = 1;
                if (merTotalMonthInfo.getBody().getCreateCount() > 0) {
                    getMerList(groupPosition, 1);
                }
            } else if (2 == groupPosition) {
                pageNum3 = pageNum4 = pageNum5 = 1;
                if (merTotalMonthInfo.getBody().getBindingCount() > 0) {
                    getMerList(groupPosition, 4);
                }
            }
        } else {
            listView.collapseGroup(groupPosition);
        }
    }

    @Override
    public void onChildViewClick(int groupPosition, int payType, int checkType) {
        // Groups 0 and 1 advance their own counter by one and mirror it into pageNum before
        // fetching. Example: pageNum2 1 and totalPages2 4 give pageNum2 2 and a request for page 2
        // of merStatus 1; at pageNum2 4 only the toast is shown.
        if (groupPosition == 0) {
            if (pageNum1 >= totalPages1) {
                showToast("没有更多数据了");
            } else {
                pageNum1++;
                pageNum = pageNum1;
                getMerList(groupPosition, 0);
            }
        } else if (groupPosition == 1) {
            if (pageNum2 >= totalPages2) {
                showToast("没有更多数据了");
            } else {
                pageNum2++;
                pageNum = pageNum2;
                getMerList(groupPosition, 1);
            }
        } else if (groupPosition == 2) {
            // A checkType of 0, 1 or 2 switches group 2 to a tab and reloads it from page 1
            // without checking page counts. Any other checkType is a load-more request for the tab
            // chosen by payType.
            if (checkType == 0) {
                pageNum = pageNum5 = 1;
                getMerList(groupPosition, 4);
            } else if (1 == checkType) {
                pageNum = pageNum3 = 1;
                getMerList(groupPosition, 2);
            } else if (2 == checkType) {
                pageNum = pageNum4 = 1;
                getMerList(groupPosition, 3);
            } else {
                // payType 0 全部 = merStatus 4, 1 已补贴 = 2, 2 未补贴 = 3 (as the tabs above);
                // getMerList keeps merStatus 2/3/4 pages in totalPages3/4/5.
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
                    // Any payType other than 1 or 2 pages merStatus 4.
                    if (pageNum5 >= totalPages5) {
                        showToast("没有更多数据了");
                    } else {
                        pageNum5++;
                        pageNum = pageNum5;
                        getMerList(groupPosition, 4);
                    }
                }
            }
        }

    }


    /**
     * 商户数量统计
     */
    public void getMerCount() {
        // The map is cleared and then replaced, so the fresh map from ApiUtil.getParams() is the
        // one that gets sent.
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("level", "one");
        // hmac is the MD5 of the merchant number followed by a fixed suffix; getMerList signs its
        // request the same way.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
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
                    JsonHeader json = gson.fromJson(response, JsonHeader.class);

                    // A failed header shows the server's message and keeps the previous counts.
                    // The body is parsed a second time into MerCountInfo only after the header
                    // passes.
                    if (!json.getHeader().getSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }
                    MerCountInfo info = gson.fromJson(response, MerCountInfo.class);
                    if (info != null) {
                        merTotalMonthInfo = info;
                    }

                    // Runs even when parsing gave null, in which case the previous counts are
                    // pushed to the adapter again.
                    adapter.setMerCountInfo(merTotalMonthInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 查询商户列表
     */
    public void getMerList(final int groupPosition, final int merStatus) {
        // Stored before sending, so onLoad can repeat this group and status even if this request
        // fails.
        lastGroup = groupPosition;
        lastStatus = merStatus;
        showProgressDialog();
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("level", "one");
        params.put("merStatus", merStatus + "");
        // pageNum is read here when the request is built; the counter updates below read it again
        // when the response is handled.
        params.put("pageNum", pageNum + "");
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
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
                    JsonHeader json = gson.fromJson(response, JsonHeader.class);

                    if (!json.getHeader().getSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }

                    MerChildListInfo info = gson.fromJson(response, MerChildListInfo.class);
                    // Every successful list response overwrites totalPages, whatever its status,
                    // and onLoad checks that value.
                    totalPages = info.getBody().getTotalPages();
                    List<MerChildListInfo.BodyBean.MerchantListBean> merchantList = info.getBody().getMerchantList();

                    if (merchantList != null && merchantList.size() > 0) {
                        // Only a non-empty page updates the counter pair for its status, taking
                        // the shared pageNum as it stands when the response is handled. Example:
                        // merStatus 3, page 2 of 5 sets totalPages4 to 5 and pageNum4 to 2.
                        switch (merStatus){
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
                        }
                        listView.expandGroup(groupPosition);
                        // Page 1 replaces the group's children; later pages are appended through
                        // addAllchild along with the page number and page count.
                        if (pageNum == 1) {
                            adapter.setChild(groupPosition, merchantList);
                        } else {
                            adapter.addAllchild(pageNum, totalPages, groupPosition, merchantList);
                        }
                    } else {
                        // An empty or missing list, on any page, passes null to setChild for the
                        // group and leaves the counters unchanged.
                        adapter.setChild(groupPosition, null);
                    }

                } catch (Exception e) {
                    // Parse failures are printed only; the list and counters stay as they were.
                    e.printStackTrace();
                }


            }
        });
    }
}
