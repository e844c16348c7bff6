/*
 * Lets a merchant replace the bank card that receives settlement payouts. Setup fires three
 * independent requests: the current account (shown masked), the OCR channel code, and an image
 * captcha. The user photographs the new card through one of two paths chosen by that channel code:
 * an in-app scanner result handled in TakeDataByBank, or an uploaded photo handled in
 * toUpLoadPicData and upLoadPicSuccess. Each path sets the card number, cardAccountNo and
 * imageFile. The user then picks an area and branch and requests an SMS code. Confirm sets flag,
 * so the success callback of checkBankNoApi continues into updateSettleAccountApi, which posts the
 * form plus the card photo.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseCheckVerifyAct;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AutoChannelRsBean;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.LFBankCardResult;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.NetUtil.NetCallback;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.utils.LFIntentTransportData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @函数功能说明：结算卡变更
 * @详细描述： 结算卡变更
 */
public class ChangeCardActivitys extends BaseCheckVerifyAct implements
		View.OnFocusChangeListener, View.OnClickListener {


	public static final String TAG = "ChangeCardActivity";
	/**
	 * These ButterKnife-bound fields point at the same views that initView looks up again into the
	 * separately named fields; the listeners and request logic read only the separately named
	 * fields.
	 */
	@BindView(R.id.ivew_changecard_code)
	ImageView ivewChangecardCode;
	@BindView(R.id.input_changecard_imagetxt)
	TextView inputChangecardImagetxt;
	@BindView(R.id.etxt_changecard_imagecode)
	EditText etxtChangecardImagecode;
	@BindView(R.id.btn_commit)
	TextView btnCommit;
	@BindView(R.id.lrt_account_bank)
	LeftRightText lrtAccountBank;
	@BindView(R.id.iv_bank_caution)
	ImageView ivBankCaution;
	@BindView(R.id.let_change_card_no)
	LabelEditText letChangeCardNo;
	@BindView(R.id.btn_confirm)
	Button btnConfirm;
	@BindView(R.id.ll_updateBankCard)
	LinearLayout llUpdateBankCard;
	@BindView(R.id.iv_yhkzm)
	ImageView ivYhkzm;
	@BindView(R.id.lrt_step2_area)
	LeftRightText lrtStep2Area;
	@BindView(R.id.let_bank_phone)
	LabelEditText letBankPhone;
	@BindView(R.id.lrt_bank_branch)
	LeftRightText lrtBankBranch;
	@BindView(R.id.rl_bank_area)
	RelativeLayout rlBankArea;
	@BindView(R.id.btn_get_sms_code)
	Button btnGetSmsCode;
	@BindView(R.id.let_sms_code)
	LabelEditText letSmsCode;
	@BindView(R.id.lrt_card_no)
	LeftRightText lrtCardNo;
	@BindView(R.id.lrt_card_username)
	LeftRightText lrtCardUsername;
	@BindView(R.id.lrt_id_card_no)
	LeftRightText lrtIdCardNo;


	/**
	 * All three permissions must be held before scanning; any that is missing triggers the
	 * explanation dialog in setPermission.
	 */
	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};

	/**
	 * Built in eventOnClick and restarted on each SMS request; onStop and finishCountDownTimer
	 * cancel it and restore the button.
	 */
	private CountDownTimer mCountDownTimer;
	private Button smsCodeBtn, confirmBtn;
	private TextView btn_commit;
	private EditText et_changecard_captcha, et_changecard_phone, etxt_changecard_imagecode;
	private ImageView iv_yhkzm, cautionIv;

	private LabelEditText phoneLet, newBankNoLet, smsCodeLet;
	private LeftRightText oldBankNoLrt, usernameLrt, idCardNoLrt, bankNameLrt, bankAreaLrt, zhLrt;
	private LinearLayout ll_updateBankCard;
	private Map<String, String> params;
	/**
	 * newBankNo always holds the card digits with spaces removed. cnaps_no is the chosen branch
	 * code; empty or null means no branch is selected, and confirm stops on that.
	 */
	private String oldBankNo, newBankNo, area, city, cnaps_no, phone;
	private BankInfo.Body bankInfo;
	private List<BankInfo.Body> bankList;
	/**
	 * id_card_no comes only from the show_settlement_account response, and updateSettleAccountApi
	 * refuses to run without it.
	 */
	private String province, id_card_no;
	private String bankName;
	private String cardAccountNo;        //识别出的银行卡号
	/**
	 * Name of the branch picked in getBranchBankData; sent as bankName and required by
	 * updateSettleAccountApi.
	 */
	private String zhName;
	/**
	 * Only the confirm button sets this to true. Every other path that calls checkBankNoApi first
	 * sets it to false, so those calls only refresh the bank name. The request callback reads it
	 * and then clears it.
	 */
	private boolean flag = false;    //去自动修改结算卡信息的标识
	private BankInfo.Body mBankInfoBody;
	/**
	 * imageFile is the card photo sent with the final request; confirm and updateSettleAccountApi
	 * both stop while it is null. fileCamera is the cache directory created in onStart where
	 * scanned photos are written.
	 */
	File imageFile = null, fileCamera;
	/**
	 * 省份、城市、县，三级联动，数据集合
	 */
	private ArrayList<Cityinfo> options1Items;
	/**
	 * Parallel lists for the picker: options2Items.get(i) holds the cities of province i, and
	 * options3Items.get(i).get(j) holds the districts of that city.
	 */
	private ArrayList<ArrayList<Cityinfo>> options2Items;
	private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;

	/**
	 * 地区选择器
	 */
	private OptionsPickerView pvOptions;

	/**
	 * Only used in onActivityResult, where a cancelled result with this request code shows the
	 * cancel toast.
	 */
	private static final int LF_SCAN_BANK_CARD = 160;
	private static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 100;    //权限请求码

	/**
	 * OCR channel code set by reqAutoChannel. While it is still empty, checkToCamera reports that
	 * no channel is available. It is also sent as channelCode in the update request.
	 */
	private String ocr = "";
	/**
	 * 识别出来的bankcard
	 */
	private String mOcrResultBankNo = "";
	private String mOcrResultBankName = "";

	/**
	 * Key of the current image captcha. refreshImagecode regenerates it, and getCaptchaApi sends
	 * it as "key" together with the typed pic_code, so the two must stay in step.
	 */
	private String uuid = "";

	private String mZh_name = "";
	private String mCnaps_no = "";

	String temp = null;
	String nowPath = "";

	/**
	 * Returns 11; the same number is passed to toLFNextStep in toOcrNext.
	 */
	@Override
	public int getItemId() {
		return 11;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_cards;
	}

	/**
	 * Looks up the working views, then starts three asynchronous requests whose completion order
	 * is not fixed. Until reqAutoChannel answers, ocr stays empty and scanning is refused.
	 */
	@Override
	protected void initView() {
		iv_yhkzm = (ImageView) getViewById(R.id.iv_yhkzm);
		oldBankNoLrt = (LeftRightText) getViewById(R.id.lrt_card_no);
		usernameLrt = (LeftRightText) getViewById(R.id.lrt_card_username);
		idCardNoLrt = (LeftRightText) getViewById(R.id.lrt_id_card_no);
		bankNameLrt = (LeftRightText) getViewById(R.id.lrt_account_bank);
		bankAreaLrt = (LeftRightText) getViewById(R.id.lrt_step2_area);
		zhLrt = (LeftRightText) getViewById(R.id.lrt_bank_branch);
		btn_commit = (TextView) getViewById(R.id.btn_commit);

		ll_updateBankCard = (LinearLayout) getViewById(R.id.ll_updateBankCard);
		newBankNoLet = (LabelEditText) getViewById(R.id.let_change_card_no);
		phoneLet = (LabelEditText) getViewById(R.id.let_bank_phone);
		smsCodeLet = (LabelEditText) getViewById(R.id.let_sms_code);
		cautionIv = (ImageView) getViewById(R.id.iv_bank_caution);
		smsCodeBtn = (Button) getViewById(R.id.btn_get_sms_code);
		confirmBtn = (Button) getViewById(R.id.btn_confirm);
		ivewChangecardCode = (ImageView) getViewById(R.id.ivew_changecard_code);
		et_changecard_phone = (EditText) getViewById(R.id.et_changecard_phone);
		etxt_changecard_imagecode = (EditText) getViewById(R.id.etxt_changecard_imagecode);
		et_changecard_captcha = (EditText) getViewById(R.id.et_changecard_captcha);

		showSettleAccountApi();
		reqAutoChannel();
		refreshImagecode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}


	@Override
	protected void eventOnClick() {
		bankNameLrt.setOnClickListener(this);
		bankAreaLrt.setOnClickListener(this);
		ll_updateBankCard.setOnClickListener(this);
		zhLrt.setOnClickListener(this);
		smsCodeBtn.setOnClickListener(this);
		cautionIv.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		ivewChangecardCode.setOnClickListener(this);


		newBankNoLet.getEditText().setOnFocusChangeListener(this);
		newBankNoLet.setInputType(InputType.TYPE_CLASS_PHONE);

		phoneLet.setFilter(11);
		phoneLet.setInputType(InputType.TYPE_CLASS_PHONE);

		smsCodeLet.setFilter(6);
		smsCodeLet.setInputType(InputType.TYPE_CLASS_PHONE);

		newBankNoLet.getEditText().addTextChangedListener(mTextWatcher);

		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division of the remaining milliseconds, so 59 400 ms shows "(59)" and
				// the last tick shows a whole number of seconds.
				smsCodeBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// Runs when the timer ends naturally, and is also invoked by hand from
				// finishCountDownTimer and onStop to re-enable the button.
				smsCodeBtn.setText("获取验证码");
				smsCodeBtn.setEnabled(true);
			}
		};

		initSDK();
	}

	/**
	 * Groups the card number in blocks of four by inserting a space after each 4th digit. Typing
	 * "6222" (length 4, up from 3) becomes "6222 ". If a length of 5, 10, 15 and so on arrives
	 * without a trailing space, for example from a paste, a space is inserted before the last
	 * character. On deletion a trailing space is removed, so "6222 1" backspaced to "6222 "
	 * becomes "6222". The cursor is then moved to the end.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		int beforeLength;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//判断是增加还是删除
			beforeLength = s.length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = s.toString().length();
			LogUtils.d(TAG, "=====length" + length);
			//目的是判断最后一个字符是否为空格
			boolean endsWith = s.toString().endsWith(" ");
			if (beforeLength < length) {
				if (length == 4 || length == 9 || length == 14 || length == 19 || length == 24) {
					newBankNoLet.setEditContent(new StringBuffer(s).insert(length, " ").toString());
				} else if ((length == 5 || length == 10 || length == 15 || length == 20 || length == 25) && !endsWith) {
					newBankNoLet.setEditContent(new StringBuffer(s).insert(length - 1, " ").toString());
				}
			} else {
				if (endsWith) {
					newBankNoLet.setEditContent(new StringBuffer(s).delete(length - 1, length).toString());
				}
			}
			newBankNoLet.getEditText().setSelection(newBankNoLet.getEditText().getText().toString().length());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			if (!TextUtils.isEmpty(getBanknoEditContentValue())) {
				checkBankNoApi();
			}
		}
	}

	/**
	 * 请求权限回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * 设置权限
	 */
	private void setPermission() {
		try {
			if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setCancelable(false);
				dialog.setTitles(getString(R.string.permission_title));
				dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER);
				dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ForegroundCallbacks.get().setShowBackgroundHint(false);
						PermissionGen.needPermission(ChangeCardActivitys.this,
								LF_SCAN_ID_CARD_FRONT_REQUEST,
								PERMISSIONS
						);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				}).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				}).show();
			} else {
				toScanBankCard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求权限失败回调
	 */
	@Override
	@PermissionFail(requestCode = LF_SCAN_ID_CARD_FRONT_REQUEST)
	public void openAlbumFail() {
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setCancelable(false);
		dialog.setTitles(getString(R.string.permission_title));
		dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER);
		dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ForegroundCallbacks.get().setShowBackgroundHint(false);
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		}).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		}).show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lrt_account_bank:
				flag = false;
				checkBankNoApi();
				zhLrt.setRightText(getResources().getString(R.string.select_branch));
				cnaps_no = "";
				break;
			case R.id.ll_updateBankCard:
				setPermission();
				break;
			case R.id.lrt_step2_area:
				flag = false;
				checkBankNoApi();
				choseAddress();
				break;
			case R.id.lrt_bank_branch:// 选择银行支行
				flag = false;
				checkBankNoApi();
				if (TextUtils.isEmpty(city)) {
					showToast("请选择开户地区!");
					break;
				}
				getBranchApi();
				break;
			case R.id.btn_get_sms_code:
				phone = et_changecard_phone.getText().toString().trim();
				if (ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
					if (TextUtils.isEmpty(etxt_changecard_imagecode.getText().toString().trim())) {
						showToast("图形验证码不能为空");
						break;
					}
					getCaptchaApi();
					// The button is disabled and the countdown started as soon as the request is
					// sent; the failure paths in getCaptchaApi undo both through
					// finishCountDownTimer.
					smsCodeBtn.setEnabled(false);
					mCountDownTimer.start();
				} else {
					showToast("手机号不正确");
				}

				break;
			case R.id.iv_bank_caution:
				showToast(mContext.getResources().getString(R.string.branch_caution));
				break;

			case R.id.btn_confirm:
				// Checks run in order: a valid card number, a chosen branch, an 11-digit phone, an
				// SMS code, and a card photo. The first failure shows its toast and stops.
				newBankNo = getBanknoEditContentValue();
				if (!CardTools.getInstance().isBankCardNo(getBanknoEditContentValue())) {
					showToast(getResources().getString(R.string.please_input_zh));
					break;
				}

				if (TextUtils.isEmpty(cnaps_no)) {
					showToast(getResources().getString(R.string.select_branch));
					break;
				}
				phone = et_changecard_phone.getText().toString().trim();
				if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
					showToast(getResources().getString(R.string.please_input_right_phone));
					break;
				}
				if (TextUtils.isEmpty(et_changecard_captcha.getText().toString().trim())) {
					showToast(getResources().getString(R.string.input_captcha));
					break;
				}
				if (imageFile == null) {
					showToast("请拍银行卡正面照片");
					break;
				}

				// Disabling the button prevents a double submit. The checkBankNoApi callbacks
				// re-enable it, and because flag is true its success path goes on to
				// updateSettleAccountApi.
				confirmBtn.setEnabled(false);
				flag = true;
				checkBankNoApi();

				break;

			case R.id.ivew_changecard_code:
				refreshImagecode();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 获取权限成功回调
	 */
	@PermissionSuccess(requestCode = LF_SCAN_ID_CARD_FRONT_REQUEST)
	public void toScanBankCard() {
		checkToCamera();
	}


	/**
	 * Builds an intent for the card scanner screen. The extras set its background, title,
	 * orientation-switch icons and labels, frame colour, image saving, scan orientation 1, the tip
	 * text and the scan-line flag.
	 */
	private Intent getScanIdCardIntent(String scanText) {
		Intent intent = new Intent(this, BankCardActivity.class);
		//设置扫描界面背景
		intent.putExtra("com.linkface.card.backDrawable", R.drawable.icon_scan_back);
		//设置扫描界面标题
		intent.putExtra("com.linkface.card.title", "请扫描银行卡");
		//设置标题栏横竖切换功能按钮，竖屏显示图标，横屏显示图标，竖屏显示文字，横屏显示文字
		intent.putExtra("com.linkface.card.title.right.to.vertical", R.drawable.icon_scan_bank_switch_to_vertical);
		intent.putExtra("com.linkface.card.title.right.to.horizontal", R.drawable.icon_scan_bank_switch_to_horizontical);
		intent.putExtra("com.linkface.card.title.right.to.vertical.title", "横卡请切换");
		intent.putExtra("com.linkface.card.title.right.to.horizontal.title", "竖卡请切换");
		//设置扫描界面取景框框线颜色
		intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
		//保存图片
		intent.putExtra("com.linkface.card.image", true);
		//扫描方向
		intent.putExtra("com.linkface.card.orientation", 1);
		//扫描提示文案
		intent.putExtra("com.linkface.card.scanTips", scanText);
		//扫描线状态
		intent.putExtra("com.linkface.card.scan.line.status", true);
		return intent;
	}

	/**
	 * 结算卡银行
	 */
	private void getAccountBankApi() {
		onFocusChange(null, false);
	}


	/**
	 * 线上orc
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_CANCELED:
				if (requestCode == LF_SCAN_BANK_CARD) {
					Toast.makeText(getApplicationContext(),
							"扫描被取消", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				break;
			case 2:
				Toast.makeText(getApplicationContext(),
						"摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(),
						"扫描被取消", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(),
						"未知结果", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Local path of the photo delivered to getResultFile; upLoadPicSuccess later turns it into
	 * imageFile.
	 */
	private String mfilepath;

	@Override
	public void getResultFile(int photoType, String filepath, final int itemId) {
		LogUtils.d(TAG, "=====photoType::" + photoType
				+ "===filepath:" + filepath + "====itemId:" + itemId);
		mfilepath = filepath;
		toUpLoadPicData(filepath, itemId);
	}

	/**
	 * Reads a value passed through the scanner's shared store and removes it in the same call, so
	 * each key can be taken once.
	 */
	private Object getReturnResult(String key) {
		Object o = LFIntentTransportData.getInstance().getData(key);
		LFIntentTransportData.getInstance().removeData(key);
		return o;
	}

	/**
	 * Returns null when no intent came back.
	 */
	private byte[] getImageByteByIntent(Intent data, String loadResultImageKey) {
		return data != null ? data.getByteArrayExtra(loadResultImageKey) : null;
	}

	/**
	 * 上传图片解析银行卡数据
	 * linkface银行卡
	 */
	public void lfParseBankCard(byte[] data) {
		showProgressDialog();
		try {
			Map<String, String> param = new HashMap<>();
			param.put("api_id", "YOUR_API_ID");
			param.put("api_secret", "YOUR_API_SECRET");
			OkHttpClientManager.postAsyn(ApiUtil.linkface_url, null, null, data, param, new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					dismissProgressDialog();
					showToast(getString(R.string.network_err));
				}

				@Override
				public void onResponse(String response) {
					dismissProgressDialog();
					try {
						LFBankCardResult result = new Gson().fromJson(response, LFBankCardResult.class);
						if ("OK".equals(result.getStatus().toUpperCase())) {
							cardAccountNo = result.getNum_item().getDigit_content();
						} else {
							showToast("识别银行卡失败");
							cardAccountNo = "";
						}
					} catch (Exception e) {
						e.printStackTrace();
						cardAccountNo = "";
					}
				}
			}, ApiUtil.linkface_url);

		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			cardAccountNo = "";
		}
	}

	/**
	 * Loads the current settlement account. On success it shows the masked card number, the holder
	 * name and the masked ID number, and keeps id_card_no for the update request. A failed header
	 * shows the error and closes the screen. A JSON error is only printed, leaving the fields
	 * empty.
	 */
	public void showSettleAccountApi() {
		showProgressDialog();
		params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getInstance().getMerchantNo());

		OkHttpClientManager.postAsyn(ApiUtil.show_settlement_account, params, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						JSONObject jobj = obj.getJSONObject("header");
						if (jobj.getBoolean("succeed")) {
							JSONObject body = obj.getJSONObject("body");
							oldBankNo = body.getString("account_no");
							oldBankNoLrt.setRightText(CardTools.hideCardNumWithStar(oldBankNo));
							usernameLrt.setRightText(body.getString("name"));
							id_card_no = body.getString("id_card_no");
							idCardNoLrt.setRightText(CardTools.hideIdCardNumWithStar(id_card_no));
						} else {
							showToast(jobj.getString("errMsg"));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, ApiUtil.show_settlement_account);
	}

	/**
	 * 结算卡银行
	 */
	public void checkBankNoApi() {
		ABAppUtil.hideSoftInput(this);
		newBankNo = getBanknoEditContentValue();
		if (TextUtils.isEmpty(newBankNo)) {
			return;
		}
		if (CardTools.getInstance().isBankCardNo(newBankNo)) {
			params = ApiUtil.getParams();
			params.put("settleAccountNo", newBankNo);
			LogUtils.d(TAG, "===========checkBankNoApi:" + GsonUtil.GsonString(params));

			OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					showToast(getString(R.string.network_err));

					// A network failure re-enables confirm and clears flag, so the next check is
					// not treated as a submit.
					confirmBtn.setEnabled(true);
					flag = false;
				}

				@Override
				public void onResponse(String response) {
					confirmBtn.setEnabled(true);
					// flag is copied and cleared before parsing, so even a JSON error leaves later
					// checks as plain bank-name lookups.
					boolean fullFlow = flag;
					flag = false;
					if (response != null) {
						try {
							JSONObject obj = new JSONObject(response);
							JSONObject jobj = obj.getJSONObject("header");
							if (!jobj.getBoolean("succeed")) {
								String errMsg = jobj.getString("errMsg");
								// A rejected card clears the branch code and the bank name,
								// forcing the user to pick a branch again after fixing the number.
								zhLrt.setRightText(getResources().getString(R.string.select_branch));
								cnaps_no = null;
								bankNameLrt.setRightText("");
								DialogUtils.dialogMerAppShow(mContext, "温馨提示", errMsg);
								return;
							}
							Log.d("bank", " 开户行: " + obj.getString("body"));
							// The body is the bank name as a plain string. Only a check started
							// from confirm goes on to submit.
							bankNameLrt.setRightText(obj.optString("body"));
							if (fullFlow) {
								updateSettleAccountApi();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			showToast("请输入有效的银行卡号");
		}

	}

	/**
	 * 获取支行列表
	 */
	private void getBranchApi() {
		newBankNo = getBanknoEditContentValue();
		if (TextUtils.isEmpty(newBankNo)) {
			return;
		}
		if (TextUtils.isEmpty(city)) {
			return;
		} else {
			showProgressDialog();
			params = ApiUtil.getParams();
			params.put("cityName", city);
			params.put("account_no", newBankNo);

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
						if (!response.getHeader().getSucceed()) {
							showToast(response.getHeader().getErrMsg());
							return;
						}
						BankInfo.Body[] body = response.getBody();
						bankList = Arrays.asList(body);
						getBranchBankData();
					}
				}
			});
		}
	}

	/**
	 * Picks one branch from the result. Entries whose name contains "分行" are preferred, and one of
	 * them is chosen at random; otherwise any entry is chosen at random. For example, with 3
	 * matching entries getRundomNum(0, 2) returns 0, 1 or 2. The choice fills zhName and cnaps_no,
	 * which confirm and the update request require.
	 */
	private void getBranchBankData() {
		if (StringUtils.checkListIsNoEmpty(bankList)) {
			List<BankInfo.Body> tempHangList = checkFHangList(bankList);
			if (StringUtils.checkListIsNoEmpty(tempHangList)) {
				mBankInfoBody = tempHangList.get(getRundomNum(0, tempHangList.size() - 1));
			} else {
				int rundomNum = getRundomNum(0, bankList.size() - 1);
				mBankInfoBody = bankList.get(rundomNum);
			}
			LogUtils.d(TAG, "=====getBranchApi()::mBankInfoBody::" + GsonUtil.GsonString(mBankInfoBody));
			if (mBankInfoBody != null) {
				zhName = mBankInfoBody.getBank_name();
				cnaps_no = mBankInfoBody.getCnaps_no();
				LogUtils.d(TAG, "==zhName::" + zhName + "=======cnaps_no::" + cnaps_no);
			}

		} else {
			// An empty list leaves the previous zhName and cnaps_no unchanged.
			showToast("该地区找不到该开户银行");
		}
	}

	/**
	 * 请求验证码
	 */
	public void getCaptchaApi() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile_no", phone);
		params.put("type", "100060");
		params.put("service_type", "0");
		//hmac计算方式:md5(手机号 + 密钥)
		params.put("hmac", Md5.encode(phone + "YOUR_HMAC_SALT"));
		params.put("pic_code", etxt_changecard_imagecode.getText().toString().trim());
		params.put("key", uuid);
		NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {

			@Override
			public void onError(String error, Exception e) {
				dismissProgressDialog();

				LogUtils.d("registerApi onError : ");
				showToast(getString(R.string.network_err));
				finishCountDownTimer();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();

				LogUtils.d("register : onResponse = " + response);
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject jobj = obj.getJSONObject("header");
					if (jobj.getBoolean("succeed")) {
						showToast("获取验证码成功");
					} else {
						showToast(jobj.getString("errMsg"));
						finishCountDownTimer();
						refreshImagecode();
					}
				} catch (JSONException e) {
					LogUtils.d("exam_captcha  json解析出错");
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					finishCountDownTimer();
					refreshImagecode();
				}
			}
		});
	}

	/**
	 * 取消短信验证码倒计时
	 */
	private void finishCountDownTimer() {
		mCountDownTimer.cancel();
		mCountDownTimer.onFinish();
	}

	/**
	 * @函数功能: 城市选择
	 */
	private void choseAddress() {
		NetUtil.getInstance().getNewAddressHttp("0", ApiUtil.getParams(), new NetCallback<String>() {
			@Override
			public void onResponse(String response) {
				options1Items = CityPickerUtils.getOptions1Items(mContext, true);
				options2Items = CityPickerUtils.getOptions2Items(mContext, true);
				options3Items = CityPickerUtils.getOptions3Items(mContext, true);

				pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						//返回的分别是三个级别的选中位置
						province = CityPickerUtils.getProvince(options1);
						city = CityPickerUtils.getCity(options1, options2);
						area = CityPickerUtils.getDistrict(options1, options2, options3);
						bankAreaLrt.setRightText(province + "-" + city + "-" + area);
						bankAreaLrt.setRightTextColor(R.color.gray_text_color_3);

						// Removes every "市" from the city before the branch query, for example
						// "杭州市" becomes "杭州". A null or empty city becomes "".
						city = !TextUtils.isEmpty(city) ? city.replace("市", "") : "";
						getBranchApi();
					}
				})
						.setTitleText("城市选择")
						.setDividerColor(Color.BLACK)
						.setTextColorCenter(Color.BLACK)
						.setContentTextSize(20)
						.isDialog(true)
						.build();

				pvOptions.setPicker(options1Items, options2Items, options3Items);
				pvOptions.show();
			}

			@Override
			public void onError(String error, Exception e) {
				showToast(getString(R.string.exception_getdata));
			}
		});
	}

	/**
	 * 自动更新结算卡信息
	 */
	private void updateSettleAccountApi() {
		if (imageFile == null) {
			showToast("请扫描银行卡正面");
			return;
		}

		if (StringUtils.isEmpty(cardAccountNo)) {
			showToast("银行卡识别失败，请重新识别!");
			return;
		}
		if (zhName == null || StringUtils.isEmpty(zhName)) {
			showToast("该地区找不到该开户银行");
			return;
		}
		if (TextUtils.isEmpty(id_card_no)) {
			showToast(getString(R.string.network_err));
			return;
		}
		showProgressDialog();
		flag = false;

		// Every field is also joined as "key=value&" in HashMap iteration order (for two fields,
		// "cardNo=…&mobileNo=…&", trailing & included). That string and the map go to
		// AllUtils.setReqParam, whose result is sent as "data" with the outer type.
		Map paramsMap = ApiUtil.getParams();
		String dataParams = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardNo", newBankNo);
		map.put("mobileNo", phone);
		map.put("merchantNo", UserData.getInstance().getMerchantNo());
		map.put("verifyCode", et_changecard_captcha.getText().toString().trim());
		map.put("idCred", id_card_no.trim().toUpperCase());
		map.put("name", usernameLrt.getRighText());
		map.put("bankName", zhName);
		map.put("zhAddress", bankAreaLrt.getRighText());
		map.put("cnapsNo", cnaps_no);
		map.put("cardAccountNo", cardAccountNo);
		// mPicNmaeNet is set only by the upload path; after a scan-only capture it keeps its
		// previous value, initially "".
		map.put("picName", mPicNmaeNet);
		map.put("channelCode", ocr);
		map.put("newVersion", "1");// 修改结算卡版本号

		LogUtils.d(TAG, "===paramMap::" + GsonUtil.GsonString(map));
		for (Map.Entry<String, String> entry : map.entrySet()) {
			dataParams += entry.getKey() + "=" + entry.getValue() + "&";
		}

		paramsMap.put("data", AllUtils.setReqParam(dataParams, map));
		paramsMap.put("type", "100060");
		LogUtils.d(TAG, "===params::" + GsonUtil.GsonString(paramsMap));

		updateSettleAccountByFile("cardPic", paramsMap);

	}


	/**
	 * Sends params as a multipart post with imageFile under fileKey. On success it shows the
	 * server message and returns to HomeActivity with NEW_TASK and CLEAR_TOP, then closes this
	 * screen. A failed header shows a dialog and leaves the form for another try. Every outcome,
	 * including an IOException thrown while building the request, re-enables confirm.
	 */
	private void updateSettleAccountByFile(final String fileKey, Map<String, String> params) {
		try {
			OkHttpClientManager.postAsyn(
					ApiUtil.update_settlement_account,
					imageFile,
					fileKey,
					params,
					new ResultCallback<com.albeza.albeza_shop.model.JsonHeader>() {
						@Override
						public void onError(Request request, Exception e) {
							dismissProgressDialog();
							showToast(getString(R.string.network_err));
							confirmBtn.setEnabled(true);
						}

						@Override
						public void onResponse(com.albeza.albeza_shop.model.JsonHeader response) {
							dismissProgressDialog();
							confirmBtn.setEnabled(true);
							LogUtils.d("result = " + response.toString());
							LogUtils.d("updateSettleAccount : changeCard = " + response.getHeader().getErrMsg());
							if (response.getHeader().getSucceed()) {
								showToast(response.getHeader().getErrMsg());
								Intent intent1 = new Intent(mContext, HomeActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent1);
								finish();
							} else {
								DialogUtils.dialogMerAppShow(mContext, "温馨提示", response.getHeader().getErrMsg());
							}
						}
					}, ApiUtil.update_settlement_account);
		} catch (IOException e) {
			e.printStackTrace();
			dismissProgressDialog();
			showToast(getString(R.string.exception_io));
			confirmBtn.setEnabled(true);
		}

	}


	/**
	 * Builds a string of size random digits, each from nextInt(9); size 0 or less returns "".
	 */
	public static String createRandom(int size) {
		String result = "";
		Random rand = new Random();//生成随机数
		for (int a = 0; a < size; a++) {
			result += rand.nextInt(9);//生产0-8之间的随机数，并连接起来
		}

		return result;
	}


	@Override
	protected void onStart() {
		super.onStart();
		fileCamera = new File(getCacheDir(), "albeza");
		if (!fileCamera.exists()) {
			fileCamera.mkdirs();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCountDownTimer.cancel();
		mCountDownTimer.onFinish();
	}

	@Override
	public String getPhotoPath() {
		return "albeza";
	}

	/**
	 * Chooses the capture path from the channel code set by reqAutoChannel. "JSKJ" opens the
	 * in-app scanner, and "YLSW" uses the base-class image capture, which later calls
	 * getResultFile. Any other value, including the empty value before the channel request
	 * answers, only shows a toast.
	 */
	private void checkToCamera() {
		if ("JSKJ".equals(ocr)) {//linkface银行卡
			toOcrNext();
		} else if ("YLSW".equals(ocr)) {//上传图片检测银行卡
			toBaseGetImageData(100);
		} else {
			showToast("OCR暂无可用通道！");
		}
	}

	/**
	 * Only the bank-card callback is handled; an ID-card result is ignored here.
	 */
	private void toOcrNext() {
		toLFNextStep(11, new OnIncomePhotoByJSListener() {
			@Override
			public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
				TakeDataByBank(itemId, mLFBankCardViewData, mOriginalBitmap, mStandardBitmap);
			}

			@Override
			public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {

			}
		});
	}

	/**
	 * 拍摄银行卡
	 *
	 * @param itemId
	 * @param mLFBankCardViewData
	 * @param mOriginalBitmap
	 * @param mStandardBitmap
	 */
	private void TakeDataByBank(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
		cardAccountNo = "";
		LogUtils.d(TAG, "========TakeDataByBank::" + GsonUtil.GsonString(mLFBankCardViewData));
		if (mLFBankCardViewData != null) {
			if (mLFBankCardViewData != null) {
				mOcrResultBankNo = mLFBankCardViewData.getNumber();
				mOcrResultBankName = mLFBankCardViewData.getBankName();
			}

			if (StringUtils.isEmpty(mOcrResultBankNo)) {
				showToast("图片识别失败，请重试！");
				return;
			}
			cardAccountNo = mOcrResultBankNo;
			setBankCardNoData(cardAccountNo, mOcrResultBankName);
			if (null != mOriginalBitmap) {    //银行卡照片
				if (TextUtils.isEmpty(String.valueOf(itemId))) {
					imageFile = new File(fileCamera, new Date().getTime() + ".jpg");
				} else {
					imageFile = new File(fileCamera, itemId + ".jpg");
				}
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					ImageLoaderUtil.LoadImageByLocalFile(this, imageFile.getAbsolutePath(), iv_yhkzm, R.drawable.bank_card_img);
					btn_commit.setVisibility(View.GONE);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d(TAG, "========TakeDataByBank::" + e.toString());
				}
			}
		}
	}

	/**
	 * 设置银行卡
	 * */
	private void setBankCardNoData(String accountNo, String bankName) {
		if (StringUtils.isNoEmpty(accountNo)) {
			setBanknoEditContentValue("" + accountNo);
			flag = false;
			checkBankNoApi();
		}
	}


	/**
	 * 获取上传图片的请求参数
	 *
	 * @return
	 */

	private Map<String, String> getParamsBySpare() {
		Map<String, String> params = ApiUtil.getParams();
		LogUtils.d(TAG, "===========getParamsBySpare():ocr:" + ocr + "=======itemId");
		if (isCheckUpLoadPic(ocr)) {
			params.put("mobilephone", UserData.getUserDataInSP().getPhone());
			params.put("ocrChannelCode", ocr);
		}
		LogUtils.d(TAG, "===========getParamsBySpare()::" + GsonUtil.GsonString(params));
		return params;
	}


	/**
	 * 给EditText赋值
	 *
	 * @param str
	 */
	private void setBanknoEditContentValue(String str) {
		newBankNoLet.setEditContent(StringUtils.getBankNoFilter(str));
	}

	/**
	 * 获取EditText的值
	 */
	private String getBanknoEditContentValue() {
		return newBankNoLet.getEditContent().trim().replace(" ", "");
	}


	/***
	 * 加载图形验证码
	 */
	private void refreshImagecode() {
		uuid = Utils.getUUID();
		String mCreatePicurl = String.format(OkHttpClientManager.getInstance()
						.changeUrl(ApiUtil.API_HOST_URL) + ApiUtil.card_createpiccode_url,
				uuid, "ACNUM");
		LogUtils.d(TAG, "==refreshImagecode: url:" + mCreatePicurl);
		ImageLoaderUtils.loadBackground(mCreatePicurl, ivewChangecardCode, 0, 0);
	}

	/**
	 * 处理银行数据
	 */
	private List<BankInfo.Body> checkFHangList(List<BankInfo.Body> list) {
		List<BankInfo.Body> returnList = new ArrayList<>();
		for (BankInfo.Body body : list) {
			if (body.getBank_name().contains("分行")) {
				returnList.add(body);
			}
		}
		return returnList;
	}

	/**
	 * 返回[min-max]之间的任意数
	 *
	 * @param min
	 * @param max
	 * @return
	 */
	private int getRundomNum(int min, int max) {
		Random rand = new Random();
		return rand.nextInt(max - min + 1) + min;
	}

	/**
	 * 上传照片
	 * <p>
	 * 返回图片名称
	 *
	 * @param filepath
	 * @param itemId
	 */
	private void toUpLoadPicData(final String filepath, final int itemId) {
		showProgressDialog();
		NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepath, "file", new NetCallback<String>() {
			@Override
			public void onError(String error, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.exception_getdata));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, "=======UpLoadPicToNet---response::" + response);
				dismissProgressDialog();
				upLoadPicSuccess(filepath, itemId, 0, response);
			}
		});
	}

	/**
	 * When the body is a JSON object and both base-class checks pass, the file name comes from
	 * "fileName"; for a bank-card item, "accountNo" becomes the recognised number and fills the
	 * card field. Otherwise the body string itself is the file name. The photo is accepted only
	 * when both the file name and cardAccountNo are non-empty; then imageFile is built from
	 * mfilepath and the name is kept for the update request. Any exception is only logged.
	 */
	private void upLoadPicSuccess(String filePatch, int itemId, int position, String response) {
		LogUtils.d(TAG, "===========upLoadPicSuccess::" + response);
		try {
			JSONObject json = new JSONObject(response);
			JSONObject header = json.getJSONObject("header");
			boolean isSucceed = header.getBoolean("succeed");
			String errMsg = header.getString("errMsg");
			if (isSucceed) {
				if (json.has("body")) {
					String picName;
					if (json.opt("body") instanceof JSONObject
							&& isCheckUpLoadPic(ocr)
							&& isYsOcrUpLoadPicCheckResponse(itemId)) {
						JSONObject body = json.optJSONObject("body");
						picName = body.optString("fileName");
						if (StringUtils.isNoEmpty(picName)) {
							if (isBankCard(itemId)) {
								mOcrResultBankNo = body.optString("accountNo");
								cardAccountNo = mOcrResultBankNo;
								if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
									setBankCardNoData(mOcrResultBankNo, "");
								}
							} else {
								isIdCardFront(itemId);
							}
						}
					} else {
						picName = json.optString("body");
					}
					if (StringUtils.isNoEmpty(picName) && StringUtils.isNoEmpty(cardAccountNo)) {
						imageFile = FileUtil.createFile(mfilepath);
						mPicNmaeNet = picName;
						ImageLoaderUtil.LoadImageByLocalFile(this, filePatch, iv_yhkzm, R.drawable.bank_card_img);
						btn_commit.setVisibility(View.GONE);
					} else {
						showToast("上传图片识别失败，请重试");
					}

				}
			} else {
				showToast(errMsg);
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "=======UpLoadPicToNet---.toString()::" + e.toString());
		}
	}

	/**
	 * Server-side name of the uploaded card photo, sent as picName by updateSettleAccountApi.
	 */
	private String mPicNmaeNet = "";
	Bundle mBundle = null;

	/**
	 * 自查OCR通过通道-------------------------------------------------------- 多渠道识别
	 */
	private void reqAutoChannel() {
		showProgressDialog();
		Map<String, String> mParamsAutoChannel = ApiUtil.getParams();
		mParamsAutoChannel.put("merchantNo", "");
		mParamsAutoChannel.put("bpId", "");
		mParamsAutoChannel.put("mobilephone", UserData.getInstance().getPhone());
		NetUtil.getInstance().getAutoChannel(mParamsAutoChannel, new NetCallback<String>() {
			@Override
			public void onError(String error, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("===reqAutoChannel() response  : " + response);
				dismissProgressDialog();
				try {
					AutoChannelRsBean bean = GsonUtil.GsonToBean(response, AutoChannelRsBean.class);
					if (bean != null) {
						if (bean.getHeader().isSucceed() && bean.getBody() != null) {
							AutoChannelRsBean.BodyBean body = bean.getBody();
							ocr = body.getOcr();
							String ocr_spare = body.getOcr_spare();
							ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
							LogUtils.d(TAG, "============reqAutoChannel() 获取到的ocr 通道：" + ocr);
						} else {
							showToast(bean.getHeader().getErrMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.network_err));
				}
			}
		});
	}

	private void initSDK() {
	}

	private String address;
}
