/*
 * Lists merchants in two expandable groups, approved ("CREATE") and pending completion
 * ("CHECK_IN"), fetched page by page from one endpoint. getMerListApi posts the current filters
 * and page; the response carries both lists plus a total page count. The lists are stored in a map
 * keyed by group status that the adapter reads. Pull-down refresh reloads page 1, and pull-up load
 * appends the next page to both lists. A filter result from another screen resets all state,
 * rebuilds the two group headers and reloads.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MerListAdapter;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户
 */
@SensorsDataFragmentTitle(title = "商户列表" )
public class MerchantFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected ExpandableListView listView;
    private String mStrStartTime = ""; //起始时间
    private String mStrEndTime = "";	//结束时间
    private String merStatus = "";  // 商户状态
    private String level = ""; //商户等级
    private String mobilephone = ""; //商户名称  手机号码
    private int pageNum = 1;
    /**
     * Starts at 0 until the first response, so onLoad before any data arrives only shows the
     * last-page toast.
     */
    private int tatalPages ;
    /**
     * Tells the response handler to append to the existing lists instead of replacing them; it is
     * cleared after a successful append or on error.
     */
    private boolean loadMore = false; //是否是加载更多操作

    private MerListAdapter adapter;
    private List<SuperMerInfo > groupList; //一级数据
    private List<SuperMerInfo > checkList; //二级数据（待完善资料）
    private List<SuperMerInfo > createList; //二级数据（审核通过）

    /**
     * Maps "CREATE" and "CHECK_IN" to their merchant lists; the adapter receives this same map, so
     * appending to these lists changes what it shows.
     */
    private  Map<String,List<SuperMerInfo >> data=new HashMap<>();


    @Override
    protected void initView() {
        groupList=new ArrayList<>();
        checkList=new ArrayList<>();
        createList=new ArrayList<>();
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ExpandableListView) getViewById(R.id.listView);
        adapter = new MerListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        level=getArguments().getString("level");
        // Group 0 is CREATE and group 1 is CHECK_IN; onResponse sets the titles by these indexes.
        SuperMerInfo groupData=new SuperMerInfo();
        groupData.setMerStatus("CREATE");
        SuperMerInfo groupData1=new SuperMerInfo();
        groupData1.setMerStatus("CHECK_IN");
        groupList.add(groupData);
        groupList.add(groupData1);
        getMerListApi();

    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_explistview;
    }


    /**
     * 获取商户列表
     */
    public void getMerListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // All filters start empty and are filled from onActivityResult; pageNum and merStatus go
        // with every request.
        params.put("mobilephone",mobilephone);
        params.put("timeBegin", mStrStartTime);
        params.put("timeEnd", mStrEndTime);
        params.put("level", level);
        params.put("pageNum", "" + pageNum);
        params.put("merStatus", merStatus);
        OkHttpClientManager.postAsyn(ApiUtil.get_merchant_list, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load-more steps pageNum back, so the next pull-up asks for the same
                // page again.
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
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                 if(jsonHeader.getHeader().getSucceed()?true:false){
                     try {
                         JSONObject jsonObject =new JSONObject(response);
                         JSONObject bodyObj =jsonObject.getJSONObject("body");
                         JSONObject dataObj=bodyObj.getJSONObject("data");
                         // The body.data object must contain tatalPages, createlist and
                         // checkInList; if any one is missing, the parse stops in the catch below.
                         tatalPages= dataObj.getInt("tatalPages");

                         JSONArray createArr = dataObj.getJSONArray("createlist");
                         String createStr = createArr.toString();
                         Type createTypeToken = new TypeToken<ArrayList<SuperMerInfo>>() {}.getType();
                         createList = new Gson().fromJson(createStr, createTypeToken);

                         JSONArray checInArr = dataObj.getJSONArray("checkInList");
                         String checInStr = checInArr.toString();
                         Type checInTypeToken = new TypeToken<ArrayList<SuperMerInfo>>() {}.getType();
                         checkList = new Gson().fromJson(checInStr, checInTypeToken);

                         // When appending, page 1 must already have put both keys into data,
                         // otherwise get returns null and the exception is swallowed below.
                         if(loadMore){
                             data.get("CHECK_IN").addAll(checkList);
                             data.get("CREATE").addAll(createList);
                             adapter.notifyDataSetChanged();
                             loadMore=false;
                         }else{
                             // A first page or refresh replaces both lists and hands the group
                             // headers and the map to the adapter again.
                             data.put("CHECK_IN",checkList);
                             data.put("CREATE",createList);
                             adapter.setGroupList(groupList);
                             adapter.setData(data);
                         }
                        // Titles show the accumulated row count per group, e.g. 20 approved after
                        // two pages of 10 gives "20家 审核通过".
                        groupList.get(0).setTitle(data.get("CREATE").size()+"家 审核通过");
                        groupList.get(1).setTitle(data.get("CHECK_IN").size()+"家 待完善资料");

                         // Every group is expanded after each response so both lists stay open.
                         for(int i =0; i< adapter.getGroupCount(); i++)
                             listView.expandGroup(i);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }else{
                     showToast(jsonHeader.getHeader().getErrMsg());
                 }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult" + (data == null ? null : data.getStringExtra("startDate")));
        // Only a successful result for the merchant filter request code is handled; its extras
        // replace level, status, mobilephone and the date range.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseCons.RESULTCODE_SUPER_MER) {
            adapter.removeAll();
            // Clearing the groups and the map first means the check below always finds groupList
            // empty and rebuilds the two headers before reloading.
            groupList.clear();
            this.data.clear();
            pageNum = 1;
            loadMore = false;
            level = data.getStringExtra("level");
            merStatus = data.getStringExtra("status");
            mobilephone = data.getStringExtra("mobilephone");
            mStrStartTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            mStrEndTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
            if(groupList==null||groupList.size()==0){
                groupList=new ArrayList<>();
                checkList=new ArrayList<>();
                createList=new ArrayList<>();
                SuperMerInfo groupData=new SuperMerInfo();
                groupData.setMerStatus("CREATE");
                SuperMerInfo groupData1=new SuperMerInfo();
                groupData1.setMerStatus("CHECK_IN");
                groupList.add(groupData);
                groupList.add(groupData1);
            }
            getMerListApi();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and turns off append mode, so the response replaces both lists.
        pageNum = 1;
        loadMore = false;
        getMerListApi();
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoad() {
        // Pagination uses the one shared page count from the last response for both lists at once.
        if (pageNum < tatalPages) {
            loadMore = true;
            pageNum ++;
            getMerListApi();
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

}
