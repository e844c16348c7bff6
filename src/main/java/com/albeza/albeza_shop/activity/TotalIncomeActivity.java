/*
 * Shows a monthly grouped, paginated profit list in an expandable list, with a balance header, a
 * filter screen, pull-to-refresh and load-more. getSuperPushProfit posts the current filter fields
 * and pageNum. A successful response updates the balance and nextPage, appends each record into
 * groupList and map under its month, passes both to the adapter and expands every group. Filter
 * results arrive in onActivityResult from MerAndTradeQuery. A refresh or a filter change resets
 * pageNum to 1 and clears groupList, map and the adapter before fetching, while onLoadMore
 * increments pageNum. groupList and map outlive each page, so later pages extend months that
 * already exist.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.InComeAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SuperProfitInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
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
 * 收益明细
 * */
public class TotalIncomeActivity extends BaseExpRefreshActivity implements View.OnClickListener {

    private Button button;
    private TitleBar titleBar;
    private TextView balanceTv;
    private String balance;
    /**
     * Months are kept in first-appearance order, which becomes the group order in the list.
     */
    private List<String> groupList = new ArrayList<>();
    //当父项的为key值  时，子项为value
    private Map<String, List<SuperProfitInfo>> map = new HashMap<>();
    /**
     * Points to the month list currently being appended to; it is reassigned for each record.
     */
    List<SuperProfitInfo> mList;
    /**
     * The four filter fields are sent as-is in every request; refresh and the 109 result reset
     * them to empty strings.
     */
    private String startTime = "";
    private String endTime = "";
    private String level = "";
    private String mobile = "";

    /**
     * "0" tells onLoadMore that no further page exists; before the first successful response it is
     * null, which does not match "0".
     */
    private String nextPage;
    private int pageNum = 1;
    Intent intent = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_total_income;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = getViewById(R.id.titleBar);
        balanceTv = getViewById(R.id.tv_income_balance);
        listView = getViewById(R.id.listView);
        button = getViewById(R.id.btn_income_tx);
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        listView.setGroupIndicator(null);
        // The first fetch runs during initView with empty filters and page 1.
        getSuperPushProfit();
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerAndTradeQuery.class);
                intent.putExtra("tag","profit");
                // Any non-109 request code returning RESULT_OK is treated as a new filter in
                // onActivityResult; 109 clears the filters.
                TotalIncomeActivity.this.startActivityForResult(intent, BaseCons.RESULTCODE_SUPER_PROFIT);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // BOTH enables pull-down refresh (onMyRefresh) and pull-up loading (onLoadMore).
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        button.setOnClickListener(this);
    }

    @Override
    public String getTitleString() {
        return "收益明细";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void getSuperPushProfit(){
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", mobile);
        params.put("pageNum", pageNum + "");
        params.put("level", level);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);

        OkHttpClientManager.postAsyn(ApiUtil.super_push_profit_details, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {
                System.out.println("SuperPushProfit : onResponse = "+response);
                LogUtils.d("SuperPushProfit : onResponse = "+response);
                dismissProgressDialog();
                // The refresh or load indicator is ended on every response, before parsing.
                checkoutRefreshIsOver();
                // The header is checked first. A missing header shows a generic error, and
                // succeed=false shows the server message; both return without touching the list.
                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                if(null == header || header.getHeader() == null){
                    showToast(getResources().getString(R.string.exception_getdata));
                    return ;
                }
                if(!header.getHeader().getSucceed()){
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                try {

                    // The body is read with org.json. A missing field throws JSONException into
                    // the catch below, so assignments made before it, such as balance, are kept.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                    balance = jsonObject.getString("balance");
                    balanceTv.setText(balance);
                    nextPage = jsonObject.getString("nextPage");

                    String jsonArrayStr =  jsonObject.getJSONArray("data").toString();
                    Type userListType = new TypeToken<ArrayList<SuperProfitInfo>>() {
                    }.getType();

                    List<SuperProfitInfo> datas = new Gson().fromJson(jsonArrayStr, userListType);
                    if (datas != null &&  datas.size() > 0) {
                        for(int i = 0; i < datas.size(); i++){
                            SuperProfitInfo superProfitInfo = datas.get(i);
                            // The date is formatted as "yyyy年MM月dd日" and cut after "月", giving a
                            // month key of the form "yyyy年MM月". If "月" is absent, indexOf returns
                            // -1 and the key becomes "".
                            String dataStr = TimeUtil.dateStrToString(superProfitInfo.getTransDate(), "yyyy年MM月dd日");
                            dataStr = dataStr.substring(0, dataStr.indexOf("月") + 1);
                            // A month seen before, on this page or an earlier one, appends to its
                            // existing list; a new month adds a group and a new list.
                            if(groupList.contains(dataStr)){
                                mList = map.get(dataStr);
                                // Each record also gets a display string in "yyyy-MM-dd HH:mm"
                                // form, whichever branch it takes.
                                superProfitInfo.setDateStr(TimeUtil.dateStrToString(superProfitInfo.getTransDate(), "yyyy-MM-dd HH:mm"));
                                mList.add(superProfitInfo);
                            }else {
                                groupList.add(dataStr);      //保存所有日期中的月份
                                mList = new ArrayList<>();
                                superProfitInfo.setDateStr(TimeUtil.dateStrToString(superProfitInfo.getTransDate(), "yyyy-MM-dd HH:mm"));
                                mList.add(superProfitInfo);
                                map.put(dataStr,mList);
                            }
                        }
                        // The whole accumulated list and map are handed over, not just this page's
                        // records.
                        listAdapter.setGroupList(groupList);
                        listAdapter.setData(map);
                    }
                    // 展开所有分组
                    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                        // Every group is expanded again, including groups from earlier pages.
                        listView.expandGroup(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-null Intent triggers a reload; a cancelled filter keeps the
        // current list and filters.
        if(null != data && resultCode == RESULT_OK) {
            if (requestCode == 109){
                startTime = "";
                endTime = "";
                level = "";
                mobile = "";
            }else {
                // The start and end date extras are converted by TimeUtil.longToYMDStr before
                // being sent as beginTime and endTime.
                startTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
                endTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
                level = data.getStringExtra("level");
                mobile = data.getStringExtra("mobilephone");
            }
            // The page and the accumulated data are reset first, so results from the old filter
            // are not merged with the new ones.
            pageNum = 1;
            groupList.clear();
            map.clear();
            listAdapter.removeAll();
            getSuperPushProfit();
        }
    }

    @Override
    public InComeAdapter getListAdapter() {
        return new InComeAdapter(mContext);
    }

    @Override
    public void onMyRefresh() {

        // A pull-down refresh also drops any active filter, not just reloading page 1.
        mobile = "";
        startTime = "";
        endTime = "";
        level = "";
        pageNum = 1;
        groupList.clear();
        map.clear();
        listAdapter.removeAll();
        getSuperPushProfit();
        // The indicator is ended here right after the asynchronous request is issued, and again in
        // onResponse.
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoadMore() {
        checkoutRefreshIsOver();
        // Only the literal "0" stops paging; any other value, including null, goes on to the next
        // page.
        if ("0".equals(nextPage)) {
            showToast(mContext.getResources().getString(R.string.last_page_tips));
            return;
        }
        // pageNum is raised before the request and is only reset by refresh or a new filter.
        pageNum++;
        getSuperPushProfit();
    }

    @Override
    public void onClick(View view) {
        // The button click is only recorded for analytics; this method takes no other action.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
