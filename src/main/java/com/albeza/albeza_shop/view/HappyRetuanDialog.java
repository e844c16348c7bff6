/*
 * A styled confirmation dialog with content text, an agreement checkbox, a clickable agreement
 * label and confirm and cancel buttons. The three taps go through one onClick to a
 * ClickListenerInterface. The checkbox state is copied into isCheck, and confirm only reaches
 * doConfirm while that state is checked; otherwise it shows a toast asking the user to accept the
 * activity agreement. The agreement texts can be replaced through setters. setClicklistener must
 * be called before any tap, since onClick calls the interface without a null check.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * <公共的dialog样式  的 使用>
 */
public class HappyRetuanDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button cancleBtn;
    private Button confirmBtn;
    private TextView contentTv;
    private TextView selectAgreeTv;
    private TextView agreeTv;
    private CheckBox checkBox;
    private ClickListenerInterface clickListenerInterface;
    /**
     * Starts true, so confirm works until the checkbox reports an unchecked state through
     * onCheckedChanged.
     */
    private boolean isCheck = true;

    public interface ClickListenerInterface {

        void doCancel();

        void doConfirm();

        void doAgree();
    }

    public HappyRetuanDialog(Context context) {
        // The layout is inflated and wired in the constructor, so the setters below can be used
        // before show.
        super(context, R.style.dialog_sign_style);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {

        setContentView(R.layout.dialog_happyreturns);

        checkBox = (CheckBox) findViewById(R.id.cb_happy_agreement);
        contentTv = (TextView) findViewById(R.id.tv_happy_dialog_content);
        // This label only receives text through setSelectAgreeTv and gets no click listener.
        // agreeTv is the clickable one.
        selectAgreeTv = (TextView) findViewById(R.id.tv_select_agreement);
        agreeTv = (TextView) findViewById(R.id.tv_agreement);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        cancleBtn = (Button) findViewById(R.id.btn_cancle);

        checkBox.setOnCheckedChangeListener(this);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
    }

    /**
     * 复选框的监听事件
     *
     * @param checkBox
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        isCheck = isChecked;
        SensorsDataAutoTrackHelper.trackViewOnClick(checkBox);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Returns before the common tracking call at the bottom, so the click is tracked
                // here to keep one tracking call per click.
                if (!isCheck) {
                    Toast.makeText(getContext(), "请勾选同意《欢乐返活动用户协议》", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                clickListenerInterface.doConfirm();
                break;
            // Cancel and agreement taps do not depend on the checkbox.
            case R.id.btn_cancle:
                clickListenerInterface.doCancel();//取消
                break;
            case R.id.tv_agreement:
                clickListenerInterface.doAgree();//协议
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setSelectAgreeTv(String selectAgree) {
        selectAgreeTv.setText(selectAgree);
    }

    /**
     * Changes the text of the label whose taps call doAgree.
     */
    public void setAgreeTv(String agree) {
        agreeTv.setText(agree);
    }

}
