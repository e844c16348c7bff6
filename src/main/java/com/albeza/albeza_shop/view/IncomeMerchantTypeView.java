/*
 * A popup that lets the user pick one of three merchant types. A choice stores a numeric code and
 * a Chinese name, reports both through OnAreaSelectedListener, and then closes the popup. Tapping
 * the cancel area only closes it. The static setBackgroundAlpha lets a caller dim the host
 * activity's window while the popup is shown, and restore it afterwards. The listener must be set
 * before a type is tapped, because onClick calls it without a null check.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.log.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 商户类型选择视图
 */

public class IncomeMerchantTypeView extends PopupWindow implements View.OnClickListener {

    private OnAreaSelectedListener listener;
    private Context mContext;
    private View view;
    /**
     * Set to 1, 2 or 3 for the small-micro, individual and enterprise choices. It stays 0 until a
     * choice is made.
     */
    private int mType;//商户类型
    private String mTypeName;

    private LinearLayout ll_income_small_merchant;
    private LinearLayout ll_income_personal_merchant;
    private LinearLayout ll_income_enter_merchant;

    private TextView tv_merchanttype_dimiss;
    private RelativeLayout rl_tvdismiss;

    public IncomeMerchantTypeView(Context context) {
        this.mContext = context;
        init();
        setWidget();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.view_income_merchantype_popupview, null);
        setContentView(view);
        // An ARGB colour: translucent black with alpha 0xb2, which is 178 of 255 or about 70
        // percent opacity. It fills the popup behind its content.
        setBackgroundDrawable(new ColorDrawable(0xb2000000));
        ll_income_small_merchant = (LinearLayout) view.findViewById(R.id.ll_income_small_merchant);//小微商户
        ll_income_personal_merchant = (LinearLayout) view.findViewById(R.id.ll_income_personal_merchant);//个体商户
        ll_income_enter_merchant = (LinearLayout) view.findViewById(R.id.ll_income_enter_merchant);//企业商户
        tv_merchanttype_dimiss = (TextView) view.findViewById(R.id.tv_merchanttype_dimiss);//商家进件界面弹窗框--下面的取消按钮
        rl_tvdismiss = (RelativeLayout) view.findViewById(R.id.rl_tvdismiss);//弹窗取消选择
    }

    private void setWidget() {
        ll_income_small_merchant.setOnClickListener(this);//小微商户
        ll_income_personal_merchant.setOnClickListener(this);//个体商户
        ll_income_enter_merchant.setOnClickListener(this);//企业商户
        rl_tvdismiss.setOnClickListener(this);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAreaSelectedListener {
        void onSelected(int mType, String typeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_income_small_merchant://小微商户
                mType = 1;
                mTypeName = "小微商户";
                // The listener receives the choice while the popup is still showing, and only then
                // is it dismissed.
                listener.onSelected(1, "小微商户");
                dismiss();
                break;

            case R.id.ll_income_personal_merchant://个体商户
                mType = 2;
                mTypeName = "个体商户";
                listener.onSelected(2, "个体商户");
                dismiss();
                break;

            case R.id.ll_income_enter_merchant://企业商户
                mType = 3;
                mTypeName = "企业商户";
                listener.onSelected(3, "企业商户");
                dismiss();
                break;
            case R.id.rl_tvdismiss://关闭弹窗
                LogUtils.d("test", "-关闭了弹窗");
                dismiss();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void dismiss() {
        // The isShowing guard means a second dismiss call, for example from a late click, does
        // nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }


    /**
     * 外部调用设置activity的背景透明
     *
     * @param bgAlpha 背景透明度
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // The window's layout params are edited and then written back through setAttributes at the
        // end. The edits only take effect once written back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1 clears the dim flag. For example, 0.5 sets alpha 0.5 and adds
        // FLAG_DIM_BEHIND, and a later call with 1 restores full opacity and removes the flag.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

}
