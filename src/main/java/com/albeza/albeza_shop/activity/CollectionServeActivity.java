/*
 * Shows the merchant's service products as a paged list with pull-to-refresh and load-more, plus
 * buttons to apply for a service and to connect a device by hand. onStart resets to page 1 and
 * fetches products; unless the stored merchant status is already "4", it also refreshes that
 * status. Each product response either replaces the list or appends to it, then advances currPage,
 * and lastPage decides whether load-more sends another request. Tapping a product maps its status
 * to a tag for ServeDetailActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.ServerProductInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class CollectionServeActivity extends ABBaseRefreshActivity implements View.OnClickListener {
    private RelativeLayout layout_noLinkDevice;
    private TextView tvKsn, tvConnect;
    private Button btnConfirm, btnLinKDevice;
    private View noServerRl;


    /**
     * Set from each response; when true, onLoadMore stops without a request.
     */
    boolean lastPage = false;
    /**
     * Next page to request; reset to 1 by onStart and onMyRefresh, and incremented after each
     * successful response.
     */
    int currPage = 1;
    /**
     * Holds the header's error field from the last product response, "-1" until one arrives.
     */
    String bp_id = "-1";
    /**
     * Sent as terminalNo; it starts empty and onMyRefresh sets it back to empty.
     */
    String ksn = "";
    private List<ContentBean> contentBeans;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_serve;
    }


    @Override
    protected void initView() {
        super.initView();
        layout_noLinkDevice = (RelativeLayout) getViewById(R.id.collection_serve_r2);
        tvKsn = (TextView) getViewById(R.id.collection_serve_machine_number);
        tvConnect = (TextView) getViewById(R.id.collection_serve_connect);
        btnConfirm = (Button) getViewById(R.id.collection_serve_apply_btn);
        btnLinKDevice = (Button) getViewById(R.id.btn_conn_device);
        noServerRl = getViewById(R.id.rl_no_settle);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        btnConfirm.setOnClickListener(this);
        btnLinKDevice.setOnClickListener(this);
        // BOTH turns on the pull-down refresh and the pull-up load-more gestures.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_serve_apply_btn://申请服务
                goActivity(RequestServeActivity.class);
                break;

            case R.id.btn_conn_device:
                bundle = new Bundle();
                bundle.putString("intent_flag", "connect_dev_manual");//手工录
                // Starts ConnectDeviceActivity for a result with request code 100, flagged for
                // manual entry.
                ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, bundle, 100);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resetting to page 1 means the server marks the response as the first page, so the list
        // is replaced instead of growing each time the screen returns.
        currPage = 1;
        reqProduct();
        // A status of "4" is not fetched again; any other value triggers reqMerStatus.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            reqMerStatus();
        }
    }

    //请求商品信息
    private void reqProduct() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("terminalNo", ksn);
        // The page goes out as a string, for example currPage 3 becomes "3".
        params.put("p", "" + currPage);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_getproduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // The refresh indicator is stopped in both callbacks so the swipe gesture does not
                // keep spinning.
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // Parse failures and null parts of the body land in the catch block and show a
                // toast.
                try {
                    Gson gson = new Gson();
                    ServerProductInfo info = gson.fromJson(response, ServerProductInfo.class);
                    if (!info.getHeader().isSucceed()) {
                        showToast(info.getHeader().getErrMsg());
                        return;
                    }
                    contentBeans = info.getBody().getContent();
                    lastPage = info.getBody().isLastPage();
                    boolean firstPage = info.getBody().isFirstPage();
                    bp_id = info.getHeader().getError();
                    // The server's firstPage flag, not currPage, decides whether to replace or
                    // append.
                    if (firstPage) {
                        listAdapter.setList(contentBeans);
                    } else {
                        listAdapter.addAll(contentBeans);
                    }
                    // After page 1 is shown currPage becomes 2, so the next load-more asks for
                    // page 2.
                    currPage++;
                    // Visibility depends only on this response's content, so any empty page swaps
                    // the list for the no-service view.
                    if (contentBeans == null || contentBeans.size() == 0) {
                        mSwipeLayout.setVisibility(View.GONE);
                        noServerRl.setVisibility(View.VISIBLE);
                    } else {
                        mSwipeLayout.setVisibility(View.VISIBLE);
                        noServerRl.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_getproduct_url);
    }



    /**
     * Errors are ignored. On success the returned status is stored in UserData and saved, so the
     * next onStart can skip the call once it is "4". No tag is passed, so onDestroy does not
     * cancel this request.
     */
    private void reqMerStatus() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerStatusApi ：response = " + response);

                MerStatusModel model = new Gson().fromJson(response, MerStatusModel.class);
                if (!model.getHeader().getSucceed()) return;

                UserData userdata = UserData.getUserDataInSP();
                userdata.setMerStatus(model.getBody().getStatus());
                userdata.saveUserInfo();
            }
        });
    }

    //列表商品数据排序 将正在使用商品放到列表第一个位置
    private void sortContent(List<ContentBean> contentBeans, String bp_id) {
        if (contentBeans == null || TextUtils.isEmpty(bp_id)) return;
        int size = contentBeans.size();
        for (int i = 0; i < size; i++) {
            if (bp_id.equals("" + contentBeans.get(i).getBp_id())) {
                if ("4".equals(contentBeans.get(i).getStatus())) {
                    ContentBean contentBean = contentBeans.get(i);
                    contentBean.setUse_ing(true);
                    contentBeans.remove(i);
                    contentBeans.add(0, contentBean);
                }
                break;
            }
        }
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new CollectServeAdapter(mContext, 0);
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.collection_serve);
    }

    @Override
    public void onMyRefresh() {
        // Clears the terminal filter as well as the page before requesting again.
        currPage = 1;
        ksn = "";
        reqProduct();
    }

    @Override
    public void onLoadMore() {
        // On the last page the user gets a toast and the load-more indicator stops, and no request
        // is sent.
        if (lastPage) {
            showToast(getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
        } else {
            reqProduct();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Statuses "1" and "2" send the tag "checking". Status "4" sends "fail" when
        // reexamine_status is "2" and "success" otherwise. Status "3" and any other value return
        // without navigating.
        ContentBean mContent = (ContentBean) listAdapter.getItem(position);
        if ("3".equals(mContent.getStatus())) {
            return;
        } else if ("1".equals(mContent.getStatus()) || "2".equals(mContent.getStatus())) {
            bundle = new Bundle();
            bundle.putString("tag", "checking");
        } else if ("3".equals(mContent.getStatus())) {
            bundle = new Bundle();
            bundle.putString("tag", "fail");
        } else if ("4".equals(mContent.getStatus())) {
            bundle = new Bundle();
            if (TextUtils.equals(mContent.getReexamine_status(), "2")) {
                bundle.putString("tag", "fail");
            } else {
                bundle.putString("tag", "success");
            }
        } else {
            return;
        }
        // Every navigating case shares these extras; bp_id is turned into a string.
        bundle.putString("reexamine_status", mContent.getReexamine_status());
        bundle.putString("bpid", mContent.getBp_id() + "");
        bundle.putString("tag2", "CollectionServeActivity");
        goActivity(ServeDetailActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending product request by its URL tag so its callback does not touch this
        // screen after it is destroyed.
        OkHttpClientManager.cancel(ApiUtil.server_getproduct_url);
    }
}
