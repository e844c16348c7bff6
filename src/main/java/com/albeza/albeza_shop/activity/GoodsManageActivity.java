/*
 * Lists the merchant's goods on top of ABBaseRefreshActivity, supplying the title, the adapter and
 * the paging logic. shopListApi posts merchantNo with page number "p". The response's firstPage
 * flag decides whether the adapter list is replaced or appended to, and its lastPage flag stops
 * further loading. A network error rolls the page back. Item clicks have no effect.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GoodsManageAdapter;
import com.albeza.albeza_shop.model.GoodsManage;
import com.albeza.albeza_shop.model.JsonHeader;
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

public class GoodsManageActivity extends ABBaseRefreshActivity<GoodsManage> {

    /**
     * One-based page number sent as "p"; it is advanced in onLoadMore and restored on a network
     * error.
     */
    private int currPage = 1;
    /**
     * Overwritten by every successful response, so onMyRefresh does not need to reset it.
     */
    private boolean lastPage = false;

    @Override
    public String getTitleString() {
        return "商品管理";
    }

    @Override
    public ABBaseAdapter<GoodsManage> getListAdapter() {
        return new GoodsManageAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void initView() {
        // The base setup runs first so the list and adapter exist before page 1 is requested.
        super.initView();
        shopListApi();
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        shopListApi();
    }

    @Override
    public void onLoadMore() {
        if(lastPage){
            // At the last page no request is made; only the refresh or loading indicator is
            // stopped.
            checkoutRefreshIsOver();
        }else {
            currPage++;
            shopListApi();
        }
    }
    //获取商品列表
    private void shopListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "" + currPage);

        OkHttpClientManager.postAsyn(ApiUtil.shop_list_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("TAG", "shopListApi : response = " + response);

                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = jsonObject.getJSONObject("body");
                    // The server's firstPage flag, not currPage, decides between replacing and
                    // appending the list.
                    boolean firstPage = obj.getBoolean("firstPage");
                    lastPage = obj.getBoolean("lastPage");
                    // The content array is turned back into a string and parsed by Gson, using a
                    // TypeToken so the generic list type survives erasure.
                    ArrayList<GoodsManage> goodsManagesList = gson.fromJson(obj.getJSONArray("content").toString(), new TypeToken<ArrayList<GoodsManage>>() {}.getType());
                    if (firstPage) {
                        listAdapter.setList(goodsManagesList);
                    } else {
                        listAdapter.addAll(goodsManagesList);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, which leaves the list and currPage as they
                    // were.
                    e.printStackTrace();
                }
            }
        });
    }
}
