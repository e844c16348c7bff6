/*
 * A filter screen for a record list. The int extra "tag" picks the transaction filter (0) or the
 * dz filter (1). The user sets a start and end time and picks at most one option in each group of
 * text buttons, and confirming returns the choices as string extras with RESULT_OK. Each option's
 * selected state lives in the TextView's selected flag, and the code sent back for it is the
 * view's tag. On confirm, checkDate must run first because it both checks the range and fills
 * longStartTime and longEndTime, which are then written into the result.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.TextPopupWindow;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A single onClick handles every option button plus the confirm and clear buttons, using the view
 * id to find the group and index.
 */
public class RecordDateActivity extends BaseActivity implements View.OnClickListener {

    TitleBar titleBar;
    TextView tv_startTime, tv_endTime;

    private LinearLayout ll_trans;
    private LinearLayout ll_dz;
    /**
     * Each group array keeps its options in layout order, while each view's tag holds the code
     * returned for it; onClick passes array positions, never tags.
     */
    private TextView[] tv_payMents;

    private TextView[] tv_transMethod;
    private TextView[] tv_jsStatus;
    private TextView[] tv_dzMethod;
// 0：交易筛选，1：dz筛选
    int TAG;

    /**
     * Set only inside checkDate; an empty time field gives 0.
     */
    long longStartTime;
    long longEndTime;
    String initDateTime;

    /**
     * Holds the type_id of the last item tapped in either popup; the "全部" item gives "0".
     */
    String type_id = "0";

    private CheckBox cb_insurance_yes,cb_insurance_no;
    private String isZjxQueryTypeValue = "2";		//查询标识，0:cb_insurance_no选中，1：cb_insurance_yes选中，2：全部
    private LinearLayout ll_zjx_filter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_date;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the transaction filter is shown.
        TAG = intent.getIntExtra("tag", 0);

        titleBar = ((TitleBar) (getViewById(R.id.title_bar)));
        // The right title text acts as the close control; its listener below finishes the screen.
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("收起");
        ll_trans = ((LinearLayout) getViewById(R.id.ll_trans));
        ll_dz = ((LinearLayout) getViewById(R.id.ll_dz));

        tv_startTime = ((TextView) getViewById(R.id.tv_start_time));
        tv_endTime = ((TextView) getViewById(R.id.tv_end_time));


        cb_insurance_yes = ((CheckBox) getViewById(R.id.cb_insurance_yes));
        cb_insurance_no = ((CheckBox) getViewById(R.id.cb_insurance_no));
        ll_zjx_filter = ((LinearLayout) getViewById(R.id.ll_zjx_filter));

        tv_payMents = new TextView[2];
        tv_payMents[0] = ((TextView) getViewById(R.id.tv_t0));
        tv_payMents[0].setTag(0);
        tv_payMents[1] = ((TextView) getViewById(R.id.tv_t1));
        tv_payMents[1].setTag(1);

        // Position and tag differ here: for example index 1 (wechat) returns "3" and index 3
        // (yl_qrcode) returns "5", while index 4 (quick) returns "4".
        tv_transMethod = new TextView[5];
        tv_transMethod[0] = ((TextView) getViewById(R.id.tv_swipe));
        tv_transMethod[0].setTag(1);
        tv_transMethod[1] = ((TextView) getViewById(R.id.tv_wechat));
        tv_transMethod[1].setTag(3);
        tv_transMethod[2] = ((TextView) getViewById(R.id.tv_alipay));
        tv_transMethod[2].setTag(2);
        tv_transMethod[3] = ((TextView) getViewById(R.id.tv_yl_qrcode));
        tv_transMethod[3].setTag(5);
        tv_transMethod[4] = ((TextView) getViewById(R.id.tv_quick));
        tv_transMethod[4].setTag(4);

        // Tags again differ from positions: index 0 returns "2" and index 2 returns "4".
        tv_jsStatus = new TextView[4];
        tv_jsStatus[0] = ((TextView) getViewById(R.id.tv_js_ing));
        tv_jsStatus[0].setTag(2);
        tv_jsStatus[1] = ((TextView) getViewById(R.id.tv_no_js));
        tv_jsStatus[1].setTag(0);
        tv_jsStatus[2] = ((TextView) getViewById(R.id.tv_t1_js));
        tv_jsStatus[2].setTag(4);
        tv_jsStatus[3] = ((TextView) getViewById(R.id.tv_js_succ));
        tv_jsStatus[3].setTag(1);

