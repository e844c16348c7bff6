/*
 * A keypad that edits a yuan amount held as a string starting with "¥" and copies each change into
 * an external TextView. After inflation, every Button or RelativeLayout found under nested
 * LinearLayouts takes its numeric tag as its view id and this class as its click listener. onClick
 * maps ids 1–14 to digits, the point, "00", delete and reset, and hands id 15 to the pay listener.
 * keyPressed keeps the amount well-formed: no leading zero, one point, at most two decimals, at
 * most seven integer digits. setTextView must come before any key press, since the handlers write
 * to textView.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class Numpad extends LinearLayout implements View.OnClickListener {

	private TextView textView;

	/**
	 * Null until restart or the first key press creates it with the "¥" prefix.
	 */
	StringBuffer stringBuffer;

	List<Float> list = new ArrayList<>();

	View.OnClickListener lis;

	Button btn_pay;

	public Numpad(Context context) {
		this(context, null);
	}

	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_numpad, this, true);
	}

	/**
	 * The framework calls this only when Numpad itself is inflated from XML, so an instance built
	 * in code gets no key wiring.
	 */
	@Override
	protected void onFinishInflate() {
		eventOnClick(this);
		super.onFinishInflate();
	}

	/**
	 * Recurses only into LinearLayouts; a RelativeLayout is treated as a key itself. Every key's
	 * tag must parse as an int, or parseInt throws NumberFormatException.
	 */
	private void eventOnClick(ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof LinearLayout) {
				eventOnClick((ViewGroup) child);
			} else if (child instanceof Button) {
				child.setId(Integer.parseInt(child.getTag().toString()));
				child.setOnClickListener(this);
				// The pay key (id 15) is kept for setPayBtnText; every other key is passed to
				// SensorsInstance.ShenceIgnoreView.
				if(child.getId() == 15){ //支付按钮
					btn_pay = (Button)child;
				}else{
				    SensorsInstance.ShenceIgnoreView(child);
				}
			}else if(child instanceof RelativeLayout){
				child.setId(Integer.parseInt(child.getTag().toString()));
				child.setOnClickListener(this);
				if(child.getId() == 15){ //支付按钮
					btn_pay = (Button)child;
				}else{
				    SensorsInstance.ShenceIgnoreView(child);
				}
			}
		}
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setPayCardListener(OnClickListener l){
		this.lis = l;
	}

	/**
	 * Resets both the display and the buffer to the bare "¥" prefix.
	 */
	public void restart() {
		if (this.textView != null) {
			this.textView.setText("¥");
		}
		stringBuffer = new StringBuffer();
		stringBuffer.append("¥");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 1:
				keyPressed("1");
				break;
			case 2:
				keyPressed("2");
				break;
			case 3:
				keyPressed("3");
				break;
			case 4:
				keyPressed("4");
				break;
			case 5:
				keyPressed("5");
				break;
			case 6:
				keyPressed("6");
				break;
			case 7:
				keyPressed("7");
				break;
			case 8:
				keyPressed("8");
				break;
			case 9:
				keyPressed("9");
				break;
			case 10:
				keyPressed("0");
				break;
			case 11:
				keyPressed(".");
				break;
			// Delete does nothing when the buffer is null or holds only "¥", so the prefix is
			// never removed. These early returns skip the tracking call at the end, so they call
			// it themselves.
			case 12:
				//删除键
				if(stringBuffer == null){
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				String strTemp = stringBuffer.toString();
				if("¥".equals(strTemp)){
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				stringBuffer.deleteCharAt(strTemp.length() - 1);
				textView.setText(stringBuffer.toString());
				break;
			case 13:
				keyPressed("00");
				break;
			case 14:
				//重置
				restart();
				break;
			case 15://支付并下单
				if(lis!=null){
					lis.onClick(v);
				}
				break;
		}
        // Every click that reaches the end of the switch is reported here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void keyPressed(String key){
		if(stringBuffer == null){
			stringBuffer = new StringBuffer();
			stringBuffer.append("¥");
		}
		String strTemp = stringBuffer.toString();
		// First entry after "¥": "." becomes "¥0.", "00" becomes "¥0", and any other key is
		// appended as is.
		if("¥".equals(strTemp)){ //第一次输入
			if(key.equals(".")){
				stringBuffer.append("0");
				stringBuffer.append(key);
				textView.setText(stringBuffer.toString());
			}else if(key.equals("0")){
				stringBuffer.append(key);
				textView.setText(stringBuffer.toString());
			}else if(key.equals("00")){
				stringBuffer.append("0");
				textView.setText(stringBuffer.toString());
			}else {
				stringBuffer.append(key);
				textView.setText(stringBuffer.toString());
			}
			return;
		}
		if(strTemp.contains(".")){ //如包含小数点
			if(key.equals(".")){ //如果再输入.，则不生效
				return;
			}
			// Length minus the point's index is 3 when two decimals exist, e.g. "¥12.34" has
			// length 6 and the point at index 3, so further digits are dropped.
			if(strTemp.length() - strTemp.indexOf(".") == 3){ //如果小数点后面2位，则不生效
				return;
			}
			// With one decimal, "00" adds only one zero, e.g. "¥12.3" becomes "¥12.30".
			if(strTemp.length() - strTemp.indexOf(".") == 2){ // 如果小数点后面1位，且输入00，则加一个0
				if("00".equals(key)){
					stringBuffer.append("0");
					textView.setText(stringBuffer.toString());
					return;
				}
			}
			stringBuffer.append(key);
			textView.setText(stringBuffer.toString());
		}else{
			// "¥" plus seven digits is length 8, so only a point may follow. At length 7, "00"
			// adds one zero so it cannot go past eight.
			if(strTemp.length() == 8){ //如果长度等于于8，则只能后面输入.
				if(key.equals(".")){
					stringBuffer.append(key);
					textView.setText(stringBuffer.toString());
				}
				return;
			}else if(strTemp.length() == 7){
				if("00".equals(key)){
					stringBuffer.append("0");
					textView.setText(stringBuffer.toString());
					return;
				}
			}
			boolean flag = false;
			// A lone leading zero is replaced: "¥0" then "5" gives "¥5", and "¥0" then "00"
			// rebuilds to "¥0". A point keeps the zero and gives "¥0.".
			if("¥0".equals(stringBuffer.toString()) && !".".equals(key)){ //第二次输入开始，如果有零，则重新赋值
				stringBuffer = new StringBuffer();
				stringBuffer.append("¥");
				flag = true;
			}
			if(flag){
				if("00".equals(key)){
					stringBuffer.append("0");
				}else {
					stringBuffer.append(key);
				}
			}else{
				stringBuffer.append(key);
			}
			textView.setText(stringBuffer.toString());
		}
	}

	/**
	 * Has no effect if no key with tag 15 was found during wiring.
	 */
	public void setPayBtnText(String value){
		if(btn_pay != null){
			btn_pay.setText(value);
		}
	}

}
