/*
 * Lists the merchant's device applications page by page on top of ABBaseRefreshActivity, loading
 * page 1 once the click handlers are set up. Pull-to-refresh resets to page 1, and load-more asks
 * for the next page unless the last response reported lastPage. getApplyRecordApi replaces or
 * appends the adapter contents depending on the firstPage flag in the response. Tapping a row
 * opens ApplyDetailsActivity with that record under "apply_record".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ApplyRecordAdapter;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApplyRecordActivity extends ABBaseRefreshActivity {

    /**
     * Page flags are copied from the last non-empty response. currPage is the page the next
     * request asks for, starting at 1.
     */
    private boolean firstPage = true;
    private boolean lastPage = false;
    private int currPage = 1;
    ApplyRecordInfo recordInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_refresh_listview;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();

        // Loads the first page once super.eventOnClick has run.
        getApplyRecordApi();
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new ApplyRecordAdapter(this);
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.apply_record);
    }

    @Override
    public void onMyRefresh() {
        // Clearing lastPage lets load-more work again after a refresh.
        currPage = 1;
        lastPage = false;
        getApplyRecordApi();
    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            // The page is advanced before the request. onError and a failed header step it back,
            // never below 1, so the next load-more asks for the same page again.
            currPage++;
            getApplyRecordApi();
            checkoutRefreshIsOver();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        recordInfo = (ApplyRecordInfo) parent.getAdapter().getItem(position);
        bundle = new Bundle();
        // The key must match the one ApplyDetailsActivity reads.
        bundle.putSerializable("apply_record", recordInfo);
        goActivity(ApplyDetailsActivity.class, bundle);
    }

    /***
     * 获取申请记录 列表
     */
    public void getApplyRecordApi() {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        UserData user = UserData.getUserDataInSP();
        params.put("merchantNo", user.getMerchantNo());
        // The page number is sent as the "p" parameter, for example "2" for the second page.
        params.put("p", "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.terminal_apply_record, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getApplyRecordApi : response = " + response);

                JsonHeader jsonHeader;
                try {
                    jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                } catch (Exception e) {
                    jsonHeader = null;
                }
                // Unparsable JSON or a missing header stops here without stepping currPage back.
                if (jsonHeader == null || jsonHeader.getHeader() == null) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (currPage > 1) {
                        currPage--;
                    }
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");

                        String content = body.getJSONArray("content").toString();
                        Type listType = new TypeToken<ArrayList<ApplyRecordInfo>>() {
                        }.getType();
                        List<ApplyRecordInfo> copyData = new Gson().fromJson(content, listType);
                        // An empty content array changes nothing: the list and both flags keep
                        // their earlier values.
                        if (copyData != null && copyData.size() > 0) {
                            firstPage = body.getBoolean("firstPage");
                            lastPage = body.getBoolean("lastPage");

                            // A firstPage response replaces the list, so a refresh clears old
                            // rows; later pages are appended.
                            if (firstPage) {
                                listAdapter.setList(copyData);
                            } else {
                                listAdapter.addAll(copyData);
                            }
                        }
                    } catch (Exception e) {
                        // A missing body or content field is only printed, leaving the list as it
                        // was.
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
