/*
 * Shows the merchant's orders as a paged list built on ABBaseRefreshActivity. myOrderApi posts the
 * merchant number and page currPage, then either replaces or extends the adapter's list, depending
 * on the server's firstPage flag. Pull-to-refresh resets to page 1. Load-more advances the page
 * unless the last response set lastPage to "true". If a request fails, the page counter is stepped
 * back, so the next attempt asks for the same page again.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.OrderAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MyOrder;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * @category 我的订单
 *
 */
public class MyOrderActivity extends ABBaseRefreshActivity<MyOrder> {

    /**
     * One-based page number, sent as the "p" parameter.
     */
    private int currPage = 1;
    /**
     * The server's "lastPage" flag, kept as text; it is null until the first successful response,
     * so load-more is allowed at first.
     */
    private String lastPage;
    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public ABBaseAdapter<MyOrder> getListAdapter() {
        return new OrderAdapter(mContext);
    }

    /**
     * The first fetch is started from here, so it runs whenever the base class asks for the title.
     */
    @Override
    public String getTitleString() {
        // 请求网络获取数据
        myOrderApi();
        return "我的订单";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        myOrderApi();
    }

    @Override
    public void onLoadMore() {
        // At the last page, only the loading indicator is stopped and no request is sent.
        if ("true".equals(lastPage)) {
            checkoutRefreshIsOver();
            return;
        }
        // For example, currPage 2 becomes 3; if that request fails, onError or the failure branch
        // moves it back to 2.
        currPage++;
        myOrderApi();
    }


    //请求商户订单接口
    private void myOrderApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.my_order_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // The greater-than-1 guard keeps the page from dropping below 1 when the first
                // page fails.
                if (currPage > 1) currPage--;
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // The refresh indicator is stopped before parsing so it ends on every response,
                // including malformed ones.
                checkoutRefreshIsOver();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                JsonHeader jsonHeader;
                try {
                    jsonHeader = gson.fromJson(response, JsonHeader.class);
                } catch (Exception e) {
                    jsonHeader = null;
                }
                // A response that cannot be parsed, or that has no header, is reported as a data
                // error and leaves the list untouched.
                if (jsonHeader == null || jsonHeader.getHeader() == null) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                if (jsonHeader.getHeader().getSucceed()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        lastPage = jsonObject.getString("lastPage");
                        String firstPage = jsonObject.getString("firstPage");
                        String jsonStr = jsonObject.getJSONArray("content").toString();
                        ArrayList<MyOrder> list = gson.fromJson(jsonStr, new TypeToken<ArrayList<MyOrder>>() {
                        }.getType());

                        // Only an explicit "false" appends; "true" or any other value replaces the
                        // list, e.g. the page 1 result after a refresh.
                        if ("false".equals(firstPage)) {
                            listAdapter.addAll(list);
                        } else {
                            listAdapter.setList(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (currPage > 1) currPage--;
                    showToast(jsonHeader.getHeader().getErrMsg());
                }
            }
        });
    }
}
