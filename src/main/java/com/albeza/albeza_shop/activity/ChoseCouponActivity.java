/*
 * Lets the user pick one coupon from a paged server list and hands the choice back to the calling
 * screen as an activity result. initView reads the "tag" and an optional preselected "couponNo"
 * from the bundle, then fires the first request. Pull-to-load and refresh call reqCouponListRecord
 * again with currPage, which the response handler advances until the server's total page count is
 * reached. The selected row index lives in position and is re-derived from couponNo after every
 * page arrives, so a preselected coupon is still highlighted after paging. The next button returns
 * couponNo, couponNums and couponType through setResult, with empty strings when nothing is
 * selected.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GulijinAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe:选择红包
 */
public class ChoseCouponActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	private LinearLayout layoutClose;
	private TextView txtTitle;
	private Button btnNext;

	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView listView;
	private LinearLayout ll_empty;
	
	protected GulijinAdapter listAdapter;
	/**
	 * Next page to request, starting at 1; it only advances after a successful response that was
	 * not the last page, so a failed load asks for the same page again.
	 */
	private int currPage = 1;

	//定义所有数据的集合
	List<CouponInfo.BodyBean.ListBean> tradeInfos = new ArrayList<CouponInfo.BodyBean.ListBean>();
	/**
	 * Set once the server's totalPage equals currPage; onLoadMore then stops requesting, and only
	 * onMyRefresh clears it.
	 */
	boolean lastPage =false;

	//上个页面传过来的标识，gulijin为鼓励金，activities_diyongjin为抵用金
	private String intentFlag = "";

	//定义点击item所传的红包码，金额，标识
	private String couponNo = "";
	private String couponNums = "";
	//定义优惠券类型，鼓励金为gulijin或guliquan，抵用金为activities_diyongjin或activities_diyongquan
	private String couponType = "";

	//item点击的position，-1表示未选中
	private int position = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chose_coupon;
	}

	@Override
	protected void initView() {
		
		mContext = this;
		
		txtTitle = (TextView) getViewById(R.id.txt_title);
		layoutClose = (LinearLayout) getViewById(R.id.layout_close);
		btnNext = (Button) getViewById(R.id.btn_next);
		
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);

		// A couponNo passed in here acts as a preselection: refreshSelectPosition looks for it in
		// each loaded page and highlights the matching row.
		intentFlag = bundle.getString("tag");
		couponNo = bundle.getString("couponNo");

		if (TextUtils.equals(intentFlag, "gulijin")) {
			txtTitle.setText("我的鼓励金");
		} else if (TextUtils.equals(intentFlag, "activities_diyongjin")) {
			txtTitle.setText("我的抵用金");
		}else {
			txtTitle.setText("");
		}

		listAdapter = new GulijinAdapter(mContext);
		listView.setAdapter(listAdapter);
		//获取红包列表数据
		reqCouponListRecord();
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		
		//是否在列表为已到底部时，上滑是否拉出加载视图，false为拉出
		mSwipeLayout.setLoadNoFull(false);
		
		layoutClose.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_close:
				finish();
				break;
			case R.id.btn_next:
				//未选中任何item
				if (position == -1) {
					// With no selection, all three extras are returned as empty strings, so the
					// caller still gets RESULT_OK and can clear any earlier choice.
					couponNo = "";
					Intent intent = new Intent();
					intent.putExtra("couponNo", couponNo);
					//此处返回空
					intent.putExtra("couponNums", "");
					intent.putExtra("couponType", "");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// position is kept in step with the adapter's data by onItemClick and
					// refreshSelectPosition, so it indexes the row the user sees highlighted.
					couponNo = listAdapter.getDatas().get(position).getCouponNo();
					couponNums = listAdapter.getDatas().get(position).getBalance();
					couponType = listAdapter.getDatas().get(position).getActivity_type();
					Intent intent = new Intent();
					intent.putExtra("couponNo", couponNo);
					intent.putExtra("couponNums", couponNums);
					intent.putExtra("couponType", couponType);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the highlighted row again deselects it; e.g. tapping row 2 twice sets position
		// to 2 and then back to -1 with couponNo emptied.
		if (listAdapter.getSelectItem() == position) {
			this.position = -1;
			couponNo = "";
		} else {
			this.position = position;
			couponNo = listAdapter.getDatas().get(position).getCouponNo();
		}
		listAdapter.setSelectItem(this.position);
		listAdapter.notifyDataSetChanged();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	//更新选中item的位置
	private void refreshSelectPosition () {
		//取出所有数据
		int count = listAdapter.getCount();
		// Linear scan that stops at the first row whose couponNo matches; if none matches,
		// position and the adapter selection keep their previous values.
		for (int i = 0; i < count; i++) {
			//若取出的红包码跟选中的红包码相同,则定位他所在的位置
			if(TextUtils.equals(listAdapter.getDatas().get(i).getCouponNo(), couponNo)) {
				position = i;
				listAdapter.setSelectItem(position);
				listAdapter.notifyDataSetChanged();
				break;
			}
		}
	}


	//请求红包列表
	private void reqCouponListRecord () {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merNo",UserData.getUserDataInSP().getMerchantNo());
		if (TextUtils.equals(intentFlag, "gulijin")) {
			// The list type sent to the server depends only on whether the caller's tag is
			// "gulijin".
			params.put("type","6");
		} else {
			params.put("type","3");
		}
		// Fixed page size of 10 items per request.
		params.put("limit", "10");
		params.put("page", "" + currPage);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.couponOrderList_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				if (currPage == 1) {
					ll_empty.setVisibility(View.VISIBLE);
				}
				// Reuses the success path with a null body; Gson returns null for a null string,
				// so getHeader throws, and the catch block shows the empty view on page 1.
				onResponse(null);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					CouponInfo orderPlInfo = new Gson().fromJson(response, CouponInfo.class);
					if (orderPlInfo.getHeader().isSucceed()) {
						if (currPage == 1) {
							// An empty first page clears any rows from a previous load and returns
							// early, so currPage and lastPage are left untouched.
							if (orderPlInfo.getBody().getList() == null || orderPlInfo.getBody().getList().isEmpty())
							{
								tradeInfos.clear();
								listAdapter.setList(tradeInfos);
								ll_empty.setVisibility(View.VISIBLE);
								return;
							}
						}
						if (orderPlInfo.getBody().getList() != null && orderPlInfo.getBody().getList().size() > 0) {
							//遍历返回的数据，设置Coupon_model为activities_coupon_chose
							for (CouponInfo.BodyBean.ListBean mListBean : orderPlInfo.getBody().getList()) {
								// Marks each item for chooser mode and maps couponEntryType "1" or
								// "2" to the activity_type string that is later returned as
								// couponType; any other entry type leaves activity_type as
								// received.
								mListBean.setCoupon_model("activities_coupon_chose");
								mListBean.setCoupon_status("1");
								//判断传入进来的值
								if (TextUtils.equals(intentFlag, "gulijin")) {
									if (TextUtils.equals(mListBean.getCouponEntryType(), "1")) {
										mListBean.setActivity_type("gulijin");
									} else if (TextUtils.equals(mListBean.getCouponEntryType(), "2")) {
										mListBean.setActivity_type("guliquan");
									}
								} else if (TextUtils.equals(intentFlag, "activities_diyongjin")) {
									if (TextUtils.equals(mListBean.getCouponEntryType(), "1")) {
										mListBean.setActivity_type("activities_diyongjin");
									} else if (TextUtils.equals(mListBean.getCouponEntryType(), "2")) {
										mListBean.setActivity_type("activities_diyongquan");
									}
								}

							}
						}
						if (currPage == 1) {
							// Page 1 replaces the whole list, which is what makes a refresh
							// discard stale rows; later pages are appended.
							tradeInfos.clear();
							tradeInfos.addAll(orderPlInfo.getBody().getList());
							listAdapter.setList(tradeInfos);
							//当数据回来后，重新选中item的position
							refreshSelectPosition();
						} else {
							listAdapter.addAll(orderPlInfo.getBody().getList());
							refreshSelectPosition();
						}

						// E.g. with totalPage 3, responses for pages 1 and 2 raise currPage to 3,
						// and the page 3 response sets lastPage instead of incrementing.
						if (orderPlInfo.getBody().getTotalPage() == currPage) {
							lastPage=true;
						}else {
							currPage++;
						}
					} else {
						showToast(orderPlInfo.getHeader().getErrMsg());
						if (currPage == 1) {
							ll_empty.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					// Catches JSON parse failures and the null response forwarded from onError,
					// stopping the spinner so it does not stay visible.
					checkoutRefreshIsOver();
					e.printStackTrace();
					if (currPage == 1) {
						ll_empty.setVisibility(View.VISIBLE);
					}
				}
			}
		}, ApiUtil.couponOrderList_url);
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	public void onLoadMore(){
		
		// Past the last page no request is sent; the load indicator is still stopped because the
		// layout has already started showing it.
		if(lastPage)
		{
			showToast("暂无数据");
			checkoutRefreshIsOver();
			return;
		}else {
			reqCouponListRecord();
		}
	}

	public void onMyRefresh() {
		// Resets paging before requesting page 1; the current selection is restored afterwards
		// through couponNo rather than position.
		currPage = 1;
		lastPage = false;
		ll_empty.setVisibility(View.GONE);
		reqCouponListRecord();

	}


	public void checkoutRefreshIsOver()
	{
		// Stops whichever indicator is active; every response path calls this so neither the
		// refresh nor the load spinner stays running.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}


}
