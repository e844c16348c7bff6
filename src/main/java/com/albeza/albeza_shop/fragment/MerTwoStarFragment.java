/*
 * Shows the two-star merchant screen as an expandable list with two fixed groups, CREATE
 * (approved) and CHECK_IN (awaiting more details). Both groups are filled from one paged request
 * that returns the two lists together. getMerStarListApi sends the current filters and page and
 * stores the two lists in the data map under their status keys. It then either replaces the
 * adapter's data or, when onLoad has set loadMore, appends to the lists already held. After each
 * successful response the group titles and merchant counts are rewritten and every group is
 * expanded. A filter result from another screen clears everything, rebuilds the two groups and
 * fetches page 1 again.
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
import com.albeza.albeza_shop.adapter.MerTwoStarListAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 二星商户
 */
public class MerTwoStarFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeLayout;

    private MerTwoStarListAdapter adapter;
    /**
     * Group headers, with CREATE at index 0 and CHECK_IN at index 1; getMerStarListApi writes
     * titles and counts by these indexes.
     */
    private List<SuperMerInfo> groupList;
    private List<SuperMerInfo> checkList,createList;
    /**
     * Child lists keyed by status string, CREATE and CHECK_IN; load-more responses append to these
     * same list objects.
     */
    private Map<String,List<SuperMerInfo>> data = new HashMap<>();

    private String mStrStartTime = "";
    private String mStrEndTime = "";
    private String level = "";
    private String mobilephone = "";
    private String merStatus = "";
    private int pageNum = 1;
    /**
     * Page count read from the response field named tatalPages. It starts at 0, so onLoad refuses
     * to page until the first response arrives.
     */
    private int tatalPages;
    /**
     * Set by onLoad so the next response appends instead of replacing, and so a failed request can
     * undo the page increment.
     */
    private boolean loadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mer_two_star;
    }

    /**
     * 获取MerTwoStarFragment对象
     */
    public static MerTwoStarFragment getInstance(String recordStatus) {
        MerTwoStarFragment f = new MerTwoStarFragment();
        Bundle args = new Bundle();
        args.putString("merStar", recordStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initView() {
        groupList = new ArrayList<>();
        checkList = new ArrayList<>();
        createList = new ArrayList<>();
        adapter = new MerTwoStarListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        level = getArguments().getString("merStar");
        // Groups are created here without titles; titles and counts come from the first successful
        // response.
        SuperMerInfo superMerInfo1 = new SuperMerInfo();
        superMerInfo1.setMerStatus("CREATE");
        SuperMerInfo superMerInfo2 = new SuperMerInfo();
        superMerInfo2.setMerStatus("CHECK_IN");
        groupList.add(superMerInfo1);
        groupList.add(superMerInfo2);
        getMerStarListApi();
    }


    /**
     * 相关控件点击事件
     */
    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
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
     * 查询商户列表
     */
    public void getMerStarListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // These filter values are empty strings until onActivityResult fills them.
        params.put("mobilephone", mobilephone); // 商户手机号
        params.put("timeBegin", mStrStartTime); // 开始时间
        params.put("timeEnd", mStrEndTime); // 结束时间
        params.put("level", level); // 查询等级
        params.put("pageNum", pageNum + ""); // 当前页数
        params.put("merStatus", merStatus);

        OkHttpClientManager.postAsyn(ApiUtil.get_merchant_list, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load-more steps pageNum back, so the next pull-up asks for the same
                // page again. Example: pageNum 3 after the increment returns to 2.
                if (loadMore) {
                    loadMore = false;
                    pageNum--;
                }
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("getMerListApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader json = gson.fromJson(response, JsonHeader.class);

                // A failed header shows the server message and leaves the lists and titles as they
                // were.
                if (!json.getHeader().getSucceed()) {
                    showToast(json.getHeader().getErrMsg());
                    return;
                }
                try {
                    JSONObject message = new JSONObject(response);
                    JSONObject body = message.getJSONObject("body");
                    // The local name data hides the map field, which is why the field is reached
                    // through MerTwoStarFragment.this below.
                    JSONObject data = body.getJSONObject("data");
                    tatalPages = data.getInt("tatalPages");
                    String dataCreate = data.getJSONArray("createlist").toString();
                    Type listCreate = new TypeToken<ArrayList<SuperMerInfo>>() {
                    }.getType();
                    createList = new Gson().fromJson(dataCreate, listCreate);
                    String dataCheck = data.getJSONArray("checkInList").toString();
                    Type listCheck = new TypeToken<ArrayList<SuperMerInfo>>() {
                    }.getType();
                    checkList = new Gson().fromJson(dataCheck, listCheck);
                    // Appending needs both keys to be in the map already, from an earlier response
                    // that replaced the data; the adapter is then told its data changed.
                    if (loadMore) {
                        MerTwoStarFragment.this.data.get("CHECK_IN").addAll(checkList);
                        MerTwoStarFragment.this.data.get("CREATE").addAll(createList);
                        adapter.notifyDataSetChanged();
                        loadMore = false;
                    } else {
                        MerTwoStarFragment.this.data.put("CHECK_IN",checkList);
                        MerTwoStarFragment.this.data.put("CREATE",createList);
                        // 设置分组
                        adapter.setGroupList(groupList);
                        // 设置子项
                        adapter.setData(MerTwoStarFragment.this.data);
                    }
                    // The counts show how many merchants are loaded so far, not a server total:
                    // two loaded pages of 10 approved merchants read "20家".
                    groupList.get(0).setTitle("审核通过");
                    groupList.get(0).setData(MerTwoStarFragment.this.data.get("CREATE").size() + "家");
                    groupList.get(1).setTitle("待完善资料");
                    groupList.get(1).setData(MerTwoStarFragment.this.data.get("CHECK_IN").size() + "家");
                    //设置ExpandableListView所有条目展开
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Keeps the current filters and asks for page 1, so both lists are replaced rather than
        // appended.
        pageNum = 1;
        getMerStarListApi();
    }

    @Override
    public void onLoad() {
        // Compares with the page count from the last response. The animation is hidden right after
        // sending, and again when the response or error arrives.
        if (pageNum < tatalPages) {
            loadMore = true;
            pageNum++;
            getMerStarListApi();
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
        if (Activity.RESULT_OK == resultCode && requestCode == BaseCons.RESULTCODE_SUPER_MER) {
            // Clears the adapter, the groups and the lists before taking the new filters; the
            // status filter comes from the status extra.
            adapter.removeAll();
            groupList.clear();
            this.data.clear();
            pageNum = 1;
            level = data.getStringExtra("level");
            merStatus = data.getStringExtra("status");
            mobilephone = data.getStringExtra("mobilephone");
            mStrStartTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            mStrEndTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));

            // groupList was just cleared, so this branch always rebuilds the two groups, in a new
            // list that reaches the adapter through setGroupList on the next replacing response.
            if (groupList == null || groupList.size() == 0) {
                groupList = new ArrayList<>();
                checkList = new ArrayList<>();
                createList = new ArrayList<>();
                SuperMerInfo superMerInfo1 = new SuperMerInfo();
                superMerInfo1.setMerStatus("CREATE");
                SuperMerInfo superMerInfo2 = new SuperMerInfo();
                superMerInfo2.setMerStatus("CHECK_IN");
                groupList.add(superMerInfo1);
                groupList.add(superMerInfo2);
            }

            getMerStarListApi();
        }
    }


}
