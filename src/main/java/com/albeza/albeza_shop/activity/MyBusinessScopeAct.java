/*
 * Lets the merchant view and change their business scope, which is a merchant type picked from a
 * list the server sends. initView shows the current scope from the bundle and starts getMerType,
 * which fills mAreaBeanList. Tapping the scope text opens a bottom wheel picker. Its endSelect
 * callback records tempMsg and pickedID, and its confirm button copies them into tempID and
 * tempScopeNo and shows the chosen name. The confirm button calls updateMerType only when
 * tempScopeNo is set and differs from the original scopeNo. Both the back key and the title bar's
 * left button ask before leaving.
 */
package com.albeza.albeza_shop.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerTypeInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @Names:MyBusinessScopeAct
 * @Description:经营范围
 */
public class MyBusinessScopeAct extends BaseActivity implements View.OnClickListener {

    TitleBar mTitlebar;
    TextView txtScope;
    Button btnConfirm;
    TextView txtHint;

    /**
     * Display name of the current scope, taken from the bundle and shown underlined until a new
     * choice is confirmed.
     */
    String scope = "";
    /**
     * Original scope number, compared with tempScopeNo to decide whether an update request is
     * needed at all.
     */
    String scopeNo = "";
    String defaultScopeExplain = "";
    /**
     * Name picked during the current popup opening. showAreaPopup resets it to "", so an empty
     * value at confirm time means the wheel was not moved.
     */
    String tempMsg = "";
    /**
     * Index into mAreaBeanList of the confirmed choice; updateMerType reads the type number at
     * this index.
     */
    int tempID = 0;
    // Wheel position chosen during the current opening, applied only when the picker is confirmed.
    int pickedID = 0;
    /**
     * Stays "" until the picker is confirmed at least once, which is how the confirm button tells
     * "no change" apart.
     */
    String tempScopeNo = "";

    boolean hasUpdate = false;

    /**
     * Rebuilt on every showAreaPopup call; cancel and confirm dismiss whichever instance is
     * current.
     */
    private CommonPopupWindow areaPopupWindow;
    // 经营范围信息
    private List<MerTypeInfo.BodyBean> mAreaBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_scope;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtScope = (TextView) getViewById(R.id.tv_scope);
        txtHint = (TextView)getViewById(R.id.txt_save_hint);
        btnConfirm = (Button)getViewById(R.id.btn_confirm_update);
        // If a key is missing, getString gives null, and the concatenation on the text line below
        // would then show the text "null".
        scope = bundle.getString("scope");
        scopeNo = bundle.getString("scopeNo");
        defaultScopeExplain = bundle.getString("defaultScopeExplain");
        txtScope.setText(Html.fromHtml("<u>" + scope + "</u>"));

