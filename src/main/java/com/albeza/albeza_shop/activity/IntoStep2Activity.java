/*
 * Second step of merchant onboarding: collects the merchant name, business address, account
 * holder, ID number, bank card, bank, bank area, branch and industry, checks them on the device,
 * then runs a chain of server checks before submitting. Pressing Next runs checkIdNoApi(true),
 * then checkBankNoApi(true), then merchantNameFilter(true), then checkBaseInfoApi, which ends in
 * either commitApi or reqAutoChannel and the photo step. Fields such as city, cnaps_no, area,
 * address and the MCC codes are shared state: pickers, focus listeners and network callbacks write
 * them, and validation and submission read them. saveInfo copies the form to and from the IntoInfo
 * kept by SPUtils, so partly filled data survives leaving the screen.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 进件第二步（输入用户信息）
 */
public class IntoStep2Activity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Permission list handed to CheckPermissionUtil.checkPermission in setPermission before the
	 * one-shot location fix starts.
	 */
	private final static String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};
	private String merchantName, accountName, idNo, accountNo;
	private LabelEditText merNameLet, nameLet, idNoLet, bankNoLet;
	private LeftRightText bankNameLrt, areaLrt, branchLrt, indusLrt;
	/**
	 * cityStr keeps the bank city as picked, possibly ending in "市", and is compared with later
	 * picks to decide whether the chosen branch is still valid.
	 */
	private String cityStr, bankName, bankArea, branch;
	private ArrayList<Cityinfo> options1Items;
	private ArrayList<ArrayList<Cityinfo>> options2Items;
	private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;
	private TypeSelectView typePopView;
	private IntoInfo intoInfo;
	/**
	 * json holds the raw get_mcc response that builds the industry popup and stays null until
	 * getMccType returns; merMccCode and induMccCode start from defaults set in initView and are
	 * replaced by the industry selection; city is the bank city with "市" removed, sent as cityName
	 * to get_branch.
	 */
	private String json, merMccCode, induMccCode, province, city, area, address;
	private OptionsPickerView pvOptions;
	private List<BankInfo.Body> bankList;
	private BankInfo.Body bankInfo;
	private List<PhotoInfo.Body> prayerList;
	private Button cautionBtn, nextBtn;
	private EditText addEt;
	private TextView areaTv, areaLabelTv;
	private Map<String, String> params;
	private ImageView locationIv;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private View zhInfoView, bisAddView;
	/**
	 * SAVE and LOAD are task codes for saveInfo; AREA, INDUSTRY and BIS_AREA select a picker in
	 * showPopWindow and choseAddress, so all five values must stay distinct.
	 */
	private final int SAVE = 0, LOAD = 1, AREA = 2, INDUSTRY = 3, BIS_AREA = 4;
	private int areaType = 0;
	/**
	 * Branch code taken from the SelectBankActivity result. It is cleared when the bank or the
	 * bank city changes, and while it is empty Next is refused if the account section is visible.
	 */
	private String cnaps_no;
	/**
	 * Filled from the reqAutoChannel response and forwarded to the photo step; authAcqCode comes
	 * from the check_base_info response.
	 */
	private String autoMbpChannel = "", autoMbpChannel_spare = "", ocr = "", ocr_spare = "";
	private String authAcqCode = "", livingType = "";// 活体
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * delayRun runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Debounced merchant-name check, run 1500 ms after typing pauses in the name or address field,
	 * or at once when either loses focus. It calls merchantNameFilter(false) only when the name
	 * has at least 4 characters and passes the regex, and, if the address section is visible, an
	 * area is chosen and an address is typed; a 3-character name only produces the format toast.
	 */
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			if (merNameLet.getEditContent().length() >= 4 && ABRegUtil.isRegiest(merNameLet.getEditContent(), "([\u4e00-\u9fa5]+)")) {
				if (IntoStep2Activity.this.bisAddView.getVisibility() == View.VISIBLE) {
					area = areaTv.getText().toString();
					address = addEt.getText().toString().trim();
					// "请选择" is the placeholder text of areaTv before any area is picked, so it
					// counts as unset, just like empty text.
					if (!"请选择".equals(area) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(address)) {
						merchantNameFilter(false);
					}
				} else {
					merchantNameFilter(false);
				}
			} else {
				showToast(getString(R.string.mer_name_rex));
			}
		}
	};

	@Override
	protected void initView() {
		// Defaults sent as business_type and industryType unless the user picks an industry in the
		// popup.
		merMccCode = "1101";
		induMccCode = "5812";
		nameLet = (LabelEditText) getViewById(R.id.let_step2_username);
		idNoLet = (LabelEditText) getViewById(R.id.let_step2_idNo);
		bankNoLet = (LabelEditText) getViewById(R.id.let_step2_bank_no);
		bankNameLrt = (LeftRightText) getViewById(R.id.lrt_step2_account);
		areaLrt = (LeftRightText) getViewById(R.id.lrt_step2_area);
		branchLrt = (LeftRightText) getViewById(R.id.lrt_bank_branch);
		indusLrt = (LeftRightText) getViewById(R.id.lrt_step2_industry);
		cautionBtn = (Button) getViewById(R.id.iv_bank_caution);
		nextBtn = (Button) getViewById(R.id.btn_into_next);
		idNoLet.setInputType(InputType.TYPE_CLASS_TEXT);
		merNameLet = (LabelEditText) getViewById(R.id.let_into_merName);
		areaTv = (TextView) getViewById(R.id.tv_into_area);
		areaLabelTv = (TextView) getViewById(R.id.tv_area_label);
		addEt = (EditText) getViewById(R.id.et_into_address);
		locationIv = (ImageView) getViewById(R.id.iv_location);
		bisAddView = getViewById(R.id.ll_bis_address);
		zhInfoView = getViewById(R.id.ll_zh_addresss);
		// If creating or configuring the location client throws, the stack trace is printed and
		// the rest of setup continues.
		try {
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			initLocation();
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The launching intent may carry no extras; prayerList then stays null and the loop below
		// is skipped.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			prayerList = (List<PhotoInfo.Body>) extras.getSerializable("prayerList");
		}
		zhInfoView.setVisibility(View.VISIBLE);
		bisAddView.setVisibility(View.VISIBLE);
		if (prayerList != null && prayerList.size() > 0) {
			for (PhotoInfo.Body body : prayerList) {
				int photoId = body.getItem_id();
				switch (photoId) {
					case 7:// 经营地址
						bisAddView.setVisibility(View.VISIBLE);
						break;
					case 4:// 开户信息
						zhInfoView.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
		prayerList = SPUtils.getList("prayerList");
		// Starts the asynchronous MCC download. typePopView is built once from whatever json holds
		// at its first opening, so later responses do not reach an existing popup.
		getMccType();// 行业列表 (TypeSelectView 的 json)

		// Measuring with UNSPECIFIED gives the label's natural width before layout has run. The
		// address box's left margin becomes that width plus 30 dp; for example, a 120 px label at
		// density 3 gives 120 + 90 = 210 px, so the typed text starts after the label.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		areaLabelTv.measure(w, h);
		// This holds the measured width.
		int width = areaLabelTv.getMeasuredWidth();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addEt.getLayoutParams();
		layoutParams.leftMargin = width + ABPixelUtil.dp2px(30, mContext);
		addEt.setLayoutParams(layoutParams);
	}

	@Override
	protected void eventOnClick() {
		nextBtn.setOnClickListener(this);
		indusLrt.setOnClickListener(this);
		areaLrt.setOnClickListener(this);
		branchLrt.setOnClickListener(this);
		// Sets the branch prompt first; saveInfo(LOAD) at the end of this method runs later and
		// overwrites it with any saved branch name.
		branchLrt.setRightText(getResources().getString(R.string.select_branch));
		areaTv.setOnClickListener(this);
		areaLabelTv.setOnClickListener(this);
		cautionBtn.setOnClickListener(this);
		locationIv.setOnClickListener(this);
		bankNameLrt.setOnClickListener(this);
		// EditListener triggers a standalone ID check each time the ID text reaches 18 characters.
		idNoLet.setEditListener(new EditListener());
		// The activity is the focus listener here, so leaving the card field looks up and shows
		// the issuing bank through onFocusChange.
		bankNoLet.getEditText().setOnFocusChangeListener(this);
		merNameLet.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field returns before the reschedule, so a check already pending
				// from earlier typing still runs.
				if (TextUtils.isEmpty(s)) return;
				if (delayRun != null) {
					//每次editText有变化的时候，则移除上次发出的延迟线程
					handler.removeCallbacks(delayRun);
				}

				//延迟1500ms，如果不再输入字符，则执行该线程的run方法
				handler.postDelayed(delayRun, 1500);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Losing focus posts the check straight away rather than waiting out the delay; any
		// pending delayed run is left in the queue too.
		merNameLet.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					handler.post(delayRun);
				}
			}
		});
		// The address field shares delayRun and the same handler with the name field, so typing in
		// either restarts one common 1500 ms timer.
		addEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) return;
				if (delayRun != null) {
					//每次editText有变化的时候，则移除上次发出的延迟线程
					handler.removeCallbacks(delayRun);
				}

				//延迟1500ms，如果不再输入字符，则执行该线程的run方法
				handler.postDelayed(delayRun, 1500);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					handler.post(delayRun);
				}
			}
		});
		// Restoring runs after the watchers are registered, so setting the saved address text
		// fires the address watcher and schedules a name check 1500 ms later.
		saveInfo(LOAD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// A new bank makes the old branch meaningless, so the branch label goes back to its
			// prompt and cnaps_no is cleared; getAccountBank also refreshes the bank name from the
			// typed card number.
			case R.id.lrt_step2_account:// 选择开户行
				getAccountBank();
				branchLrt.setRightText(getResources().getString(R.string.select_branch));
				cnaps_no = "";
				break;

			// Opens the three-level city picker; its AREA branch in choseAddress sets city,
			// cityStr and, on a city change, resets the branch.
			case R.id.lrt_step2_area:// 开户行地区
				areaType = 1;
				getAccountBank();
				showPopWindow(AREA);
				break;

			// A branch can only be looked up for a known city, which comes from the AREA picker or
			// from saveInfo(LOAD).
			case R.id.lrt_bank_branch:// 开户支行
				getAccountBank();
				if (city == null || city.equals("")) {
					showToast("请选择开户地区!");
					// The tracking call at the end of onClick is skipped by this early return, so
					// it is made here first.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// With isGo true, a successful lookup opens SelectBankActivity and the chosen
				// branch returns through onActivityResult.
				getBranchApi(true);
				break;

			case R.id.lrt_step2_industry:// 所属行业
				getAccountBank();
				showPopWindow(INDUSTRY);
				break;

			case R.id.tv_into_area:// 地区
				areaType = 0;
				showPopWindow(BIS_AREA);
				break;

			// Checks run in a fixed order and the first failure shows its toast and stops; only
			// when all pass is the server chain started.
			case R.id.btn_into_next:// 下一步
				accountName = nameLet.getEditContent().trim();
				idNo = idNoLet.getEditContent().trim();
				accountNo = bankNoLet.getEditContent().trim();
				bankName = bankNameLrt.getRighText();
				bankArea = areaLrt.getRightText();
				branch = branchLrt.getRighText();
				if (TextUtils.isEmpty(merNameLet.getEditContent())) {
					showToast("请输入商户名称");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else if (merNameLet.getEditContent().length() < 4 || !ABRegUtil.isRegiest(merNameLet.getEditContent(), "([\u4e00-\u9fa5]+)")) {
					showToast(getString(R.string.mer_name_rex));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else if (IntoStep2Activity.this.bisAddView.getVisibility() == View.VISIBLE) {
					area = areaTv.getText().toString();
					address = addEt.getText().toString().trim();
					if ("请选择".equals(area) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
						showToast("请选择地区并输入详细地址");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
				}

				// The account name must be 1 to 30 characters drawn from Chinese characters,
				// underscore, Latin letters and the two middle-dot forms.
				if (TextUtils.isEmpty(accountName) || !ABRegUtil.isRegiest(accountName, "[\u4e00-\u9fa5_a-zA-Z\\·\\•]{1,30}")) {
					showToast("请填写有效的用户名");
				} else if (TextUtils.equals(merNameLet.getEditContent(), accountName)) {
					showToast(getString(R.string.two_name_rex));
				} else if (CardTools.getInstance().checkCard(idNo)) {
					showToast("请填写有效的身份证号");
				} else if (!CardTools.getInstance().isBankCardNo(accountNo)) {
					showToast("请输入有效的银行卡号");
				} else if (zhInfoView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(bankName)) {
					showToast("请获取开户行");
				} else if (zhInfoView.getVisibility() == View.VISIBLE && (getResources().getString(R.string.please_select).equals(bankArea) || TextUtils.isEmpty(bankArea))) {
					showToast("请选择开户地区");
				} else if (zhInfoView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cnaps_no)) {
					showToast(getResources().getString(R.string.select_branch));
				} else if (getResources().getString(R.string.please_select).equals(merMccCode) || TextUtils.isEmpty(merMccCode)) {
					showToast("请选择所属行业");
				} else {
					// Next stays disabled while the chain runs; each failure path in the chain
					// callbacks, and onResume, enable it again.
					nextBtn.setEnabled(false);
					checkIdNoApi(true);
				}
				break;
			case R.id.iv_bank_caution:
				showToast(mContext.getResources().getString(R.string.branch_caution));
				break;
			case R.id.iv_location:
				setPermission();
				break;
			default:
				break;
		}
		// Records the click for analytics once every non-returning branch has run.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	// 获取开户银行
	private void getAccountBank() {
		// Reuses the card field's focus-loss handler, passing a null view, to fetch the bank name
		// whenever a card number is present.
		accountNo = bankNoLet.getEditContent();
		if (!TextUtils.isEmpty(accountNo)) {
			onFocusChange(null, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data is checked; requestCode and resultCode are not, so any
		// returning intent is read for a "tag" extra.
		if (data == null) {
			return;
		}
		bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
		if (bankInfo != null) {
			branch = bankInfo.getBank_name();
			branchLrt.setRightTextColor(branch, R.color.gray_text_color_3);
			cnaps_no = bankInfo.getCnaps_no();
		}
	}


	private void showPopWindow(int area) {
		// Hides the keyboard before any picker appears so it does not cover the popup.
		ABAppUtil.hideSoftInput(this);
		switch (area) {
			case AREA://城市选择器
				ABAppUtil.hideSoftInput(this);
				choseAddress(AREA, "0");
				break;
			case INDUSTRY:// 所属行业
				// The popup is created once and cached; the selection listener is set again on
				// every opening.
				if (typePopView == null) {
					typePopView = new TypeSelectView(mContext, json);
				}
				typePopView.setOnAreaSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
					@Override
					public void onSelected(String typeStr, String type, String childType) {
						// The chosen parent and child codes replace the defaults and are later
						// stored by saveInfo and sent by commitApi.
						indusLrt.setRightTextColor(typeStr, R.color.gray_text_color_3);
						Log.d("industry", "merMcc: " + type + " ||  induMcc: " + childType);
						merMccCode = type;
						induMccCode = childType;
						typePopView.dismiss();
					}
				});
				if (!typePopView.isShowing()) {
					typePopView.showAtLocation(areaLrt, Gravity.BOTTOM, 0, 0);
				}
				break;
			case BIS_AREA:// 营业地址地区
				ABAppUtil.hideSoftInput(this);
				choseAddress(BIS_AREA, "0");
				break;
			default:
				break;
		}
	}

	// 检查基础信息接口
	private void checkBaseInfoApi() {
		// The progress dialog is made non-cancelable until this request finishes.
		showProgressDialog();
		setCancelable(false);
		intoInfo = SPUtils.getIntoInfo();
		params = ApiUtil.getParams();
		// Without a stored IntoInfo, only the base parameters from ApiUtil are sent.
		if (intoInfo != null) {
			params.put("agentNo", intoInfo.getAgentNo());
			params.put("mobilephone", UserData.getUserDataInSP().getPhone());
			params.put("account_no", accountNo);
			params.put("id_card_no", idNo);
			params.put("account_name", accountName);
			params.put("cnaps_no", cnaps_no);
		}
		OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				nextBtn.setEnabled(true);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				nextBtn.setEnabled(true);
				// An empty response dismisses the dialog and enables the button without any
				// message or next step.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);
						JSONObject header = json.getJSONObject("header");
						boolean succeed = header.getBoolean("succeed");
						// On success, authAcqCode is kept for the photo step and the form is
						// saved. If the stored "ariList" is missing or empty the data is submitted
						// at once; otherwise the flow goes to the OCR and liveness channel
						// request.
						if (succeed) {
							if (json.has("body")) {
								JSONObject body = json.getJSONObject("body");
								if (body.has("authAcqCode")) {
									authAcqCode = body.getString("authAcqCode");
								}
							}
							saveInfo(SAVE);
							List ariList = SPUtils.getList("ariList");
							if (ariList == null || ariList.size() == 0) {
								commitApi();
							} else {
								reqAutoChannel();
							}
						} else {
							showToast(header.getString("errMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(getString(R.string.exception_getdata));
					}
				}
			}
		});
	}

	// 提交所有入驻信息到服务器接口
	private void commitApi() {
		// Every field is read again from the views so the submitted values match what is on screen
		// at this moment.
		nextBtn.setEnabled(false);
		merchantName = merNameLet.getEditContent().trim();
		accountName = nameLet.getEditContent().trim();
		area = areaTv.getText().toString();
		address = addEt.getText().toString().trim();
		// The ID number is upper-cased, so a trailing lowercase "x" is sent as "X".
		idNo = idNoLet.getEditContent().trim().toUpperCase();
		accountNo = bankNoLet.getEditContent().trim();
		bankName = bankNameLrt.getRighText();
		bankArea = areaLrt.getRightText();
		branch = branchLrt.getRighText();
		// Relies on the IntoInfo that saveInfo(SAVE) stored just before; its getters are called
		// without a null check.
		IntoInfo intoInfo = SPUtils.getIntoInfo();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantName", merchantName);// 商户全称
		if (IntoStep2Activity.this.bisAddView.getVisibility() == View.VISIBLE) {
			// area already holds picker levels joined by "-", so the address goes out as, for
			// example, "广东-深圳市-南山区-科技园1号".
			params.put("address", area + "-" + address);// 经营地址
		}
		// A blank merchant type falls back to "1".
		if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
			params.put("merchantType", intoInfo.getMerchantType());
		} else {
			params.put("merchantType", "1");
		}
		params.put("id_card_no", idNo);// 身份证
		params.put("account_no", accountNo);// 银行卡号
		params.put("bank_name", bankName);// 开户银行名称
		params.put("account_name", accountName);// 开户人姓名
		params.put("account_type", "对私");
		params.put("zh_name", branch);// 支行名称
		params.put("zh_address", bankArea);// 开户地区
		params.put("business_type", merMccCode);// 支付方式业务类型
		params.put("industryType", induMccCode);// 所属行业子代码
		params.put("bpId", intoInfo.getBpId());
		// The branch code is read from the stored IntoInfo, which saveInfo(SAVE) copied from
		// cnaps_no.
		params.put("cnaps_no", intoInfo.getCnaps_no());// 联行号
		// regType 0 sends the sn value and 1 sends pasmNo; any other value sends neither.
		switch (intoInfo.getRegType()) {
			case 0:
				params.put("sn", intoInfo.getSn());// 注册码
				break;
			case 1:
				params.put("pasmNo", intoInfo.getPasmNo());// pasm号
				break;
			default:
				break;
		}
		params.put("agentNo", intoInfo.getAgentNo());// 代理商编码
		params.put("parentNode", intoInfo.getParentNode());// 直属上级
		params.put("merchantNo", "");// 商户编号
		params.put("mobilephone", UserData.getUserDataInSP().getPhone());// 手机号
		params.put("userId", UserData.getUserDataInSP().getUserId());
		params.put("dev_id", JPushInterface.getRegistrationID(mContext));
		params.put("dev_type", "1");
		// The three agent fields are added only when the stored perAgent equals "1".
		if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
			params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
			params.put("hpId", UserData.getUserDataInSP().getHpId());
			params.put("userCode", UserData.getUserDataInSP().getUserCode());
		}
		Log.d("commit", " datas >>> " + intoInfo.toString());
		showProgressDialog("提交数据中，请稍等");
		setCancelable(false);
		// The trailing tag lets onDestroy cancel this request by the same key.
		OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				nextBtn.setEnabled(true);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if (response != null) {
					try {
						Log.d("human", " 提交：" + response.toString());
						JSONObject jsonObject = new JSONObject(response);
						JSONObject header = jsonObject.getJSONObject("header");
						boolean succeed = header.getBoolean("succeed");
						String errMsg = header.getString("errMsg");
						// Any errMsg is shown even when the call succeeded, and the button is
						// enabled before the success check.
						if (errMsg != null) {
							showToast(errMsg);
						}
						nextBtn.setEnabled(true);
						// On success the user record gets the merchant name and any non-empty
						// merchant number and auth code, is saved, the commit screen opens, the
						// stored draft is removed and the tracked activities and this one are
						// finished.
						if (succeed) {
							JSONObject body = jsonObject.getJSONObject("body");
							String merchantNo = body.getString("merchantNo");
							String authCode = body.getString("authCode");
							UserData.getUserDataInSP().setUserName(merchantName);
							if (!TextUtils.isEmpty(merchantNo)) {
								UserData.getUserDataInSP().setMerchantNo(merchantNo);
							}
							if (!TextUtils.isEmpty(authCode)) {
								UserData.getUserDataInSP().setAuthCode(authCode);
							}
							UserData.getUserDataInSP().saveUserInfo();
							goActivity(IntoCommitActivity.class);
							AllUtils.addActivity(IntoStep2Activity.this);
							SPUtils.removeHistory("intoInfo");
							AllUtils.finishActivity();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(getString(R.string.exception_getdata));
					}
				}
			}
		}, ApiUtil.save_into_info);
	}

	// 保存进件信息
	private void saveInfo(int task) {
		// SAVE writes fields and views into the stored IntoInfo; LOAD copies the stored one back
		// into the views and fields.
		switch (task) {
			case SAVE:
				if (intoInfo == null) {
					intoInfo = SPUtils.getIntoInfo();
				}
				// Area and address come straight from the views, but the account values come from
				// fields, so callers must refresh those fields first, as onClick and onDestroy do.
				address = addEt.getText().toString().trim();
				area = areaTv.getText().toString();
				intoInfo.setMerchantName(merNameLet.getEditContent());// 商户名称
				intoInfo.setAddress(address);
				intoInfo.setArea(area);
				intoInfo.setAccount_name(accountName);// 开户人姓名
				intoInfo.setId_card_no(idNo);// 身份证号码
				intoInfo.setAccoun_no(accountNo);// 银行卡号
				intoInfo.setBank_name(bankName);// 开户银行
				intoInfo.setZh_address(bankArea);// 开户地区
				intoInfo.setZh_name(branch);// 开户支行
				intoInfo.setBusiness_type(merMccCode);// 业务类型
				intoInfo.setIndustryType(induMccCode);// 所属行业子代码
				intoInfo.setCnaps_no(cnaps_no);
				intoInfo.setIndustryStr(indusLrt.getRightText());

				// Keeping the bank city lets a branch lookup work after the form is restored.
				intoInfo.setZh_city(city);

				SPUtils.saveIntoInfo(intoInfo);
				break;
			case LOAD:
				// If nothing is stored, the views keep their initial state.
				intoInfo = SPUtils.getIntoInfo();
				if (intoInfo != null) {
					merNameLet.setEditContent(intoInfo.getMerchantName());
					areaTv.setText(intoInfo.getArea());
					areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
					addEt.setText(intoInfo.getAddress());
					nameLet.setEditContent(intoInfo.getAccount_name());
					idNoLet.setEditContent(intoInfo.getId_card_no());
					bankNoLet.setEditContent(intoInfo.getAccoun_no());
					bankNameLrt.setRightText(intoInfo.getBank_name());
					areaLrt.setRightTextColor(intoInfo.getZh_address(), R.color.gray_text_color_3);
					branchLrt.setRightTextColor(intoInfo.getZh_name(), R.color.gray_text_color_3);
					cnaps_no = intoInfo.getCnaps_no();
					indusLrt.setRightTextColor(intoInfo.getIndustryStr(), R.color.gray_text_color_3);
					city = intoInfo.getZh_city();
					// Setting cityStr to the restored city means picking the same city again does
					// not clear the saved branch.
					cityStr = city;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the extras for the branch list screen; it is rebuilt on every successful lookup.
	 */
	private Bundle mBundle = null;

	/**
	 * desc 查询网点
	 */
	private void getBranchApi(final boolean isGo) {

		// Does nothing when the card number or the city is empty, so no dialog and no request
		// appear.
		accountNo = bankNoLet.getEditContent();
		if (!TextUtils.isEmpty(accountNo) && !TextUtils.isEmpty(city)) {
			showProgressDialog();
			params = ApiUtil.getParams();
			params.put("cityName", city);//开户行所属城市
			params.put("account_no", accountNo);//银行卡号
			OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new ResultCallback<BankInfo>() {
				@Override
				public void onError(Request request, Exception e) {
					dismissProgressDialog();
					showToast(getString(R.string.network_err));
				}

				@Override
				public void onResponse(BankInfo response) {
					dismissProgressDialog();
					if (response != null) {
						if (response.getHeader().getSucceed()) {
							Log.d("step2", " body: " + response.getBody().length);
							BankInfo.Body[] body = response.getBody();
							// The array is wrapped by Arrays.asList, whose fixed-size list is
							// serializable, so the cast for the bundle works.
							bankList = Arrays.asList(body);
							if (isGo) {
								if (bankList != null) {
									Log.d("bank", "bankList!=null");
									mBundle = new Bundle();
									mBundle.putSerializable("list", (Serializable) bankList);
									// Request code 100 is used here, but onActivityResult reads
									// any returned data whatever the code.
									goActivityForResult(SelectBankActivity.class, mBundle, 100);
								}
							}
						} else {
							showToast(response.getHeader().getErrMsg());
						}
					}
				}
			});
		}
	}

	// 获取选取的商户代码、子代码
	public void getMccType() {
		showProgressDialog();
		OkHttpClientManager.getAsyn(ApiUtil.get_mcc, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if (response != null) {
					// The response is kept as raw text; TypeSelectView parses it when the popup is
					// first built.
					json = response;
				}
			}
		}, ApiUtil.get_mcc);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {// 显示开户行
		// Acts only when focus leaves with a non-empty card number; checkBankNoApi(false) then
		// just fills the bank name.
		if (!hasFocus) {
			accountNo = bankNoLet.getEditContent();
			if (TextUtils.isEmpty(accountNo)) {
				return;
			}
			checkBankNoApi(false);
		}
	}

	/**
	 * Watches the ID field and runs the standalone ID check, with no bank check chained, when the
	 * text is exactly 18 characters long.
	 */
	class EditListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int num = s.toString().length();
			if (num == 18) {
				checkIdNoApi(false);
			}
		}
	}

	/**
	 * desc 验证身份证号权限接口
	 */
	public void checkIdNoApi(final boolean checkBank) {
		// The ID is upper-cased before the local check and the request, matching the form used in
		// commitApi.
		idNo = idNoLet.getEditContent().toUpperCase();
		if (CardTools.getInstance().checkCard(idNo)) {
			showToast("身份证号有误！");
		} else {
			params = ApiUtil.getParams();
			params.put("id_card_no", idNo);
			OkHttpClientManager.postAsyn(ApiUtil.check_id_no, params, new ResultCallback<JsonHeader>() {
				@Override
				public void onError(Request request, Exception e) {
					showToast(getString(R.string.network_err));
					nextBtn.setEnabled(true);
				}

				@Override
				public void onResponse(JsonHeader response) {
					if (response != null) {
						try {
							if (!response.getHeader().getSucceed()) {
								Log.d("step2", " 身份证验证: " + response.getHeader().getSucceed());
								showToast(response.getHeader().getErrMsg());
								nextBtn.setEnabled(true);
							} else {
								// With checkBank true this continues the Next chain to the card
								// check; with false only an error toast can result.
								if (checkBank) {
									checkBankNoApi(checkBank);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							nextBtn.setEnabled(true);
						}
					}
				}
			});
		}
	}

	/**
	 * desc 验证银行卡接口
	 */
	public void checkBankNoApi(final boolean checkInfo) {
		// Trims the card number; the server body on success is the bank name shown on the bank
		// row.
		accountNo = bankNoLet.getEditContent().trim();
		if (CardTools.getInstance().isBankCardNo(accountNo)) {
			params = ApiUtil.getParams();
			params.put("settleAccountNo", accountNo);
			OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					showToast(getString(R.string.network_err));
					nextBtn.setEnabled(true);
				}

				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject header = jsonObject.getJSONObject("header");
							if (header.getBoolean("succeed")) {
								Log.d("bank", " 开户行: " + jsonObject.getString("body"));
								bankNameLrt.setRightText(jsonObject.getString("body"));
								// With checkInfo true the chain moves on to the merchant-name
								// check; with false only the bank name is updated.
								if (checkInfo) {
									merchantNameFilter(checkInfo);
								}
							} else {
								String errMsg = header.getString("errMsg");
								showToast(errMsg);
								nextBtn.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							nextBtn.setEnabled(true);
						}
					}
				}
			});
		} else {
			showToast("请输入有效的银行卡号");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_into_step2;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables Next whenever the screen returns to the foreground, for example after the
		// photo step or the branch list.
		nextBtn.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the current view values before saving so a partly filled form is kept even if Next
		// was never pressed.
		accountName = nameLet.getEditContent();
		idNo = idNoLet.getEditContent().toUpperCase();
		accountNo = bankNoLet.getEditContent();
		bankName = bankNameLrt.getRighText();
		bankArea = areaLrt.getRightText();
		branch = branchLrt.getRighText();
		saveInfo(SAVE);
		// Cancels pending requests by their URL keys so their callbacks do not act on the
		// destroyed screen.
		OkHttpClientManager.cancel(ApiUtil.check_base_info);
		OkHttpClientManager.cancel(ApiUtil.save_into_info);
		OkHttpClientManager.cancel(ApiUtil.get_branch);
		OkHttpClientManager.cancel(ApiUtil.get_mcc);
		OkHttpClientManager.cancel(ApiUtil.check_id_no);
		OkHttpClientManager.cancel(ApiUtil.check_bank_card);
	}

	private void initLocation() {
		// MyLocationListener needs the address, province, city and district requested here; a scan
		// span of 0 asks for one fix.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(0);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
		// .getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation
		// .getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认false，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}

	/**
	 * desc 设置权限
	 */
	private void setPermission() {
		try {
			// The listener is stored in a static field of CheckPermissionUtil, so the one
			// registered last is the one that runs; a grant starts location only if it is not
			// already running.
			CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
				@Override
				public void onSuccess() {
					if (!mLocationClient.isStarted()) { //判断定位是否开始
						mLocationClient.start();
					}
				}
				@Override
				public void onFailure() {
					Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
				}
			};

			//检测权限
			CheckPermissionUtil.checkPermission(this, PERMISSIONS, getViewById(R.id.layout_into_step2),
					100);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100:
				CheckPermissionUtil.verifyPermissions(grantResults);
				break;
			default:
				break;
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			// A GPS or network fix with an address fills the area and address fields; a GPS fix
			// without one only builds the unused text buffer.
			if (location.getLocType() == BDLocation.TypeGpsLocation && location.getAddrStr() == null) {
				sb.append("addr : ").append(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("addr : ").append(location.getAddrStr());
				// Removes one suffix from the province, "省" first and otherwise "市": "广东省" becomes
				// "广东" and "北京市" becomes "北京".
				province = TextUtils.isEmpty(location.getProvince()) ? "" : location.getProvince();
				if (province.contains("省")) {
					province = province.replace("省", "");
				} else if (province.contains("市")) {
					province = province.replace("市", "");
				}
				// Joins province, city and district the same way as the picker, for example
				// "广东-深圳市-南山区".
				area = province + "-" + location.getCity() + "-" + location.getDistrict();
				// Keeps only the text after the district: for "中国广东省深圳市南山区科技园" with district "南山区"
				// this gives "科技园"; if the district is not found, the whole address is used.
				int districtIndex = location.getAddrStr().indexOf(location.getDistrict());
				address = districtIndex < 0 ? location.getAddrStr() : location.getAddrStr().substring(districtIndex + location.getDistrict().length());
				areaTv.setText(area);
				areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
				if (address != null) {
					addEt.setText(address);
				}
			}
			// Stops after the first callback, so each tap on the location icon yields one fix.
			mLocationClient.stop(); // 停止
		}
	}

	// 商户名称校验
	private void merchantNameFilter(final boolean checkInfo) {
		// Reads the address from the views each time instead of trusting the fields, since the
		// location fix or the picker may have changed them.
		address = addEt.getText().toString().trim();
		area = areaTv.getText().toString();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantName", merNameLet.getEditContent());//商户名称
		// The address is added only while the business address section is visible, joined as area
		// "-" address.
		if (IntoStep2Activity.this.bisAddView.getVisibility() == View.VISIBLE) {
			params.put("address", area + "-" + address);
		}
		OkHttpClientManager.postAsyn(ApiUtil.merchant_name_filter_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				showToast(getString(R.string.network_err));
				// The button is re-enabled only in chain mode, because in debounce mode Next was
				// never disabled.
				if (checkInfo) {
					nextBtn.setEnabled(true);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d(response);
				try {
					// A response that is not valid JSON throws JsonSyntaxException, which is
					// caught below with the same toast.
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						// A pass continues the Next chain into checkBaseInfoApi; a pass from the
						// debounced check does nothing more.
						if (checkInfo) {
							checkBaseInfoApi();
						}
					} else {
						showToast(jsonHeader.getHeader().getErrMsg());
						if (checkInfo) {
							nextBtn.setEnabled(true);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					if (checkInfo) {
						nextBtn.setEnabled(true);
					}
				}
			}
		});
	}

	// 获取ocr及活体渠道
	private void reqAutoChannel() {
		// Requests the OCR and liveness channels using an empty merchant number and bpId plus the
		// user's phone.
		Map<String, String> params = ApiUtil.getParams();
		showProgressDialog();
		params.put("merchantNo", "");//商户编号
		params.put("bpId", "");
		params.put("mobilephone", UserData.getInstance().getPhone());//手机号
		NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String error, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("response  : " + response);
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject header = json.getJSONObject("header");
					boolean succeed = header.getBoolean("succeed");
					String errMsg = header.getString("errMsg");
					if (succeed) {
						JSONObject body = json.getJSONObject("body");
						// A successful reply without autoMbpChannel is reported as a network error
						// and the step does not open.
						if (body.has("autoMbpChannel")) {
							Bundle bundle = new Bundle();
							autoMbpChannel = body.getString("autoMbpChannel");
							autoMbpChannel_spare = body.optString("autoMbpChannel_spare");
							ocr = body.optString("ocr");
							ocr_spare = body.optString("ocr_spare");
							livingType = body.optString("livingType");// 活体
							// ChannelUtil chooses between each main channel and its spare before
							// they are passed on.
							ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
							autoMbpChannel = ChannelUtil.getCheckAutoMbChannel(autoMbpChannel, autoMbpChannel_spare);

							bundle.putString("tag", autoMbpChannel);
							bundle.putString("ocr", ocr);
							bundle.putString("authAcqCode", authAcqCode);
							bundle.putString("livingType", livingType);
							// This activity is registered with AllUtils and left open while the
							// photo step starts.
							AllUtils.addActivity(IntoStep2Activity.this);
							goActivity(IntoPhotoActivity.class, bundle);
						} else {
							showToast(getString(R.string.network_err));
						}
					} else {
						showToast(errMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.network_err));
				}
			}
		});
	}

	private void choseAddress(int tag, String parentId) {
		// The picker is built only after the address request succeeds. On error a toast is shown
		// and no picker opens.
		NetUtil.getInstance().getNewAddressHttp(parentId, ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String error, Exception e) {
				showToast(getString(R.string.exception_getdata));
			}

			@Override
			public void onResponse(String response) {
				// The response text is not read here; the three picker levels come from
				// CityPickerUtils.
				options1Items = CityPickerUtils.getOptions1Items(mContext, true);
				options2Items = CityPickerUtils.getOptions2Items(mContext, true);
				options3Items = CityPickerUtils.getOptions3Items(mContext, true);

				pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						//返回的分别是三个级别的选中位置
						province = CityPickerUtils.getProvince(options1);
						String pickedCity = CityPickerUtils.getCity(options1, option2);
						// The area field is overwritten with the district name in both modes; for
						// BIS_AREA the full joined text goes to areaTv, which later code reads
						// again.
						area = CityPickerUtils.getDistrict(options1, option2, options3);
						if (tag == AREA) {
							areaLrt.setRightTextColor(province + "-" + pickedCity + "-" + area, R.color.gray_text_color_3);
							if (TextUtils.isEmpty(cityStr)) {
								cityStr = CityPickerUtils.getCity(options1, option2);
							} else {
								// Cities are compared without "市", so "深圳市" and "深圳" count as the
								// same and keep the branch; any other city resets the branch,
								// branch and cnaps_no.
								if (!cityStr.replace("市", "").equals(CityPickerUtils.getCity(options1, option2).replace("市", ""))) {
									cityStr = CityPickerUtils.getCity(options1, option2);
									branchLrt.setRightText(getResources().getString(R.string.select_branch));
									branch = "";
									cnaps_no = "";
								}
							}
							// Strips "市" for the branch query, so "深圳市" becomes "深圳".
							city = !TextUtils.isEmpty(cityStr) ? cityStr.replace("市", "") : "";
						} else if (tag == BIS_AREA) {
							areaTv.setText(province + "-" + pickedCity + "-" + area);
							areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
						}
					}
				})
						.setTitleText("城市选择")
						.setDividerColor(Color.BLACK)
						.setTextColorCenter(Color.BLACK) //设置选中项文字颜色
						.setContentTextSize(20)
						.isDialog(true)
						.build();

				// Sets the three linked levels: provinces, then cities per province, then
				// districts per city.
				pvOptions.setPicker(options1Items, options2Items, options3Items);
				pvOptions.show();
			}
		});
	}
}
