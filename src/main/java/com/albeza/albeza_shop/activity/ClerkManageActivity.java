/*
 * Lists the merchant's clerks from a single server request for page 1. From this screen the user
 * can open an edit screen for an existing clerk, add a new clerk through a list footer, or exit
 * through the title bar's right button. The list is requested when the click handlers are wired
 * and again on every resume, so coming back from the edit screen reloads it. The response is kept
 * in data, which item clicks index into, and is handed to the base class's listAdapter for
 * display.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ClerkManageAdapter;
import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

public class ClerkManageActivity extends ABBaseRefreshActivity<ClerkInfo.Content> implements TitleBar.RightBtnOnClickListener, View.OnClickListener{

    private ClerkManageAdapter adapter;
    private TitleBar titleBar;
    private ListView listView;
    //脚布局
    private View footView;
    /**
     * Last clerk list returned by the server; null until the first successful response, and
     * onItemClick reads from it by position.
     */
    private List<ClerkInfo.Content> data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk_manage;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        listView = (ListView) getViewById(R.id.listView);
        footView = View.inflate(this,R.layout.item_clerk_add,null);
        // The footer is 130 pixels high and as wide as the list; the params must be AbsListView's
        // type because the footer lives inside a ListView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 130);//设置footView布局属性
        footView.setLayoutParams(layoutParams);
        // Added as a footer, so the add-clerk row stays below every clerk row.
        listView.addFooterView(footView);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(this);
        footView.setOnClickListener(this);
        // First load of the list; onResume also calls getClerkInfoApi.
        getClerkInfoApi();
    }

    /**
     * Pull-to-refresh and load-more do nothing here; the list reloads only through
     * getClerkInfoApi.
     */
    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens ClerkActivity, sends the exit action as a local broadcast so receivers
            // registered for it can react, then closes this screen.
            case R.id.tv_right: //退出登录
                goActivity(ClerkActivity.class);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
                finish();
                break;
            case R.id.view_add_clerk: //添加店员
                // A clerk flag of 1 opens ModifyClerkActivity with no clerk details; item clicks
                // send 2 together with the clerk's fields.
                bundle = new Bundle();
                bundle.putInt("clerk",1);
                goActivity(ModifyClerkActivity.class,bundle);
                break;
            default:
                break;
        }
        // Click tracking runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the merchant number and page "1" only, so only the first page is ever shown; the URL
     * also serves as the request tag, and both callbacks close the progress dialog.
     */
    public void getClerkInfoApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");

        OkHttpClientManager.postAsyn(ApiUtil.get_clerk_all_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // A null response keeps whatever list is already shown.
                if (response == null){
                    return;
                }
                ClerkInfo clerkInfo = new Gson().fromJson(response,ClerkInfo.class);
                // A failed header shows the server's message and leaves data and the list
                // unchanged.
                if (!clerkInfo.getHeader().getSucceed()) {
                    showToast(clerkInfo.getHeader().getErrMsg());
                    return;
                }
                data = clerkInfo.getBody().getContent();
                // A null content list leaves the adapter as it was, while an empty list replaces
                // it with nothing.
                if (data != null) {
                    listAdapter.setList(data);
                }
                if (data != null && data.size() > 0) {

                    // Logs the first clerk's name only when at least one clerk came back.
                    LogUtils.d("clerkList : onResponse" + clerkInfo.getBody().getContent().get(0).getUser_name());
                }

            }
        }, ApiUtil.get_clerk_all_info);
    }

    @Override
    public ABBaseAdapter<ClerkInfo.Content> getListAdapter() {
        return new ClerkManageAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes phone, name and user id with clerk flag 2; the id key is spelled "uerId" and the
        // receiver must read that same key.
        bundle = new Bundle();
        ClerkInfo.Content bean = data.get(position);
        bundle.putString("phone",bean.getMobilephone());//手机号
        bundle.putString("name",bean.getUser_name());//姓名
        bundle.putInt("clerk",2);//店员管理
        bundle.putString("uerId",bean.getUser_id());//用户id
        goActivity(ModifyClerkActivity.class,bundle);
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.clerk_manage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so edits made in ModifyClerkActivity show up.
        getClerkInfoApi();
    }

}
