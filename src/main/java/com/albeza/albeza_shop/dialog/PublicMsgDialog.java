/*
 * Pages through a list of message contents one at a time in a non-cancelable dialog. Each page has
 * a title as text or image and an HTML body in a web view, with a details button, a next button
 * and a close icon. The 1-based index i and the list size are shared by showNextContent, the
 * button listeners and passContent. Each entry shown is recorded per user phone in preferences:
 * show status 1 appends its nt_id to a pipe-separated string, and status 2 adds it with today's
 * date to a JSON list. Closing through the default close icon appends the not-yet-shown entries to
 * that string as well.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PublicMsgDialog extends Dialog {

	private Context mContext;
	
	protected View _view;
	List<MerMessage.Content> contentList;
	ImageView ivewClose,ivewTitleBg;
    TextView tv_title;
    CommonWebView tv_content;
    TextView tv_content_link;
	TextView btn_revise_dialog_cancle,btn_revise_dialog_confirm;

	/**
	 * size is set from the list in onCreate, and i is the 1-based position of the shown entry, so
	 * contentList.get(i-1) is the current one. With an empty list, the first get(0) throws.
	 */
	public int size = 0 ;
	public int i = 1;

	/**
	 * Optional replacement for the close icon's handler; it takes effect only if set before
	 * onCreate, and it is cleared on dismiss.
	 */
	private View.OnClickListener onCloseClickListener = null;
	public PublicMsgDialog(Context context,List<MerMessage.Content> tempcontentList) {
		super(context, R.style.dialog_sign_style);
		mContext = context;
		contentList = tempcontentList;
		_view = LayoutInflater.from(context).inflate(R.layout.dialog_public_msg_layout, null);

		ivewClose = (ImageView) _view.findViewById(R.id.ivew_close);
		ivewTitleBg = (ImageView) _view.findViewById(R.id.ivew_title_bg);
		tv_title = (TextView) _view.findViewById(R.id.title);
		tv_content = (CommonWebView) _view.findViewById(R.id.content);
		tv_content_link = (TextView) _view.findViewById(R.id.link_message);
		btn_revise_dialog_cancle = (TextView) _view.findViewById(R.id.btn_revise_dialog_cancle);
		btn_revise_dialog_confirm = (TextView) _view.findViewById(R.id.btn_revise_dialog_confirm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		//屏幕宽的80%
		Window dialogWindow = this.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = (int) (screenWidth * 0.8f);
		lp.height = (int) (screenHeight * 0.5f);
		this.getWindow().setAttributes(lp);

		// Size is captured once, then the first entry (i = 1) is shown and recorded.
		size = contentList.size();
		showNextContent();
		
		btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last entry the dialog is dismissed first, and the same tap then still
				// opens the entry.
				if(i == size){
					dismiss();
				}
				// An empty link opens the message list screen; otherwise the link URL and a fixed
				// title go to the web view screen.
				if(TextUtils.isEmpty(contentList.get(i-1).getLink())){
					Intent intent = new Intent(mContext, MessageActivity.class);
					((Activity)mContext).startActivity(intent);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("url",contentList.get(i-1).getLink());
					bundle.putString("title","消息详情");
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, with 3 entries taps move i from 1 to 2 to 3, and on 3 this button
				// is already hidden by showNextContent.
				if(i == size){
					dismiss();
				}else {
					i++;
					showNextContent();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Chosen once at creation: a caller's listener replaces the default, which records the
		// remaining unseen entries and dismisses.
		if(onCloseClickListener!=null){
			ivewClose.setOnClickListener(onCloseClickListener);
		}else {
			ivewClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// i entries have been shown, so passContent(i) starts at 0-based index i, the
					// first unseen one; for example, size 4 and i 2 record indexes 2 and 3.
					passContent(i);
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}


	/**
	 * Records the current entry, then updates the buttons, title and body for it.
	 */
	private void showNextContent(){
		if(TextUtils.equals("1",contentList.get(i-1).getShow_status())){
			// The key is pub_msg plus the stored user's phone. Each nt_id is appended with a
			// trailing |, so showing the same entry again appends its id again.
			String nt_ids = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(),"");
			PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), nt_ids+contentList.get(i-1).getNt_id()+"|");
		}else if(TextUtils.equals("2",contentList.get(i-1).getShow_status())){
			// Status 2 keeps a JSON list under pub_oneday_msg plus phone and adds an entry with
			// this nt_id and today's date in DateUtils.FORMAT_YMD; other statuses record nothing.
			List<PubADVInfo> pubADVInfoList= JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
			String currentdate = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
			String imgId = "";

			imgId = imgId + contentList.get(i-1).getNt_id();
			PubADVInfo pubADVInfo = new PubADVInfo();
			pubADVInfo.setId(imgId);
			pubADVInfo.setValidDate(currentdate);

			pubADVInfoList.add(pubADVInfo);
			JsonUtils.setDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone(), pubADVInfoList);
		}
		if(size == i){
			btn_revise_dialog_cancle.setText("查看详情");
			btn_revise_dialog_confirm.setVisibility(View.GONE);
		}else {
			// For example, i 2 of 5 shows the next label followed by (2/5) in grey.
			String str = "<font color=\"#1d1e21\">下一条</font><font color=\"#999999\">(" + i + "/" + size + ")</font>";
			btn_revise_dialog_confirm.setText(Html.fromHtml(str));
		}

		// With no title image the text title is shown; otherwise the loaded image takes its place.
		if(TextUtils.isEmpty(contentList.get(i-1).getTitle_img())){
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(contentList.get(i-1).getTitle());
			ivewTitleBg.setVisibility(View.GONE);
		}else {
			tv_title.setVisibility(View.GONE);
			ivewTitleBg.setVisibility(View.VISIBLE);
			ImageLoaderUtils.loadBitmap(contentList.get(i-1).getTitle_img(), ivewTitleBg);
		}

		// An empty body leaves the previous entry's HTML in the web view.
		if(!TextUtils.isEmpty(contentList.get(i-1).getContent())){
			tv_content.loadDataWithBaseURL(null, contentList.get(i-1).getContent(), "text/html", "utf-8", null);
		}
	}

	public void passContent(int n){
		// Each pass rereads the stored string, so ids accumulate in list order; n equal to size
		// records nothing.
		for(int x = n;x < size;x++){
			String nt_ids = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(),"");
			PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), nt_ids+contentList.get(x).getNt_id()+"|");
		}
	}

	public PublicMsgDialog setOnCloseClickListener(View.OnClickListener onCloseClickListener){
		this.onCloseClickListener = onCloseClickListener;
		return this;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// The field is cleared after dismissing, but the close icon keeps whatever listener
		// onCreate attached, since onCreate does not run again on a later show.
		this.onCloseClickListener = null;
	}
}
