/*
 * Builds a search form for records, sends the criteria to DallotListActivity, and loads the
 * choices for four filter rows from the server when the screen starts. Tapping a filter row opens
 * DallotSelectViewActivity with that row's loaded list. The picked name and value come back
 * through onActivityResult, where the name is shown and the value is stored as a tag on the row's
 * right TextView. Confirm checks the two date ranges, then gathers text fields, tags and dates
 * into a SelectBySyskeyInfo for the list screen. Clear resets every field.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DallotActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout  send_date, end_date;
	private Button btn_confirm,btn_dallot_clear;
	private String agentNode = "";
	private String url = "";
	private TextView tv_checked, tv_unbchecked;//选中、未选中
	private TitleBar title_bar;
	private EditText et_agent_input;
	private LabelEditText let_agentno, let_order, let_systemno, let_card_num;
	private HorizontalItemView hiv_replystatus;//回复状态
	private HorizontalItemView hiv_processingstatus;//处理状态
	private HorizontalItemView hiv_tradetype;//交易类型
	private HorizontalItemView hiv_tradestatus;//交易状态
	private TextView tv_select_agent;//选择服务商
	private EditText send_start_date, send_end_date, abort_start_date,abort_end_date;

	/**
	 * These four lists stay null until GetSelectSearchParams succeeds with a non-null body, so
	 * onClick checks each one before opening a picker.
	 */
	private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyStatus;//回复状态
	private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> dealStatus;//处理状态
	private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> payMethod;//交易类型
	private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> transStatus;//交易状态
	private SelectSearchParamsRsBean.BodyBean mBodyBean;
	private SelectSearchParamsRsBean mSelectSearchParamsRsBean;
	/**
	 * Parses only the yyyy-MM-dd text that CheckTime compares; text in any other shape throws
	 * ParseException there.
	 */
	DateFormat SelectedTiemFormat = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected int getLayoutId() {
		return R.layout.activity_dallot;
	}

	@Override
	protected void initView() {
		title_bar = (TitleBar) getViewById(R.id.title_bar);
		title_bar.setShowRight(View.VISIBLE);
		hiv_replystatus = (HorizontalItemView) getViewById(R.id.hiv_replystatus);
		hiv_processingstatus = (HorizontalItemView) getViewById(R.id.hiv_processingstatus);
		hiv_tradetype = (HorizontalItemView) getViewById(R.id.hiv_tradetype);
		hiv_tradestatus = (HorizontalItemView) getViewById(R.id.hiv_tradestatus);

		let_order = (LabelEditText) getViewById(R.id.let_order);
		let_systemno = (LabelEditText) getViewById(R.id.let_systemno);
		let_card_num = (LabelEditText) getViewById(R.id.let_card_num);
		send_date = (LinearLayout) getViewById(R.id.send_date);
		// Both date rows reuse the child ids input_1 and input_2, so each pair is looked up inside
		// its own parent layout to get distinct fields.
		send_start_date = (EditText) send_date.findViewById(R.id.input_1);
		send_end_date = (EditText) send_date.findViewById(R.id.input_2);
		// Turning off focus in touch mode stops a tap from starting keyboard entry in the date
		// field.
		send_start_date.setFocusableInTouchMode(false);
		send_end_date.setFocusableInTouchMode(false);
		TimeUtils.selectTime(mContext, send_start_date,0);
		TimeUtils.selectTime(mContext, send_end_date,0);

		end_date = (LinearLayout) getViewById(R.id.end_date);
		abort_start_date = (EditText) end_date.findViewById(R.id.input_1);
		abort_end_date = (EditText) end_date.findViewById(R.id.input_2);
		abort_start_date.setFocusableInTouchMode(false);
		abort_end_date.setFocusableInTouchMode(false);
		TimeUtils.selectTime(mContext, abort_start_date,0);
		TimeUtils.selectTime(mContext, abort_end_date,0);
        btn_confirm=(Button)getViewById(R.id.btn_confirm);
        btn_dallot_clear=(Button)getViewById(R.id.btn_dallot_clear);

		// The option lists are requested as soon as the views exist, so they may still be loading
		// when the user first taps a filter row.
		initData();
	}

	private void initData() {
		GetSelectSearchParams();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns early, so the row keeps its previous label and tag, and a
		// possibly null data Intent is never read.
		if (RESULT_OK != resultCode) {
			return;
		}
		// Request codes 102 to 105 match the ones onClick passes to goActivityForResult for reply
		// status, processing status, trade type and trade status.
		switch (requestCode) {
			case 100:
				String select_title = data.getStringExtra("select_title");
				String sys_Name = data.getStringExtra("sys_Name");
				String sys_Value = data.getStringExtra("sys_Value");
				break;
			case 101:
				String select_title1 = data.getStringExtra("select_title");
				String sys_Name1 = data.getStringExtra("sys_Name");
				String sys_Value1 = data.getStringExtra("sys_Value");
				break;
			case 102:
				String select_title2 = data.getStringExtra("select_title");
				String sys_Name2 = data.getStringExtra("sys_Name");
				String sys_Value2 = data.getStringExtra("sys_Value");
				hiv_replystatus.setRightText(sys_Name2);
				// The label only shows the name; the tag holds the value that the confirm branch
				// of onClick reads back into the query.
				hiv_replystatus.getRightTv().setTag(sys_Value2);
				break;
			case 103:
				String select_title3 = data.getStringExtra("select_title");
				String sys_Name3 = data.getStringExtra("sys_Name");
				String sys_Value3 = data.getStringExtra("sys_Value");
				hiv_processingstatus.setRightText(sys_Name3);
				hiv_processingstatus.getRightTv().setTag(sys_Value3);
				break;
			case 104:
				String select_title4 = data.getStringExtra("select_title");
				String sys_Name4 = data.getStringExtra("sys_Name");
				String sys_Value4 = data.getStringExtra("sys_Value");
				hiv_tradetype.setRightText(sys_Name4);
				hiv_tradetype.getRightTv().setTag(sys_Value4);
				break;
			case 105:
				String select_title5 = data.getStringExtra("select_title");
				String sys_Name5 = data.getStringExtra("sys_Name");
				String sys_Value5 = data.getStringExtra("sys_Value");
				hiv_tradestatus.setRightText(sys_Name5);
				hiv_tradestatus.getRightTv().setTag(sys_Value5);
				break;
		}
	}

	@Override
	protected void eventOnClick() {
		//客服回复状态
		hiv_replystatus.setOnClickListener(this);
		//处理状态
		hiv_processingstatus.setOnClickListener(this);
		//交易方式
		hiv_tradetype.setOnClickListener(this);
		//交易状态
		hiv_tradestatus.setOnClickListener(this);
		//点击确定
		btn_confirm.setOnClickListener(this);
		btn_dallot_clear.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Bundle mBundle = new Bundle();
		switch (v.getId()) {
			case R.id.hiv_replystatus://回复状态
				mBundle.clear();
				mBundle.putString("select_title", "回复状态");
				mBundle.putString("select_key", "REPLY_STATUS_CODE");
				mBundle.putString("intent_flag", "REPLY_STATUS_CODE");
				// The picker opens only when this list has loaded and has at least one entry;
				// otherwise a toast is shown and nothing opens.
				if (replyStatus!=null && replyStatus.size()!=0){
					mBundle.putSerializable("select_search_params",(Serializable) replyStatus);
					goActivityForResult(DallotSelectViewActivity.class,mBundle,102);
				}else {
					showToast("回复状态数据异常");
				}
				break;
			case R.id.hiv_processingstatus://处理状态
				mBundle.clear();
				mBundle.putString("select_title", "处理状态");
				mBundle.putString("select_key", "ORDER_DEAL_STATUS");
				mBundle.putString("intent_flag", "ORDER_DEAL_STATUS");
				if (dealStatus!=null && dealStatus.size()!=0){
					mBundle.putSerializable("select_search_params", (Serializable) dealStatus);
					goActivityForResult(DallotSelectViewActivity.class,mBundle,103);
				}else {
					showToast("处理状态数据异常");
				}
				break;
			case R.id.hiv_tradetype://交易方式
				mBundle.clear();
				mBundle.putString("select_title", "交易方式");
				mBundle.putString("select_key", "PAY_METHOD_TYPE");
				mBundle.putString("intent_flag", "PAY_METHOD_TYPE");
				if (payMethod!=null && payMethod.size()!=0){
					mBundle.putSerializable("select_search_params", (Serializable) payMethod);
					goActivityForResult(DallotSelectViewActivity.class,mBundle,104);
				}else {
					showToast("交易方式数据异常");
				}
				break;
			case R.id.hiv_tradestatus://交易状态
				mBundle.clear();
				mBundle.putString("select_title", "交易状态");
				mBundle.putString("select_key", "TRANS_STATUS");
				mBundle.putString("intent_flag", "TRANS_STATUS");
				if (transStatus!=null && transStatus.size()!=0){
					mBundle.putSerializable("select_search_params", (Serializable) transStatus);
					goActivityForResult(DallotSelectViewActivity.class,mBundle,105);
				}else {
					showToast("交易状态数据异常");
				}
				break;
			case R.id.btn_confirm:
				// When validation fails, the click is tracked here because the early return skips
				// the tracking call at the end of onClick.
				boolean checkTime = CheckTime();
				if (!checkTime) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				SelectBySyskeyInfo selectBySyskeyInfo=new SelectBySyskeyInfo();
                //订单号
				selectBySyskeyInfo.setOrder_no(let_order.getEditContent());
                //系统参考号;
				selectBySyskeyInfo.setAcq_reference_no(let_systemno.getEditContent());
                //银行卡号
				selectBySyskeyInfo.setTrans_account_no(let_card_num.getEditContent());
                //客服回复状态
                String tag = (String) hiv_replystatus.getRightTv().getTag();
				// A row that was never picked has a null tag, and after reset it has "", so both
				// cases send an empty filter value.
				selectBySyskeyInfo.setReply_status(TextUtils.isEmpty(tag)?"":tag);
                //处理状态
				String tag1 = (String) hiv_processingstatus.getRightTv().getTag();
				selectBySyskeyInfo.setAgent_issue_deal_status(TextUtils.isEmpty(tag1)?"":tag1);
                //交易方式
				String tag2 = (String) hiv_tradetype.getRightTv().getTag();
				selectBySyskeyInfo.setPay_method(TextUtils.isEmpty(tag2)?"":tag2);
                //交易状态
				String tag3 = (String) hiv_tradestatus.getRightTv().getTag();
				selectBySyskeyInfo.setTrans_status(TextUtils.isEmpty(tag3)?"":tag3);

				// Dates are passed as raw trimmed text, so an unset date goes out as an empty
				// string rather than being left out.
				selectBySyskeyInfo.setCreate_time_start(send_start_date.getText().toString().trim());
				selectBySyskeyInfo.setCreate_time_end(send_end_date.getText().toString().trim());

				selectBySyskeyInfo.setReply_end_time_start(abort_start_date.getText().toString().trim());
				selectBySyskeyInfo.setReply_end_time_end(abort_end_date.getText().toString().trim());
				Bundle bundle=new Bundle();
				bundle.putSerializable("selectBySyskeyInfo",selectBySyskeyInfo);

				// All criteria travel to the list screen as one Serializable object in the Bundle.
				goActivity(DallotListActivity.class, bundle);
				break;
			case  R.id.btn_dallot_clear:
				reset();
				break;
		}
		// Every path except failed validation reaches this single tracking call, so each click is
		// tracked once.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	//检查相关日期信息
	private boolean CheckTime() {
		// Starts as valid; each range is checked only when both of its ends are filled. If a date
		// cannot be parsed, the exception is printed and that range counts as valid. The first
		// range does not return early, so a bad first range and a bad second range can both show a
		// toast.
		boolean bool=true;
		if(!TextUtils.isEmpty(send_start_date.getText().toString().trim())&&!TextUtils.isEmpty(send_end_date.getText().toString().trim())){
          try {
              Date startDate = SelectedTiemFormat.parse(send_start_date.getText().toString().trim());
              Date endDate = SelectedTiemFormat.parse(send_end_date.getText().toString().trim());
			  // Only a strictly earlier end is rejected. Equal dates parse to the same millisecond
			  // and pass.
			  if (endDate.getTime()<startDate.getTime()){//结束时间早于开始时间
				  bool=false;
				  showToast("发起结束时间不能早于开始时间 ");
			  }
          } catch (ParseException e) {
              e.printStackTrace();
          }
        }

		if(!TextUtils.isEmpty(abort_start_date.getText().toString().trim())&&!TextUtils.isEmpty(abort_end_date.getText().toString().trim())){
			try {
				Date startDate = SelectedTiemFormat.parse(abort_start_date.getText().toString().trim());
				Date endDate = SelectedTiemFormat.parse(abort_end_date.getText().toString().trim());

				if (endDate.getTime()<startDate.getTime()){
					bool=false;
					showToast("截止回复结束时间不能早于开始时间 ");
					return bool;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return  bool;
	}

	//清空
	private  void reset(){
		//订单号
		let_order.setEditContent("");
		//系统参考号;
		let_systemno.setEditContent("");
		//银行卡号
		let_card_num.setEditContent("");
		//客服回复状态
		hiv_replystatus.setRightText("全部");
		// Resetting the tag to "" makes confirm treat the row exactly like one that was never
		// picked.
		hiv_replystatus.getRightTv().setTag("");
		//处理状态
		hiv_processingstatus.setRightText("全部");
		hiv_processingstatus.getRightTv().setTag("");
		//交易方式
		hiv_tradetype.setRightText("全部");
		hiv_tradetype.getRightTv().setTag("");
		//交易状态
		hiv_tradestatus.setRightText("全部");
		hiv_tradestatus.getRightTv().setTag("");
        //日期
		send_start_date.setText("");
		send_end_date.setText("");

	    abort_start_date.setText("");
        abort_end_date.setText("");

	}

	//获取查询参数
	private void GetSelectSearchParams() {
		// The progress dialog is dismissed first in both callbacks, so it closes whether the
		// request succeeds or fails.
		showProgressDialog();
		OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams,new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
                 dismissProgressDialog();
				 // A null or empty body shows the data-exception toast and leaves all four lists
				 // null, so later taps show the per-row error toasts.
				 if (response != null && !TextUtils.isEmpty(response)) {
					try {
						// Malformed JSON, a missing header, or any other exception during parsing
						// is caught by the generic catch below and shown as a data exception.
						mSelectSearchParamsRsBean = new Gson().fromJson(response, SelectSearchParamsRsBean.class);
						if (mSelectSearchParamsRsBean.getHeader().isSucceed()) {
							mBodyBean = mSelectSearchParamsRsBean.getBody();
							// A successful header with a null body leaves the lists unset without
							// any toast.
							if (mBodyBean!=null){
								//客服回复状态
								replyStatus = mBodyBean.getReplyStatus();
								//处理状态
								dealStatus = mBodyBean.getDealStatus();
								//交易方式
								payMethod = mBodyBean.getPayMethod();
								//交易状态
								transStatus = mBodyBean.getTransStatus();
							}
						}else {
							// On a failed header, the server's own error message is shown and the
							// lists stay as they were.
							showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
						}

					} catch (Exception e) {
						e.printStackTrace();
						showToast(getString(R.string.data_exception));
					}
				} else {
					showToast(getString(R.string.data_exception));
				}


			}
		}, ApiUtil.dallot_selectSearchParams);
	}

}
