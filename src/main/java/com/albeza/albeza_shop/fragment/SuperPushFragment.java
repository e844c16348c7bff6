/*
 * Shows the merchant's referral screen, which has a web notice page, earnings totals, share
 * buttons and a way into withdrawal. initView binds the views, loads the notice page and requests
 * the share texts into the ShareInfo singleton. onStart fetches the totals again each time the
 * fragment starts. The profit response stores the balance, which withdrawalsRules passes to the
 * withdrawal screen after its own request succeeds. Each click first checks the merchant status in
 * UserData, and only a status equal to "4" lets the button's action run; any other status shows a
 * dialog instead.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MerchantTxActivity;
import com.albeza.albeza_shop.activity.MyMerchantActivity;
import com.albeza.albeza_shop.activity.TotalIncomeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微创业
 *
 */
@SensorsDataFragmentTitle(title = "微创业")
public class SuperPushFragment extends BaseFragment implements View.OnClickListener, TitleBar.RightBtnOnClickListener {
	
	/**
	 * Shared by the click cases that open web pages; each of those cases makes a new Bundle before
	 * filling it.
	 */
	Bundle bundle;
	private Button wechatBtn, friendsBtn, qrCodeBtn;
	private TextView profitTv, myMerTv;
	private WebView webView;
	private TitleBar titleBar;
	private View profitLayout, myMerLayout;
	private Intent intent;
	private TextView todayProfitTv, txtDetail;
	/**
	 * Holds the last balance from the profit response, formatted by MathUtil.twoNumber. It stays
	 * "0.00" until a successful response carries a non-empty balance, and it is the value
	 * withdrawalsRules puts into the MerchantTxActivity intent.
	 */
	private String balance = "0.00";
	private LinearLayout layTodayProfit;
	private TextView txtTodayProfit;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_enterprise_new;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		webView = (WebView) getViewById(R.id.webView);
		profitLayout = getViewById(R.id.layout_profit);
		myMerLayout = getViewById(R.id.layout_merchant);
		todayProfitTv = (TextView) getViewById(R.id.today_profit);
		txtDetail = (TextView) getViewById(R.id.detail_txt);
		profitTv = (TextView) getViewById(R.id.tv_totalProfit);
		myMerTv = (TextView) getViewById(R.id.tv_my_merchant);
		layTodayProfit = (LinearLayout) getViewById(R.id.layout_today_profit);
		wechatBtn = (Button) getViewById(R.id.btn_share_wechat);
		friendsBtn = (Button) getViewById(R.id.btn_share_friends);
		qrCodeBtn = (Button) getViewById(R.id.btn_share_code);
		// Both requests start once per view creation. The share buttons read ShareInfo, so tapping
		// one before a title has been stored shows the warning toast.
		initWebView();
		reqShareMsg();// 请求分享接口获取分享数据
	}

	@Override
	public void onStart() {
		// Runs before super.onStart, so the totals and the cached balance are fetched again
		// whenever the fragment starts, for example after returning from the withdrawal screen.
		getSuperPushProfitApi();
		super.onStart();
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(this);
		txtDetail.setOnClickListener(this);
		profitLayout.setOnClickListener(this);
		myMerLayout.setOnClickListener(this);
		wechatBtn.setOnClickListener(this);
		friendsBtn.setOnClickListener(this);
		qrCodeBtn.setOnClickListener(this);
		layTodayProfit.setOnClickListener(this);
	}

	/**
	 * Posts the merchant number to the profit endpoint and writes the body's totals into the three
	 * TextViews and the balance field; the progress dialog is dismissed on both the error and the
	 * response path.
	 */
	public void getSuperPushProfitApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.super_push_profit, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(R.string.network_err);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						JSONObject json = new JSONObject(response).getJSONObject("body");
						// getString throws if any of the four keys is missing; the catch only
						// prints it, so the views and balance keep their earlier values.
						String totalProfit = json.getString("totalProfit");
						String todayProfit = json.getString("todayProfit");
						String totalMerchantNum = json.getString("totalMerchantNum");
						String balanceStr = json.getString("balance");
						// An empty string leaves the earlier text in place rather than blanking
						// the view.
						if (!TextUtils.isEmpty(totalProfit)) {
							profitTv.setText(totalProfit);
						}
						if (!TextUtils.isEmpty(todayProfit)) {
							todayProfitTv.setText(todayProfit);
						}
						if (!TextUtils.isEmpty(totalMerchantNum)) {
							myMerTv.setText(totalMerchantNum);
						}
						if (!TextUtils.isEmpty(balanceStr)) {
							balance = MathUtil.twoNumber(balanceStr);
						}
					} else {
						showToast(jsonHeader.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		// Gate for every button: with no merchant number the registration dialog is shown,
		// otherwise the exam dialog for the current status, and nothing else runs.
		if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            // Tracking is recorded on this early return too, so each click is counted whether or
            // not it was handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
		switch (v.getId()) {
		case R.id.btn_share_wechat:
			toShareToFriend();
			
			break;
		case R.id.btn_share_friends:
			toSharePicToZone();
			break;
		case R.id.btn_share_code:
			bundle = new Bundle();
			// The QR page URL carries the user id as recommendedUserId so the page can show this
			// user's referral code.
			String url = ApiUtil.API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=" + UserData.getUserDataInSP().getUserId();
			// -1 is the default when change_key was never stored. Any stored value swaps the API
			// host prefix for the saved core_url, and the rest of the path is kept.
			int isDevelop = PreferenceUtils.getIntParam("change_key", -1);
			if (isDevelop != -1) {
				String core_url = PreferenceUtils.getStringParam("core_url");
				url = url.replace(ApiUtil.API_HOST_URL, core_url);
			}
			bundle.putString("url", url);
			bundle.putString("title", mContext.getResources().getString(R.string.we_enterprise));
			goActivity(WebViewActivity.class, bundle);
			break;
		// The title bar's right button leads to the withdrawal flow, which first fetches card and
		// fee data.
		case R.id.tv_right:
			withdrawalsRules();
			break;
		case R.id.layout_profit:
			goActivity(TotalIncomeActivity.class);
			break;
		case R.id.layout_merchant:
			goActivity(MyMerchantActivity.class);
			break;
		case R.id.detail_txt:
			bundle = new Bundle();
			bundle.putString("url", ApiUtil.super_push_wcy_details);
			bundle.putString("title", mContext.getResources().getString(R.string.activity_details));
			goActivity(WebViewActivity.class, bundle);
			break;
		case R.id.layout_today_profit:
			showToast(mContext.getString(R.string.super_today_profit_hint));
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(getClass().getName() + "--onActivityResult");
	}

	/**
	 * Shared by both share methods; it only reports the outcome with a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("分享被取消");
		}
	};
	
	/**
	 * 分享到微信好友
	 */
	private void toShareToFriend() {
		// An empty friend title means no share data has been stored yet, so sharing is refused
		// with a hint instead of sending an incomplete message.
		if (TextUtils.isEmpty(ShareInfo.getInstance().getTitleFriend())) {
			showToast(getString(R.string.share_msg_warn_hint));
			return;
		}
		UMImage thumb = new UMImage(getContext(), ApiUtil.super_push_wechat_share_icon);
		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN) // 传入平台
				.withText(ShareInfo.getInstance().getDes()) // 分享内容的文字描述（必参）
				.withTitle(ShareInfo.getInstance().getTitleFriend()) // 分享的标题（必参）
				.withTargetUrl(ShareInfo.getInstance().getShareurl()) // 点击分享内容后跳转的H5地址（必参）
				.withMedia(thumb) // 分享的缩略图
				.setCallback(umShareListener) // 回调监听器
				.share();
	}
	
	/**
	 * 分享到朋友圈
	 */
	private void toSharePicToZone() {
		if (TextUtils.isEmpty(ShareInfo.getInstance().getTitleZone())) {
			showToast(getString(R.string.share_msg_warn_hint));
			return;
		}
		UMImage thumb = new UMImage(getContext(), ApiUtil.super_push_wechat_share_icon);
		// The moments share uses titleZone for both the text and the title, and the description
		// from getDes is not used.
		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) // 传入平台
				.withText(ShareInfo.getInstance().getTitleZone()) // 分享内容的文字描述（必参）
				.withTitle(ShareInfo.getInstance().getTitleZone()) // 分享的标题（必参）
				.withTargetUrl(ShareInfo.getInstance().getShareurl()) // 点击分享内容后跳转的H5地址（必参）
				.withMedia(thumb) // 分享的缩略图
				.setCallback(umShareListener) // 回调监听器
				.share();
	}

	public void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 与js交互
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许js弹窗
		settings.setDatabaseEnabled(true);
		// Geolocation data goes into the app-private "database" directory.
		settings.setGeolocationDatabasePath(mContext.getDir("database", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// LOAD_NO_CACHE makes the notice page load from the network each time.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(false);
		webView.setWebViewClient(new WebViewClient() {

			// Returning true after loading the URL keeps every link inside this WebView instead of
			// handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// A load error on any other page sends the view back to the notice page.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String noticeUrl = NetUtil.getReplaceUrl(ApiUtil.super_push_notice);
				// The check against the notice URL stops an endless reload loop when the notice
				// page itself fails.
				if (!noticeUrl.equals(failingUrl)) {
					webView.loadUrl(noticeUrl);
				}
			}
		});
		webView.loadUrl(NetUtil.getReplaceUrl(ApiUtil.super_push_notice));
	}

	/**
	 * Fetches the merchant's card and fee settings and, on success, opens MerchantTxActivity with
	 * them and the cached balance.
	 */
	public void withdrawalsRules() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(R.string.network_err);
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				dismissProgressDialog();
				try {
				Gson gson = new Gson();
				JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
				if (jsonHeader.getHeader().getSucceed()) {
						JSONObject json = new JSONObject(response).getJSONObject("body");
						String bankNo = json.getString("bankNo");
						// Keeps the card number's last four characters, e.g. "6222001234" gives
						// "1234", and shows it after the bank name as "Name(1234)". A number
						// shorter than four characters throws, and the catch shows the data error
						// toast.
						String cardTail = bankNo.substring(bankNo.length() - 4, bankNo.length());
						String bank_no = json.getString("bankName") + "(" + cardTail + ")";
						TXRateInfo txRateInfo = gson.fromJson(json.getJSONObject("serviceRate").toString(),
								TXRateInfo.class);
						// singleMinAmount comes from the top level of the body and replaces
						// whatever the serviceRate object held for it.
						txRateInfo.setSingleMinAmount(BigDecimal.valueOf(json.getDouble("singleMinAmount")));
						System.out.println("txRateInfo.getSingleMinAmount()=" + txRateInfo.getSingleMinAmount());
						intent = new Intent(mContext, MerchantTxActivity.class);
						intent.putExtra("balance", balance);
						intent.putExtra("bank_no", bank_no);
						intent.putExtra("tx_rate_info", txRateInfo);
						intent.putExtra("tag", "my_merchant");
						// onActivityResult only logs, so the totals shown after returning are
						// refreshed by onStart.
						startActivityForResult(intent, BaseCons.RESULTCODE_SUPER_TX);

				} else {
					showToast(jsonHeader.getHeader().getErrMsg());
				}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		});
	}

	/**
	 * 请求分享消息
	 *
	 */
	private void reqShareMsg() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("appNo",ConfigPorperties.getInstance().getAppNo());
		OkHttpClientManager.postAsyn(ApiUtil.getShareInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(R.string.network_err);
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						JSONObject json = new JSONObject(response).getJSONObject("body");
						if(json.has("shareWechatTitle")){
							ShareInfo.getInstance().setTitleFriend(json.getString("shareWechatTitle"));
						}
						if(json.has("shareContent")){
							ShareInfo.getInstance().setDes(json.getString("shareContent"));
						}
						if(json.has("shareFriendTitle")){
							ShareInfo.getInstance().setTitleZone(json.getString("shareFriendTitle"));
						}
						// 分享的地址不从json串返回需要组装
						ShareInfo.getInstance().setShareurl(ApiUtil.super_push_wechat_share+UserData.getUserDataInSP().getUserId());
						ShareInfo.getInstance().setImgurl("");
					} else {
						showToast(jsonHeader.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
