/*
 * Shows the receipt of a card transaction from data in the launch bundle: the saved signature
 * image, merchant and terminal numbers, the masked card number, type, order, amount and time. For
 * a credit-card payment it also shows a button that reads a stored card number and opens
 * AddBindActivity. While that button is visible the back key is consumed, so the title bar's right
 * button is the way out. That button clears the bundle and returns to HomeActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.RepayDialog;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SaleTicketActivity extends BaseActivity {

	private TitleBar         titleBar;
	private LeftRightText    lrt_orderNo;
	private LeftRightText    lrt_terminalNo;
	private LeftRightText    lrt_merchantNo;
	private LeftRightText    lrt_merchantName;
	private LeftRightText    lrt_merchantStub;
	private LeftRightText    lrt_tradeCardNo;
	private LeftRightText    lrt_tradeType;
	private LeftRightText    lrt_tradeMoney;
	private LeftRightText    lrt_tradeTime;
	private ImageView        iv_sign;
	private Button           mBtnAutoHint;

	private RepayDialog     dialog;
	private String         cardNo;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_sale_ticket;
	}
	
	@Override
	protected void initView() {
		titleBar=(TitleBar)getViewById(R.id.title_bar);
		lrt_merchantStub=(LeftRightText)getViewById(R.id.lrt_merchant_stub);
		lrt_merchantName=(LeftRightText)getViewById(R.id.lrt_merchant_name);
		lrt_merchantNo=(LeftRightText)getViewById(R.id.lrt_merchant_no);
		lrt_terminalNo=(LeftRightText)getViewById(R.id.lrt_terminal_no);
		lrt_tradeCardNo=(LeftRightText)getViewById(R.id.lrt_trade_card_no);
		lrt_tradeType=(LeftRightText)getViewById(R.id.lrt_trade_type);
		lrt_orderNo=(LeftRightText)getViewById(R.id.lrt_order_no);
		lrt_tradeMoney=(LeftRightText)getViewById(R.id.lrt_trade_money);
		lrt_tradeTime=(LeftRightText)getViewById(R.id.lrt_trade_time);
		iv_sign=(ImageView)getViewById(R.id.iv_sign);
		mBtnAutoHint = (Button)getViewById(R.id.btn_auto_repayment);
		// The file path is SD_CARD_PATH followed by the "signPic" and "signPath" bundle strings
		// and ".png"; both strings are expected in the bundle.
		Bitmap bitmap=Bimp.decodeFile(ABFileUtil.SD_CARD_PATH+bundle.getString("signPic")+bundle.getString("signPath")+".png",200);
		iv_sign.setImageBitmap(bitmap);
		SwipeTradeModel.BodyEntity ticketInfo=(SwipeTradeModel.BodyEntity)bundle.getSerializable("ticket_info");
		if(null!=ticketInfo){
			// With special "1" the user name and UnionPay merchant number are shown; any other
			// value, including null, shows the acquirer's name and number.
			if(TextUtils.equals(ticketInfo.getSpecial(), "1")){
				lrt_merchantName.setRightText(TextUtils.isEmpty(ticketInfo.getUserName())?"":ticketInfo.getUserName());
				lrt_merchantNo.setRightText(TextUtils.isEmpty(ticketInfo.getUnionpayMerNo())?"":ticketInfo.getUnionpayMerNo());
			}else{
				lrt_merchantName.setRightText(TextUtils.isEmpty(ticketInfo.getAcqMerchantName())?"":ticketInfo.getAcqMerchantName());
				lrt_merchantNo.setRightText(TextUtils.isEmpty(ticketInfo.getAcqMerchantNo())?"":ticketInfo.getAcqMerchantNo());
			}
			lrt_terminalNo.setRightText(TextUtils.isEmpty(ticketInfo.getAcqTerminalNo())?"":ticketInfo.getAcqTerminalNo());
			lrt_tradeCardNo.setRightText(CardTools.hideCardNumWithStar(ticketInfo.getCardNo()));
			lrt_tradeType.setRightText(ticketInfo.getTransType());
			lrt_orderNo.setRightText(ticketInfo.getOrderId());
			// The amount is passed through MathUtil.twoNumber before display.
			lrt_tradeMoney.setRightText(MathUtil.twoNumber(ticketInfo.getAmount()));
			lrt_tradeTime.setRightText(ticketInfo.getTransTime());
		}
		String cardType = bundle.getString("cardType");

		// Any other or missing cardType hides the button, which also lets onKeyDown handle back
		// normally.
		if("贷记卡".equals(cardType)) {//添加还款提示
			mBtnAutoHint.setVisibility(View.VISIBLE);
		} else {
			mBtnAutoHint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared bundle is emptied before leaving so its receipt data is not carried
				// further.
				bundle.clear();//清空bundle
				Intent intent = new Intent(mContext, HomeActivity.class);
				// NEW_TASK with CLEAR_TOP brings an existing HomeActivity forward and closes the
				// activities above it; finish() then closes this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		setViewOnclickListener(R.id.btn_auto_repayment, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The card number comes from SPUtils at tap time, not from the receipt bundle.
				cardNo = SPUtils.getString("cardNo");
				addCreditCardApi();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * 去添加信用卡信息
	 */
	private void addCreditCardApi() {
		if (TextUtils.isEmpty(cardNo)) {
			showToast("银行卡号获取失败");
			return;
		} else {
			// This local bundle hides the field of the same name, so only "card_no" is passed on.
			Bundle bundle = new Bundle();
			bundle.putString("card_no", cardNo);
			goActivity(AddBindActivity.class, bundle);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while the repayment button is visible skips the super call and reaches
		// return true, so it is consumed; with the button gone, and for every other key, default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//当是点击返回键的时候，就不做else操作

			if (View.GONE == mBtnAutoHint.getVisibility()) {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}
}
