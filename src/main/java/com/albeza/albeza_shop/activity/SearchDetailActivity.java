/*
 * Searches shops by phone or name for the stored merchant and opens the chosen shop's page.
 * eventOnClick first reads the merchant status from the stored user data. Unless that status is
 * "4", it shows a dialog and returns without attaching any listener, so the search box and the
 * list stay inert. Otherwise both the search key and every text edit call shopShowApi, whose
 * asynchronous reply fills searchResultAdapter, and a tapped row's shop fields are bundled for
 * ShopIndexActivity. The searchSeq counter, shared by shopShowApi and its callbacks, decides which
 * reply reaches the list.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.SearchResultAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchDetailActivity extends BaseActivity  implements View.OnClickListener {
    private EditText tv_search;
    private ListView mListView;
    private String merStatus;
    private String merchantNo;
	private SearchResultAdapter searchResultAdapter;
    /**
     * Counts the requests sent. Each call to shopShowApi takes the incremented value as its own
     * number, so after three quick edits only the reply tagged 3 is applied.
     */
    private int searchSeq;
    @Override
    protected void initView() {
       tv_search = (EditText) getViewById(R.id.et_search);
       mListView = (ListView) getViewById(R.id.search_detail_lv);
       // The adapter is created once here. The response callback refills this same instance
       // through setList rather than attaching a new one.
       searchResultAdapter = new SearchResultAdapter(mContext);
       mListView.setAdapter(searchResultAdapter);
    }

    @Override
    protected void eventOnClick() {
        merStatus = UserData.getUserDataInSP().getMerStatus();
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        // Any status other than "4", including null, blocks the page. An empty merchant number
        // picks showDialog; otherwise showExamDialog receives the status. Returning here leaves no
        // listeners attached.
        if (!"4".equals(merStatus)) {
            if (TextUtils.isEmpty(merchantNo)) {
                AllUtils.showDialog(this);
            } else {
                AllUtils.showExamDialog(mContext,merStatus);
            }
            return;
        }
        tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed. Returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager)tv_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            mContext.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Unlike the text watcher, this path trims the query before sending it.
                    String merchantInfoValue = tv_search.getText().toString().trim();
                    shopShowApi(merchantInfoValue);
                    LogUtils.d("TAG", "onEditorAction");
                    return true;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The status is read again at tap time, but merchantNo still holds the value
                // cached when eventOnClick ran.
                merStatus = UserData.getUserDataInSP().getMerStatus();
                if (!"4".equals(merStatus)) {
                    if (TextUtils.isEmpty(merchantNo)) {
                        AllUtils.showDialog(SearchDetailActivity.this);
                    } else {
                        AllUtils.showExamDialog(mContext,merStatus);
                    }
                    // The tap is still reported to analytics on the blocked path before returning.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The shop is looked up by position in the adapter's current data, which holds the
                // latest list passed to setList.
                TradeShop shop = searchResultAdapter.getDatas().get(position);
                Bundle bundle = new Bundle();
                // The numeric id becomes a string by appending an empty string, so all four extras
                // travel as strings.
                bundle.putString("id", shop.getId() + "");
                bundle.putString("phone", shop.getPhone());
                bundle.putString("name", shop.getShopkeeper());
                bundle.putString("address", shop.getShop_address());
                goActivity(ShopIndexActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        tv_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends its own request with the untrimmed text, including empty text
                // after clearing. The list shows only the response to the latest request.
                shopShowApi(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

        });
    }

    private void shopShowApi(String msg) {
        // Pre-increment gives this request the new counter value. It is captured as final so the
        // callbacks can compare it later.
        final int seq = ++searchSeq;
        Map<String, String> params = ApiUtil.getParams();
        params.put("phoneOrName", msg);
        // The merchant number is read fresh from the stored user data for each request.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.shop_search_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network failures are not compared with the sequence number, so a toast appears
                // for a failure of any request, older or not.
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "shop_search response = " + response);
                // A reply whose number no longer matches was overtaken by a later request and is
                // dropped. It has already been logged above.
                if (seq != searchSeq) {
                    return;
                }
                Gson gson = new Gson();
                // The first pass parses only the header for its success flag. A failed header
                // shows its error message and keeps the current list.
                JsonHeader datas = gson.fromJson(response, JsonHeader.class);
                if (!datas.getHeader().getSucceed()) {
                    showToast(datas.getHeader().getErrMsg());
                    return;
                }
                List<TradeShop> shopshowlist = null;

                try {
                    // The second pass reads body.shoplist with org.json and converts that array
                    // with Gson into TradeShop objects. A missing body or array throws, the
                    // exception is printed, and the list stays unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    String shoplist = body.getJSONArray("shoplist").toString();
                    shopshowlist = gson.fromJson(shoplist, new TypeToken<ArrayList<TradeShop>>() {}.getType());
                    searchResultAdapter.setList(shopshowlist);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        },ApiUtil.shop_search_url);
    }

    @Override
    public void onClick(View view) {
        // Only reports the click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }

}
