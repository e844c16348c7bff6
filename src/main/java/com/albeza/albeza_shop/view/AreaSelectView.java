/*
 * Full-screen popup that wraps a CityPicker with cancel, confirm and a title. The constructor
 * inflates the layout and wires the clicks. A tap on the backdrop layout or on cancel dismisses
 * the popup. Confirm passes the picker's city string to the listener but leaves the popup open for
 * the caller to close. The getters read the picker's current selection. The static
 * setBackgroundAlpha dims the host activity window independently of the popup.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AreaSelectView extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private TextView cancel,titleTv;
    private TextView confirm;
    private View view;
    private View viewLayout;
    private CityPicker cityPicker;
    private OnAreaSelectedListener listener;
    public AreaSelectView(Context mContext) {
        this.mContext=mContext;
        init();
        setWidget();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.custom_area_select_view, null);
        setContentView(view);
        // The focusable popup takes input focus from the window beneath it.
        setFocusable(true);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // The ARGB value 0xb2000000 is black at alpha 0xb2 (178 of 255), roughly a 70% opaque
        // backdrop.
        setBackgroundDrawable(new ColorDrawable(0xb2000000));
        cityPicker=(CityPicker)view.findViewById(R.id.citypicker);
        cancel=(TextView)view.findViewById(R.id.tv_cancel);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        confirm=(TextView) view.findViewById(R.id.tv_confirm);
        viewLayout=view.findViewById(R.id.layout);
    }

    private void setWidget( ) {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        viewLayout.setOnClickListener(this);
    }
    public void setOnAreaSelectedListener(OnAreaSelectedListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_confirm:
                // Without a listener, confirm does nothing and the popup stays open.
                if(listener!=null)
                    listener.onSelected(cityPicker.getCity_string());
                break;
            default:
                break;
        }
        // Every click is reported, including ids that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnAreaSelectedListener{
       void onSelected(String result);
    }

    public String getCitySelected(){
        return cityPicker.getCitySelected();
    }

    @Override
    public void dismiss(){
        // super.dismiss() is called only while the popup is showing, so repeated dismiss calls are
        // harmless.
        if(isShowing()){
            super.dismiss();
        }
    }

    /**
     * 设置屏幕透明度
     * @param activity
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1 clears the dim flag. For example, 0.5f adds FLAG_DIM_BEHIND and
        // half-fades the window.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public String getProvinceSelected(){
       return cityPicker.getProvinceSelected();
    }

    public void setShowArea(boolean isAreaShow){
        cityPicker.isAreaShow(isAreaShow);
    }


    public String getAreaSelected(){
        return cityPicker.getAreaSelected();
    }

    public void setTitle(boolean isShow, String title) {
        // The text is set even when the title is hidden.
        titleTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        titleTv.setText(title);
    }

}