        // Loads the type list as soon as the screen opens, so the first tap on the scope text can
        // usually open the picker directly.
        getMerType();
    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);
        txtScope.setOnClickListener(this);

        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scope:
                // An empty list means the load has not finished or has failed. The tap then only
                // starts a reload, and the user has to tap again once it succeeds.
                if (mAreaBeanList.size() == 0) {
                    getMerType();
                } else {
                    showAreaPopup();
                }
                break;

            case R.id.btn_confirm_update:
                // Nothing was confirmed in the picker, so the screen closes without sending a
                // request.
                if (TextUtils.isEmpty(tempScopeNo)) {
                    finish();
                } else if (TextUtils.equals(tempScopeNo, scopeNo)) {
                    finish();
                } else {
                    updateMerType();
                }
                break;

            // The popup's cancel and confirm views use this activity as their listener, so they
            // arrive here by id; cancel only closes the popup and keeps the previous choice.
            case R.id.tv_cancel:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                // 如果没有任何改动，显示第一项
                if (TextUtils.isEmpty(tempMsg)) {
                    tempMsg = mAreaBeanList.get(0).getAcqMerchantTypeName();
                    tempScopeNo = mAreaBeanList.get(0).getAcqMerchantTypeNo();
                    tempID = 0;
                } else {
                    // Uses the index from the last endSelect. For example, scrolling to the third
                    // entry gives pickedID 2, so tempScopeNo becomes mAreaBeanList.get(2)'s type
                    // number.
                    tempID = pickedID;
                    tempScopeNo = mAreaBeanList.get(tempID).getAcqMerchantTypeNo();
                }
                txtScope.setText(Html.fromHtml("<u>" +  tempMsg + "</u>"));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only if the dialog's
        // positive button is pressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button finishes without saving any confirmed pick; the negative button does
     * nothing and leaves the screen as it was.
     */
    private void showBackDialog()
    {
        CommomDialog dialog = CommomDialog.with(mContext);
        dialog.setTitle("温馨提示");
        dialog.setMessage("是否放弃变更");
        dialog.setPositiveButton("确定");
        dialog.setNegativeButton("取消");
        dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                finish();
            }

            @Override
            public void onNegativeClick(View v) {

            }
        });
        dialog.show();
    }

    // ==========================private method===========================
    /**
     * 选择经营范围
     */
    private void showAreaPopup() {
        if (mAreaBeanList == null || mAreaBeanList.isEmpty()) {
            return;
        }
        // Builds the wheel's labels in list order, so a wheel index maps directly to the same
        // index in mAreaBeanList.
        int size = mAreaBeanList.size();
        final List<String> popupItemNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getAcqMerchantTypeName());
        }
        // Clears the previous opening's name so the tv_confirm branch can detect an unmoved wheel.
        tempMsg = "";
        areaPopupWindow = CommonPopupWindow.with(mContext).setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {

                        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView tv_popuTitle = (TextView) view.findViewById(R.id.tv_poputitle);
                        tv_popuTitle.setText("请选择经营范围");
                        TextView tv_Confirm = (TextView) view.findViewById(R.id.tv_confirm);
                        ScrollerNumberPicker jobSpinner = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        jobSpinner.setData(popupItemNames);
                        // Starts at the first entry every time, not at the current scope, which
                        // matches the index-0 fallback in the tv_confirm branch.
                        jobSpinner.setDefault(0);

                        tv_cancel.setOnClickListener(MyBusinessScopeAct.this);
                        tv_Confirm.setOnClickListener(MyBusinessScopeAct.this);
                        jobSpinner.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {


                            @Override
                            public void endSelect(int id, final String text) {
                                tempMsg = text;
                                // Saved apart from tempID so that cancelling the popup leaves the
                                // already confirmed index unchanged.
                                pickedID = id;
                            }

                            @Override
                            public void selecting(int id, String text) {

                            }
                        });
                    }
                }).setOutsideTouchable(true)
                .create();
        // Shows the popup across the bottom of the screen, using the title bar only as the window
        // anchor.
        areaPopupWindow.showAtLocation(mTitlebar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 获取经营范围信息
     */
    private void getMerType() {
        // Posts the merchant number and, on success, replaces mAreaBeanList with the response
        // body. A failed header or a parse error only shows a toast and leaves the list as it was.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerType, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                try {
                    MerTypeInfo merTypeInfo = new Gson().fromJson(response,MerTypeInfo.class);
                    if (merTypeInfo.getHeader().isSucceed()){
                        mAreaBeanList = merTypeInfo.getBody();
                    }else {
                        showToast(merTypeInfo.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getMerType);
    }


    /**
     * 更新经营范围
     */
    private void updateMerType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // This sends the type at tempID, which equals tempScopeNo as set when the picker is
        // confirmed.
        params.put("acqMerchantTypeNo",mAreaBeanList.get(tempID).getAcqMerchantTypeNo());
        // A missing intentFlag counts as "MyBusinessNewAddressAct". That value sends isTimes "0",
        // and any other flag sends "1".
        String tag = bundle.getString("intentFlag","MyBusinessNewAddressAct");
        if (TextUtils.equals(tag,"MyBusinessNewAddressAct"))
            params.put("isTimes", "0");
        else
            params.put("isTimes", "1");
        OkHttpClientManager.postAsyn(ApiUtil.updateMerType, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("updateMerType : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response,JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // Closes only when the server confirms the change; on failure the screen
                        // stays open with the pick intact, so the user can press confirm again.
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerType);
    }
}