        tv_dzMethod = new TextView[3];
        tv_dzMethod[0] = ((TextView) getViewById(R.id.tv_t0_dz));
        tv_dzMethod[0].setTag(1);
        tv_dzMethod[1] = ((TextView) getViewById(R.id.tv_t1_dz));
        tv_dzMethod[1].setTag(3);
        tv_dzMethod[2] = ((TextView) getViewById(R.id.tv_tx));
        tv_dzMethod[2].setTag(2);


        // Any TAG other than 0 or 1 leaves the layouts with their inflated visibility.
        if (TAG == 0) {
            ll_trans.setVisibility(View.VISIBLE);
            ll_dz.setVisibility(View.GONE);
            
            ll_zjx_filter.setVisibility(View.VISIBLE);	//zjx过滤控件显示
            
        } else if (TAG == 1) {
            ll_trans.setVisibility(View.GONE);
            ll_dz.setVisibility(View.VISIBLE);
            ll_zjx_filter.setVisibility(View.GONE);
        }

    }

    @Override
    protected void eventOnClick() {
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sets no result, so the caller receives RESULT_CANCELED and none of
                // the filter extras.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setOnclick(tv_payMents);
        setOnclick(tv_transMethod);
        setOnclick(tv_jsStatus);
        setOnclick(tv_dzMethod);
        setViewOnclickListener(R.id.btn_confirm, this);
        setViewOnclickListener(R.id.btn_clear_all, this);
    
        // Checking one box unchecks the other, so at most one is ever checked. Unchecking leaves
        // isZjxQueryTypeValue unchanged, which is why getIsZjxQueryTypeValue rebuilds the value
        // from the boxes on confirm.
        cb_insurance_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    			if(isChecked){
    				cb_insurance_no.setChecked(false);
    				isZjxQueryTypeValue = "1";
    			}
    			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    		}
    	});
    	
    	cb_insurance_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    			if(isChecked){
    				cb_insurance_yes.setChecked(false);
    				isZjxQueryTypeValue = "0";
    			}
    			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    		}
    	});
    
    
    }


    /**
     * Builds a local date-time text from the current Calendar. The month is Calendar's zero-based
     * month plus one, and no field is zero-padded, so minute 5 prints as "5" rather than "05".
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        initDateTime = c.get(Calendar.YEAR) + "年" +
                (c.get(Calendar.MONTH) + 1) + "月" +
                c.get(Calendar.DAY_OF_MONTH) + "日 " +
                c.get(Calendar.HOUR_OF_DAY) + ":" +
                c.get(Calendar.MINUTE);
    }

    /**
     * Shows five fixed items. Tapping one stores its type_id string; for example position 2 stores
     * "1,1".
     */
    private void showPayMethodPopup(View view) {

        final List<PopupItemInfo> popupItemInfos = new ArrayList<>();
        PopupItemInfo info = new PopupItemInfo();
        info.setName("全部");
        info.setType_id("0");
        popupItemInfos.add(info);

        info = new PopupItemInfo();
        info.setType_id("1,0");
        info.setName("刷卡即时出款");
        popupItemInfos.add(info);

        info = new PopupItemInfo();
        info.setType_id("1,1");
        info.setName("刷卡普通出款");
        popupItemInfos.add(info);

        info = new PopupItemInfo();
        info.setType_id("3,0");
        info.setName("微信即时出款");
        popupItemInfos.add(info);

        info = new PopupItemInfo();
        info.setType_id("3,1");
        info.setName("微信普通出款");
        popupItemInfos.add(info);

        final TextPopupWindow pop = new TextPopupWindow(mContext, popupItemInfos);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                pop.dismiss();
                // The position indexes the same list the popup was built from, so each row maps to
                // the item at that position.
                type_id = popupItemInfos.get(position).getType_id();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        pop.showView(view, 1);

    }


    /**
     * Same flow with three items; position 2 stores "3,0".
     */
    private void showSettleMethodPopup(View view) {

        final List<PopupItemInfo> popupItemInfos = new ArrayList<>();
        PopupItemInfo info = new PopupItemInfo();
        info.setName("全部");
        info.setType_id("0");
        popupItemInfos.add(info);

        info = new PopupItemInfo();
        info.setType_id("1,0");
        info.setName("刷卡即时出款");
        popupItemInfos.add(info);


        info = new PopupItemInfo();
        info.setType_id("3,0");
        info.setName("微信即时出款");
        popupItemInfos.add(info);

        final TextPopupWindow pop = new TextPopupWindow(mContext, popupItemInfos);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                pop.dismiss();
                type_id = popupItemInfos.get(position).getType_id();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        pop.showView(view, 1);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_start_time:
                // checkDate later parses this text with the pattern "yyyy-MM-dd HH:mm", so the
                // picker must write text in that form.
                DateUtils.newDateTimePicker(mContext, tv_startTime, 2);
                break;
            case R.id.tv_end_time:
                DateUtils.newDateTimePicker(mContext, tv_endTime, 2);
                break;
            case R.id.tv_t0:
                // Tapping an option that is already selected deselects it, so a group can end up
                // with nothing chosen.
                changeTXStatus(tv_payMents, 0);
                break;
            case R.id.tv_t1:
                changeTXStatus(tv_payMents, 1);
                break;
            case R.id.tv_swipe:
                changeTXStatus(tv_transMethod, 0);
                break;
            case R.id.tv_wechat:
                changeTXStatus(tv_transMethod, 1);
                break;
            case R.id.tv_alipay:
                changeTXStatus(tv_transMethod, 2);
                break;
            case R.id.tv_quick:
                changeTXStatus(tv_transMethod, 4);
                break;
            case R.id.tv_yl_qrcode:
                changeTXStatus(tv_transMethod, 3);
                break;
            case R.id.tv_js_ing:
                changeTXStatus(tv_jsStatus, 0);
                break;
            case R.id.tv_no_js:
                changeTXStatus(tv_jsStatus, 1);
                break;
            case R.id.tv_js_succ:
                changeTXStatus(tv_jsStatus, 3);
                break;
            case R.id.tv_t1_js:
                changeTXStatus(tv_jsStatus, 2);
                break;
            case R.id.tv_t0_dz:
                changeTXStatus(tv_dzMethod, 0);
                break;
            case R.id.tv_t1_dz:
                changeTXStatus(tv_dzMethod, 1);
                break;
            case R.id.tv_tx:
                changeTXStatus(tv_dzMethod, 2);
                break;
            case R.id.btn_clear_all:
                tv_startTime.setText("");
                tv_endTime.setText("");

                // -1 matches no index, so every option in each group is deselected.
                changeTXStatus(tv_jsStatus, -1);
                changeTXStatus(tv_payMents, -1);
                changeTXStatus(tv_transMethod, -1);
                changeTXStatus(tv_dzMethod, -1);
                
                ClearCheckBox();
                break;
            case R.id.btn_confirm:
                // A false result keeps the screen open and shows the toast below.
                if (checkDate()) {

      
                	Intent intent = new Intent();
                    if (TAG == 0) { // 交易
                        // Each group sends its selected view's tag as a string, or "" when nothing
                        // in the group is selected.
                        intent.putExtra("payment_type", getTextViewTag(tv_payMents)); //0,1
                        intent.putExtra("trans_type", getTextViewTag(tv_transMethod));//1,3,2,5,4
                        intent.putExtra("payment_status", getTextViewTag(tv_jsStatus));//2,0,4,1
                        // Sends "0" when the no box is checked, "1" when the yes box is checked,
                        // or "2" when neither is.
                        intent.putExtra("ZJX_QUERY_FLAG_KEY", getIsZjxQueryTypeValue()); //0,1,2
                    } else if (TAG == 1) {
                        intent.putExtra("dz_type", getTextViewTag(tv_dzMethod));//1,3,2
                    }

                    if (TextUtils.isEmpty(tv_startTime.getText().toString())) {
                        // An empty field sends "" rather than the 0 that checkDate stored.
                        intent.putExtra("startDate", "");
                    } else {
                        intent.putExtra("startDate", longStartTime + "");
                    }

                    if (TextUtils.isEmpty(tv_endTime.getText().toString())) {
                        intent.putExtra("endDate", "");
                    } else {
                        intent.putExtra("endDate", longEndTime + "");
                    }

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("开始时间不能大于结束时间");
                }

                break;
        }
        // Runs for every click after the switch, including confirm after finish has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    
    }

    /**
     * Parses both fields and checks that start is not after end, with equal times passing. An
     * empty field counts as 0, so an empty start always passes. A filled start with an empty end
     * fails whenever the start parses above 0, because it is then compared against 0.
     */
    private boolean checkDate() {

        String startDate = tv_startTime.getText().toString().trim();
        String endDate = tv_endTime.getText().toString().trim();

        if (TextUtils.isEmpty(startDate)) {
            longStartTime = 0;
        } else {
            longStartTime = TimeUtil.stringToLong(startDate, "yyyy-MM-dd HH:mm");
        }

        if (TextUtils.isEmpty(endDate)) {
            longEndTime = 0;
        } else {
            longEndTime = TimeUtil.stringToLong(endDate, "yyyy-MM-dd HH:mm");
        }

        if (longStartTime > longEndTime) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Works like a radio group that can be cleared. The tapped index flips between selected and
     * not, and every other view is deselected and restyled, so at most one view per group stays
     * selected.
     */
    private void changeTXStatus(TextView[] tv_sels, int index) {
        for (int i = 0; i < tv_sels.length; i++) {
            if (i == index) {
                if (tv_sels[i].isSelected()) {
                    tv_sels[i].setSelected(false);
                    unSetDrawableLeft(tv_sels[i]);
                } else {
                    tv_sels[i].setSelected(true);
                    setDrawableLeft(tv_sels[i]);
                }
            } else {
                tv_sels[i].setSelected(false);
                unSetDrawableLeft(tv_sels[i]);
            }
        }
    }


    private void setOnclick(TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setOnClickListener(this);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first; without this the tick would not appear at its intended size.
     */
    private void setDrawableLeft(final TextView tv) {
        Drawable drawableLeft = mContext.getResources().getDrawable(
                R.drawable.tick);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        tv.setCompoundDrawables(drawableLeft, null, null, null);
        // White text marks the selected state; unSetDrawableLeft restores the normal style.
        tv.setTextColor(getResources().getColor(R.color.white));
    }

    private void unSetDrawableLeft(final TextView tv) {
        // Restores the normal text style and the background selector, undoing setDrawableLeft.
        tv.setCompoundDrawables(null, null, null, null);
        tv.setTextAppearance(mContext, R.style.status_style);
        tv.setBackgroundResource(R.drawable.tx_status_selector);
    }


    /**
     * Returns the last selected view's tag as text, for example "3" for the selected wechat view,
     * or "" if none is selected. Since changeTXStatus keeps at most one selected, this is that one
     * view's tag.
     */
    private String getTextViewTag(TextView... tvs) {

        String tag = "";
        for (TextView tv : tvs) {
            if (tv.isSelected()) {
                tag = tv.getTag() + "";
            }
        }

        return tag;
    }

    /**
     * Every exit, whether by close or confirm, leaves with the top-in/top-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);

    }
    
    
    /**
     * Reads the current box states rather than trusting the stored field, so a box that was later
     * unchecked falls back to "2". The no box is checked first, though the listeners keep both
     * from being checked at once.
     */
    protected String getIsZjxQueryTypeValue(){
    	if(cb_insurance_no.isChecked()){
    		isZjxQueryTypeValue = "0";
    	}else if(cb_insurance_yes.isChecked()){
    		isZjxQueryTypeValue = "1";
    	}else {
			isZjxQueryTypeValue = "2";
		}
    	
    	return isZjxQueryTypeValue;
    }
    
    
    /**
     * Unchecking fires the listeners with isChecked false, which only records tracking and leaves
     * the stored value as it was.
     */
    protected void ClearCheckBox(){
    	cb_insurance_yes.setChecked(false);
    	cb_insurance_no.setChecked(false);
    	
    }
    
}
