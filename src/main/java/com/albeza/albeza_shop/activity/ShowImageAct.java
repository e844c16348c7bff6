/*
 * Shows the image whose URL arrives in the bundle under "text", loading it with Picasso at high
 * priority, and closes the screen when the image is tapped.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

public class ShowImageAct extends BaseActivity{
	ImageView ivewImage;
	String url;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_image;
	}
	
	@Override
	protected void initView() {
		ivewImage = (ImageView) getViewById(R.id.ivew_showimage);
		// A missing key defaults to an empty string, and nothing is loaded in that case.
		url = bundle.getString("text", "");
		if(!TextUtils.isEmpty(url)){
			Picasso.with(mContext).load(url).priority(Picasso.Priority.HIGH).into(ivewImage);
		}
		
	}
	@Override
	protected void eventOnClick() {
		ivewImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}
}
