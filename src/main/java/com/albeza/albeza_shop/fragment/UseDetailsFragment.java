/*
 * Lists the merchant's usage records one page at a time, with pull-to-refresh and load-more.
 * currPage and lastPage hold the paging state. getUseDeltails sends currPage, and each successful
 * response either replaces the adapter's list (page 1) or appends to it. It then sets lastPage
 * from total_page and moves currPage forward. Refresh resets currPage to 1, while load-more asks
 * for the next page unless lastPage is set. Tapping a row opens UseDetailsInfoActivity with that
 * row's UseDetails as a serializable extra.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.UseDetailsInfoActivity;
import com.albeza.albeza_shop.adapter.UseDetailsAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SensorsDataFragmentTitle(title = "使用明细")
public class UseDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener,AdapterView.OnItemClickListener {
	
	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView listView;
	private UseDetailsAdapter detailsAdapter;
	LinearLayout ll_empty;
	TextView tv_empty_text;
	ImageView iv_empty_icon;
	/**
	 * The next page to request, starting at 1. It only advances after a successful response, so a
	 * failed request is retried with the same page.
	 */
	private int currPage = 1;
	/**
	 * Set from the last response's total_page; while true, load-more makes no request.
	 */
	boolean lastPage = false;

	@Override
	protected int getLayoutId() {
		return R.layout.refresh_fragment_listview;
	}

	@Override
	protected void initView() {
		detailsAdapter = new UseDetailsAdapter(mContext);
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
		iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
		listView.setAdapter(detailsAdapter);
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		mSwipeLayout.setLoadNoFull(false);
		listView.setOnItemClickListener(this);
		// The first page is requested only after the listeners are attached, and the empty-state
		// text and icon are set right after.
		getUseDeltails();
		tv_empty_text.setText("您还没有使用记录");
		iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
	}
	
	public void onLoadMore() {
		// No request follows here, so the load indicator must be stopped directly, or it would
		// keep spinning.
		if (lastPage) {
			showToast("已获取全部记录");
			checkoutRefreshIsOver();
		} else {
			getUseDeltails();
		}
	}

	public void onMyRefresh() {
		// Resetting to page 1 makes the next response replace the list instead of appending to it.
		currPage = 1;
		getUseDeltails();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UseDetails details = (UseDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", details);
        goActivity(UseDetailsInfoActivity.class,bundle);
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending list request; the URL doubles as the tag passed as postAsyn's last
		// argument.
		OkHttpClientManager.cancel(ApiUtil.get_usedetails_url);
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}
	
	/**
     * 下拉／上拉刷新结束控制
     *
     */
    public void checkoutRefreshIsOver() {
        // Clears whichever indicator is active, checking refresh first; only one is cleared per
        // call.
        if (mSwipeLayout.isRefreshing()) {
        	mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
        	mSwipeLayout.setLoading(false);
        }
    } 
    
    private void getUseDeltails() {
    	Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("page", String.valueOf(currPage));
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_usedetails_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(R.string.network_err);
				if (detailsAdapter.getCount() == 0) {
					ll_empty.setVisibility(View.VISIBLE);
				} else {
					ll_empty.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						List<UseDetails> list = new ArrayList<UseDetails>();
						JSONObject json = new JSONObject(response);
						json = json.getJSONObject("body");
						// Example: total_page 3 with currPage 3 sets lastPage, and currPage then
						// becomes 4. A total_page of 0 also counts as the last page.
						int lastpageNum = json.getInt("total_page");

						if (lastpageNum <= currPage) {
							lastPage = true;
						} else {
							lastPage = false;
						}
						JSONArray mArray = json.getJSONArray("details");
						JSONObject Obj;
						for (int i = 0; i < mArray.length(); i++) {
							Obj = mArray.getJSONObject(i);
							UseDetails details = new UseDetails();
							details.setCouponNo(Obj.getString("couponNo"));
							details.setCancelVerificationType(Obj.getString("cancelVerificationType"));
							details.setUsedbalance(Obj.getDouble("usedbalance"));
							details.setUsedTime(Obj.getString("usedTime"));
							details.setTid(Obj.getString("tid"));
							// type is optional in each record; the other five fields are required,
							// and a missing one throws into the catch, dropping the whole page.
							if (Obj.has("type")) {
								details.setType(Obj.getString("type"));
							}
							list.add(details);
						}
						// Page 1 replaces the list (refresh or first load); later pages are
						// appended.
						if (currPage == 1) {
							detailsAdapter.setList(list);
						} else {
							detailsAdapter.addAll(list);
						}
						if (detailsAdapter.getCount() == 0) {
							ll_empty.setVisibility(View.VISIBLE);
						} else {
							ll_empty.setVisibility(View.GONE);
						}
						// Only incremented on a successful header, so an error header or parse
						// failure keeps the same page for the next try.
						currPage++;
					} else {
						showToast(jsonHeader.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					// On a parse failure the empty view is shown only when the adapter holds no
					// rows, so rows already listed stay visible.
					checkoutRefreshIsOver();
					e.printStackTrace();
					if (detailsAdapter.getCount() == 0) {
						ll_empty.setVisibility(View.VISIBLE);
					} else {
						ll_empty.setVisibility(View.GONE);
					}
				}
			}
		}, ApiUtil.get_usedetails_url);
    }

}
