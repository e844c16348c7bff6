/*
 * Shows a web page inside a title bar whose right button, back handling and exit behaviour all
 * depend on the "title" string in the launch bundle. initView reads the bundle and sets up the
 * title bar, and eventOnClick then configures the WebView (set in initView), routes every link
 * through shouldOverrideUrlLoading and loads url. A JavaScript bridge named "AndroidJS" can ask
 * for an APK download, which downLoadApp fetches on a worker thread while a main-thread Handler
 * updates a notification and finally opens the installer. Page file inputs go out through
 * openFileChooseProcess and return through onActivityResult. reSetShowZXKF restores the
 * "customerkey" preference or returns home before the screen is left.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ImageUtils;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseWebViewAct;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.sensors.EShopScreenAutoTracker;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * webview帮助中心
 *
 */
public class WebViewActivity extends BaseWebViewAct implements EShopScreenAutoTracker {

	WebView mWebView;
	Intent mIntent;
	/**
	 * Filled by the download thread from the server's content length; it is -1 or 0 when the
	 * length is unknown, and then no progress messages are sent.
	 */
	private long              mFileSize;               // APK文件大小  
	public static final int   NOTIFICATION_PROGRESS_UPDATE = 16;   // 更新进度  
	public static final int   NOTIFICATION_PROGRESS_SUCCEED = 17;  // 下载成功  
	public static final int   NOTIFICATION_PROGRESS_FAILED = 18;   // 下载失败  
	/**
	 * One target path shared by every download from any instance, chosen once in the static block
	 * below; each new download deletes and rewrites it.
	 */
	static File cacheFile;
	private NotificationManager mNotificationManager;  // 通知管理  
	private Notification mNotification;               // 通知   
	private static final int  NOTIFICATION_ID = 1;   // 通知ID，用于区分多个通知消息类型  
	private RemoteViews       mRemoteViews;            // view显示  
	String url;
	static boolean down;
	String tempUrl;
	String strTitle;
	/**
	 * Stays true until the first onPageFinished, which sets it false after every page. For the
	 * enterprise-info title, false hides the save button, and going back sets it true again and
	 * re-shows it.
	 */
	private boolean isFirst=true;
	String tag;
	TitleBar titleBar;
	Bitmap bitmap;
	boolean isHasOpenKF=false;//是否打开在线客服
	boolean isNeedOpenKF=false;//进去后是否需要开启在线客服
	/**
	 * The single-URI callback from openFileChooser; onActivityResult uses it only when uploadFiles
	 * is null.
	 */
	private ValueCallback<Uri> uploadFile;
	/**
	 * The multi-URI callback from onShowFileChooser; onActivityResultAboveL hands it the result
	 * and clears it.
	 */
	private ValueCallback<Uri[]> uploadFiles;
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Preference key under which a "cjtShare?" link is stored, so a later "cjtshare/" link can
	 * read it back.
	 */
	private String cjtshareUrl="cjt_share_Url";
	static {
		/**获取sd卡状态*/
		String status = Environment.getExternalStorageState();
		// The "mounted" state means external storage can be written, so the APK goes under the SD
		// card path; otherwise it goes in the image loader's cache directory.
		if ("mounted".equals(status)) {
			cacheFile = new File(ABFileUtil.SD_CARD_PATH
					+ File.separator + "albeza" + File.separator + "xmsd.apk");
		} else {
			cacheFile = new File(
					StorageUtils.getCacheDirectory(MyApplication
							.getInstance()).getPath(), "xmsd.apk");
		}
		down=false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Web history is used first: while the page can go back, the key is consumed here. Only
		// when no history is left is the customer-service state reset and the default back
		// handling run.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){   //表示按返回键时的操作
			//商户信息返回未保存提示框
			if(mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))){
				if (!isFirst) {
					titleBar.setShowRight(View.VISIBLE);
					isFirst = true;
				}
			}
			mWebView.goBack();   //后退
			return true;    //已处理
		}
		reSetShowZXKF();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initView() {
		url = bundle.getString("url");
		LogUtils.d("url:"+url);
		mWebView = (WebView) getViewById(R.id.webView);

		titleBar = (TitleBar) getViewById(R.id.title_bar);
		strTitle = bundle.getString("title");
		// For the swipe and QR-code result titles, the title bar shows the "text" extra instead of
		// the title.
		if (TextUtils.equals(mContext.getString(R.string.swiper_result),bundle.getString("title")) ||
				TextUtils.equals(mContext.getString(R.string.qrcode_result),bundle.getString("title"))) {
			titleBar.setTitleText(bundle.getString("text"));
		}else{
			titleBar.setTitleText(bundle.getString("title"));
		}
		titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);

		//能否画出缓存 
		mWebView.setDrawingCacheEnabled(true);
		
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Mirrors the back key, except that here the page goes back before the save button
				// is restored; with no history it resets the customer-service state and closes.
				if (mWebView.canGoBack()) {   //表示按返回键时的操作

					mWebView.goBack();   //后退
					//商户信息返回未保存提示框
					if(mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))){
						if (!isFirst) {
							titleBar.setShowRight(View.VISIBLE);
							isFirst = true;
						}
					}

				}else{
					reSetShowZXKF();

					finish();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		// The right button depends on the title. Enterprise info saves a screenshot; the scan
		// title hides the button; credit-card management closes after restoring the preference;
		// the three result titles only call reSetShowZXKF; any other title just closes.
		if(mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))){
			titleBar.setShowRight(View.VISIBLE);
			titleBar.setRightTextView("保存");
			titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						titleBar.setEnabled(false);
						showToast("保存中，请稍等");
						// getDrawingCache returns a bitmap here because drawing cache is enabled
						// on the WebView in initView.
						bitmap = mWebView.getDrawingCache();
						// save2Album returns null when the image could not be written, which
						// selects the failure toast.
						if (ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG,100,true) != null) {
							showToast("保存成功");
						}else{
							showToast("保存失败");
						}
						dismissProgressDialog();
						titleBar.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("保存失败");
						dismissProgressDialog();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		} else if(TextUtils.equals("扫码收款", bundle.getString("title"))){
			titleBar.setShowRight(View.GONE);
		} else if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
			//进来后是否有开启在线客服
			isHasOpenKF=bundle.getBoolean("isHasOpenKF",false);
			//进去后是否需要开启在线客服
			isNeedOpenKF=bundle.getBoolean("isNeedOpenKF",false);
			// If the caller does not want online customer service inside this screen, the
			// preference is switched off now. reSetShowZXKF later sets it back from isHasOpenKF
			// when the screen is left.
			if (!isNeedOpenKF) {
				LogUtils.d("---------------------关闭在线客服");
				PreferenceUtils.saveParam("customerkey", false);
			}

			titleBar.setShowRight(View.VISIBLE);
			titleBar.setRightTextView("关闭");
			titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
				
				@Override
				public void onClick(View view) {

					reSetShowZXKF();

					finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}else if (TextUtils.equals(mContext.getString(R.string.swiper_result),bundle.getString("title")) ||
				TextUtils.equals(mContext.getString(R.string.qrcode_result),bundle.getString("title")) ||
				TextUtils.equals(mContext.getString(R.string.quick_pay_result),bundle.getString("title"))) {
			titleBar.setShowRight(View.VISIBLE);
			titleBar.setRightTextView("关闭");
			titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
				@Override
				public void onClick(View view) {
					// Does not call finish. reSetShowZXKF starts HomeActivity with CLEAR_TOP,
					// which removes this screen when HomeActivity is below it in the task.
					reSetShowZXKF();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}else{
			titleBar.setShowRight(View.VISIBLE);
			titleBar.setRightTextView("关闭");
			titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
		
	}

	@Override
	protected WebView getWebView() {
		return mWebView;
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);   
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");//设置文本编码
		// LOAD_NO_CACHE makes every load go to the network, so the page content is always current.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存模式
		webSettings.setBuiltInZoomControls(false);//设置显示缩放按钮
		webSettings.setUseWideViewPort(true);
		if(Build.VERSION.SDK_INT >= 21){
			// On API 21 and later, compatibility mode lets HTTPS pages load some plain-HTTP
			// content that strict mode would block.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Every title except the help-centre and finance pages is laid out as a single column.
		if(!"帮助中心".equals(bundle.getString("title")) && !"金融".equals(bundle.getString("title"))){
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		// The dialog shown here is dismissed once loading progress reaches 80, or in onDestroy if
		// the page never gets that far.
		showProgressDialog();
		//下载链接交给系统打开
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			/**
			 * 获取网页加载进度
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Loading counts as done at 80 percent, not 100, so the dialog goes away before
				// slow trailing resources finish.
				if (newProgress >= 80) {
					//加载完毕url
					dismissProgressDialog();
					// The url field is the URL the screen was opened with, not the current page,
					// so this toast depends only on the entry link.
					if (url.contains("guangguang.net")) {
						showToast("暂时只支持建行信用卡申请，申请地区仅限深圳");
					}
				}
				
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				// Handler for older WebViews, which pass a single-URI callback; it is stored until
				// the chooser returns.
				WebViewActivity.this.uploadFile = uploadFile;
				openFileChooseProcess();
			}

			//For Android => 5.0
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				uploadFiles = filePathCallback;
				openFileChooseProcess();
				// Returning true promises the WebView that filePathCallback will be called, which
				// onActivityResultAboveL does even when the user cancels.
				return true;
			}
		});
		
		//html里面所有js的跳转，页面时用这个类打开
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				tempUrl = url;
				if(downloadAPKFromUrl(url)){//判断是否apk下载链接
					return true;
				} else if (isShare(url)) {//分享链接已处理
					return true;
				}
				if(url.contains("platformapi/startApp") || (url.contains("weixin://") && !url.contains("&client=client"))){
					//网页中修改了浏览器的请求拦截方式可以用做唤醒手机上的app
					try {
			            // The link is parsed as an intent URI. Clearing the component lets Android
			            // choose the target app from action and data, and CATEGORY_BROWSABLE
			            // limits the choice to activities that accept links. If no app matches,
			            // the exception is caught and printed.
			            mIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			            mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			            mIntent.setComponent(null);
			            startActivity(mIntent);
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
				}else if(url.contains("closePayment")){
					mIntent = new Intent(mContext, HomeActivity.class);
					// NEW_TASK plus CLEAR_TOP brings an existing HomeActivity to the front and
					// drops the screens above it.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					startActivity(mIntent);
					finish();
				}else if(url.contains("tel:")){ //开启拨打电话权限设置
					// Without CALL_PHONE the user is sent to the app's details settings page, and
					// the background hint is turned off so leaving the app does not trigger it.
					// With the permission, a confirmation dialog is shown instead.
					if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						showToast("请先设置拨打电话权限");
						ForegroundCallbacks.get().setShowBackgroundHint(false);
						mIntent = new Intent();
						mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
						mIntent.setData(uri);
						startActivity(mIntent);
					}else {
						showHelpDialog(url);
					}
				} else if (url.contains("&client=client")) {
					// Example: "...pay&client=client&payName=A%20B&amount=9.90". The offset of 15
					// skips "&client=client" plus the next "&", so params is
					// "payName=A%20B&amount=9.90"; the offsets of 8 and 7 then give "A%20B" and
					// "9.90". If either part is missing, the empty defaults are kept.
					int index = url.indexOf("&client=client");
					String actUrl = url.substring(0, index);//区分url
					String params = url.substring(index + 15);//获取参数
					String payName = "";
					String amount = "";
					try {
						String[] paramsSplit = params.split("&");
						index = paramsSplit[0].indexOf("payName=");
						payName = paramsSplit[0].substring(index + 8);//获取支付名称
						index = paramsSplit[1].indexOf("amount=");
						amount = paramsSplit[1].substring(index + 7);//获取金额
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Replaces the activity's bundle field, so later title checks in
					// onPageFinished, reSetShowZXKF and the back handlers read this new bundle.
					bundle = new Bundle();
					bundle.putString("settleMent", "4");
					bundle.putString("gatherCode","");
					bundle.putString("ip", "");
					bundle.putString("qrcodeurl", actUrl);
					//增加支付说明
					try {
						// URLDecoder turns "A%20B" into "A B"; if decoding fails, the raw text is
						// stored instead.
						bundle.putString("payName", URLDecoder.decode(payName, "utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
						bundle.putString("payName", payName);
					}
					bundle.putString("amount", amount);
					goActivity(WechatDebitActivity.class, bundle);
				} else if (url.contains("&consumeType=payment")) {
					bundle = new Bundle();
					bundle.putString("ip", "");
					bundle.putString("qrcodeurl", url);
					goActivity(CaptureWechatAliPayActivity.class, bundle);
				} else if (url.contains("cjtShare?")) {
					//保存商品分享链接
					PreferenceUtils.saveParam(cjtshareUrl,url);
					view.loadUrl(url);
				} else if (url.contains("cjtshare/")) {
					// A share request needs a link saved earlier by the "cjtShare?" branch. The
					// image variant is made by appending operType=saveImage and is opened in
					// WXShareAct; if nothing was saved, a toast is shown instead.
					String paramsUrl = PreferenceUtils.getStringParam(cjtshareUrl);//分享的商品信息
					if(!TextUtils.isEmpty(paramsUrl)){
						String imageUrl = paramsUrl+"&operType=saveImage";
						bundle = new Bundle();
						bundle.putInt("sharewx", 0);
						bundle.putString("imageUrl",imageUrl);
						goActivity(WXShareAct.class,bundle);
						//底部出来效果
						overridePendingTransition(R.anim.activity_bottom_in,
								R.anim.activity_bottom_out);
					} else {
						showToast("请升级APP或截图屏分享");
					}
				} else {
					view.loadUrl(url);
				}
				// Every link is handled by the app, so the WebView never navigates on its own;
				// ordinary links reach the page only through the view.loadUrl calls above.
				return true;
			}


			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The enterprise save button is hidden after any page that loads once the first
				// page has finished.
				if(mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title")) && !isFirst){//商户信息保存隐藏右上角按钮
					titleBar.setShowRight(View.GONE);
				}else if(url.contains("/#/shuakafuwu/")){//跳转到刷卡服务时，跳到我的页面
					mIntent = new Intent(mContext, HomeActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
				}else if (url.contains("tel:")) {
					if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						showToast("请先设置拨打电话权限");
						ForegroundCallbacks.get().setShowBackgroundHint(false);
						mIntent = new Intent();
						mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
						mIntent.setData(uri);
						startActivity(mIntent);
					}else {
						showHelpDialog(url);
					}
				}
				//抽奖页面特殊处理 若页面的title超过了10个字则截取前10个字
				if (mContext.getResources().getString(R.string.entrance_lottery).equals(bundle.getString("title"))) {
					String title = view.getTitle();
					if (!TextUtils.isEmpty(title) && title.length() > 10) {
						titleBar.setTitleText(title.substring(0, 10));
					}else{
						titleBar.setTitleText(title);
					}
				} else {
					// An empty passed-in title, or the quick-pay result title, falls back to the
					// page's own title; any other passed-in title is kept.
					if (TextUtils.isEmpty(strTitle) || strTitle.equals(mContext.getString(R.string.quick_pay_result))) {
						titleBar.setTitleText(view.getTitle());
					} else {
						titleBar.setTitleText(strTitle);
					}
				}
				// Cleared after every finished page, so the enterprise-info back handling can tell
				// that a page has already loaded.
				isFirst=false;
			}

			//忽略加载错误
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
			
		});

		//用于js接口访问
        mWebView.addJavascriptInterface(new AndroidJS() {
			@JavascriptInterface
			@Override
			public void downloadAndroidApk(final String url) {
				final CustomDialog dialog = new CustomDialog(mContext);
		        dialog.setTitles("温馨提示");
		        dialog.setMessage("是否下载小蜜速贷");
		        dialog.setNegativeButton("再想想", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		        dialog.setPositiveButton("马上下载", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						downLoadApp(url);
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		        dialog.show();
				LogUtils.d( "downLoad : onResponse = " +  url );
			}
		}, "AndroidJS");

		try {  
			// Loading the entry URL last means every setting, client and JavaScript bridge above
			// is in place before the first request.
			mWebView.loadUrl(url);
        }catch (Exception e) {
        	e.printStackTrace();
        } 

	}

	/**
	 * 重置在线客服显示
	 */
	private void reSetShowZXKF() {
		// On exit from credit-card management, "customerkey" is set back to what it was on entry,
		// as passed in isHasOpenKF. For the three payment-result titles, the user goes to
		// HomeActivity instead; any other title does nothing here.
		if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
			if (isHasOpenKF) {
				PreferenceUtils.saveParam("customerkey", true);
			}else{
				PreferenceUtils.saveParam("customerkey", false);
			}
		}else if (TextUtils.equals(mContext.getString(R.string.swiper_result),bundle.getString("title")) ||
				TextUtils.equals(mContext.getString(R.string.qrcode_result),bundle.getString("title")) ||
				TextUtils.equals(mContext.getString(R.string.quick_pay_result),bundle.getString("title"))) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The WebView is cleared and then destroyed before super.onDestroy, and the progress
		// dialog is dismissed in case the page never reached 80 percent.
		mWebView.freeMemory();
		mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
		mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
		mWebView.destroy();
		dismissProgressDialog();
		super.onDestroy();
	}
	
	 // 启动下载服务  
    public void downLoadApp(final String downloadUrl) {  
        // 通知管理  
        mNotificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
        // The Notification object is built only on API 16 and later; the update and success
        // handlers below use it.
        if (Build.VERSION.SDK_INT >= 16){  
            mNotification = new Notification.Builder(this).setContentTitle("小蜜速贷APP").setSmallIcon(R.mipmap.icon_xmsd).build();  
        }  
        // The custom layout holds the icon, the title, the progress text and the bar; each
        // progress message edits and reposts the same RemoteViews.
        mRemoteViews = new RemoteViews(getPackageName(),R.layout.down_notification); 
        mRemoteViews.setImageViewResource(R.id.id_download_icon, R.mipmap.icon_xmsd);  
        mRemoteViews.setTextViewText(R.id.id_download_title, "小蜜速贷APP");  
        // 用于刷新进度  
        Handler handler = new Handler(){  
  
            @Override  
            public void handleMessage(Message msg) {  
                // The Handler is created without a Looper argument, so it uses the thread that
                // calls downLoadApp, which here is the dialog click on the main thread. That lets
                // the worker thread send messages while the notification updates stay on that
                // thread.
                switch (msg.what) {  
                    case NOTIFICATION_PROGRESS_UPDATE:{  
                        // The value is 0 to 100 as computed by the worker; the bar's maximum is
                        // set to 100 to match.
                        int progress = (Integer) msg.obj;  
                        mRemoteViews.setTextViewText(R.id.id_download_textview, "下载中 : " + progress + " %");  
                        mRemoteViews.setProgressBar(R.id.id_download_progressbar, 100, progress, false);  
                        mNotification.contentView = mRemoteViews;  
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);  
                        break;  
                    }  
                    case NOTIFICATION_PROGRESS_SUCCEED: {
						ForegroundCallbacks.get().setShowBackgroundHint(false);
                        mIntent = new Intent(Intent.ACTION_VIEW);
						// from Android 7 a file: address handed to the installer throws; the app's provider shares it
						Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", cacheFile) : Uri.fromFile(cacheFile);
						// The read grant lets the installer open the provider URI; without it, a
						// content URI on Android 7 and later could not be read.
						mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						mIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        mContext.startActivity(mIntent);  
                        mNotificationManager.notify(NOTIFICATION_ID,mNotification);  
                        // The final notify and cancel together remove the progress notification
                        // once the installer has been started.
                        mNotificationManager.cancel(NOTIFICATION_ID);  
                        break;  
                    }  
                    case NOTIFICATION_PROGRESS_FAILED:{  
                        // After a failed download the partial APK is deleted, so the next attempt
                        // starts with no old file at that path.
                        ABFileUtil.deleteFile(cacheFile);
                        mNotificationManager.cancel(NOTIFICATION_ID);  
                        break;  
                    }  
                }  
            }
        };  
        new Thread() {  
            public void run() {  
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {  
                    URL url = new URL(downloadUrl);  
                    URLConnection conn = url.openConnection();  
                    // getContentLength returns an int that is -1 when the server sends no length,
                    // which disables progress reporting below.
                    mFileSize = conn.getContentLength();  
                    inputStream = conn.getInputStream();  
                    if (null != inputStream) {  
                        // An old APK is deleted and the parent folders are created first, because
                        // createNewFile fails when the directory is missing.
                        if (cacheFile.exists()) {  
                            cacheFile.delete();  
                        }  
                        cacheFile.getParentFile().mkdirs();
                        cacheFile.createNewFile();  
                        fos = new FileOutputStream(cacheFile);  
                        byte[] buff = new byte[1024];  
                        int len = 0;  
                        int totalLen = 0;  
                        int progress = 0;   // 当前下载进度  
                        while (-1 != (len = inputStream.read(buff))) {  
                            fos.write(buff, 0, len);  
                            totalLen += len;  
                            if (mFileSize > 0) {  
                                // Multiplying by 100L keeps the product in long; with int, files
                                // over about 21 MB would overflow. Example: 512000 of 2048000
                                // bytes gives 25.
                                progress = (int) (totalLen * 100L / mFileSize);  
                                Message msg = handler.obtainMessage();  
                                msg.what = NOTIFICATION_PROGRESS_UPDATE;  
                                msg.obj = progress;  
                                LogUtils.d( "progress : onResponse = " + progress + "%" );  
                                handler.sendMessage(msg);  
                            }  
                        }  
                    }  
                    fos.flush();
                    if (null != fos)  fos.close();  
                    // Success is sent only after the stream is flushed and closed, so the
                    // installer sees the whole file.
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_SUCCEED);  
                } catch (IOException e) {  
                	LogUtils.d( "IOException : onResponse = " + e.toString() );  
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_FAILED);  
                    e.printStackTrace();  
                } finally {
                    try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) {}
                    try { if (fos != null) fos.close(); } catch (IOException ignored) {}
                }  
            }  
        }.start();  
    }
    
    /**
     * The height is the sum of the children's heights, which is the full scrolled content and not
     * just the visible part. Each child is also given a white background as a side effect. RGB_565
     * has no alpha channel, so the white fill makes the result opaque.
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {  
        int h = 0;  
        for (int i=0; i<scrollView.getChildCount(); i++) {  
            h += scrollView.getChildAt(i).getHeight();  
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));  
        }
        // 创建对应大小的bitmap  
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);  
        final Canvas canvas = new Canvas(bitmap);  
        scrollView.draw(canvas);  
        return bitmap;  
    }  
    
    /*
     * 图片质量压缩
     * 
     * int zipH : 最高Size值，超过最高值就会进行压缩;目前为最大400KB
     */
    public Bitmap  compressImage(Bitmap image) {
        // Shrinks by JPEG quality until the data is at most 400 KB or quality drops below 0.
        // Example: 900 KB at 100 is written again at 100, then at 90, 80 and so on until it fits;
        // the loop keeps the last try even if it is still too large.
        int zipH = 400;
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while ((baos.toByteArray().length / 1024) > zipH && quality >= 0) {    // 循环判断如果压缩后图片是否大于指定size,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;// 每次降低10的质量
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }
    
    //保存图片  
    public String savePic(Bitmap bitmap){
    	// The file name comes from the current time. Locale.US keeps the digits ASCII, and the
    	// result is the full path, or "" when writing fails.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		String newImageFile = "/sdcard/albeza_shop";
		File file = new File(newImageFile);
		if (!file.isDirectory()) {
			try {
				file.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		newImageFile = newImageFile + "/" + dateFormat.format(new Date()) + ".png";
		
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(newImageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush(); 
            out.close(); 
        }
        catch (Exception e) {
            e.printStackTrace();
            newImageFile = "";
        }
        finally {
            if (out != null) {
                try { out.close(); } catch (IOException ignored) {}
            }
        }
        return newImageFile;
    }
    

	/**
	 * The chooser offers only openable image content; its result comes back to onActivityResult
	 * under FILE_CHOOSER_RESULT_CODE.
	 */
	private void openFileChooseProcess() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			// Ignored unless a page chooser callback is waiting, so other result codes and stray
			// results have no effect.
			if (null == uploadFile && uploadFiles == null) return;
			Uri result = null ;
			if (data != null  && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			// The array callback takes precedence. Only one callback is expected at a time, and
			// each is cleared once answered, because the WebView will not open another chooser
			// while one is pending.
			if (uploadFiles != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else  if (uploadFile != null) {
				uploadFile.onReceiveValue(result);
				uploadFile = null;
			}
		}
	}

	@TargetApi(21)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFiles == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				// A multi-select result fills results from ClipData. A single data string, when
				// present, replaces that with one URI. A cancelled choice leaves results null,
				// which tells the WebView that nothing was chosen.
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		uploadFiles.onReceiveValue(results);
		uploadFiles = null;
	}




	/**
	 * The url has the form "tel:<number>", so substring(4) strips the "tel:" prefix for the
	 * message text.
	 */
	private void showHelpDialog(final String url) {
		CustomDialog mCustomDialog = new CustomDialog(mContext);
		mCustomDialog.setTitles("联系我们")
				.setMessage("客服电话:"+url.substring(4)+"\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@SuppressLint("MissingPermission")
					@Override
					public void onClick(View view) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call there.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						mContext.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).show();
	}

	@Override
	public String getScreenUrl() {
		// Returns null, so no screen URL is reported with the page-view event.
		return null;
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		// The tracked "$title" is whatever the title bar shows now; if reading it fails, the event
		// gets an empty object.
		JSONObject object = new JSONObject();
		try {
			object.put("$title", titleBar.getCenterText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Every file download a page starts is handed to ACTION_VIEW, so an outside app such as a
	 * browser handles it. The background hint is turned off first because the app goes to the
	 * background.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,long contentLength) {
       	 	ForegroundCallbacks.get().setShowBackgroundHint(false);
        	Uri uri = Uri.parse(url); 
	        mIntent = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(mIntent); 
        }
    }
	
}
