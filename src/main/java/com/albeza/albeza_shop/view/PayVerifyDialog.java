/*
 * Shows a payment verification-code dialog that hides most of the phone number, and hands the code
 * and resend taps to an OnPayListener. Everything is built in the constructor, so the dialog is
 * ready before show(). The confirm button passes the code to the listener, clears it, then closes
 * the dialog. The count-down text only reports taps to the listener; callers reach that view
 * through getTvCountDown to update it.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PayVerifyDialog extends Dialog implements VerifyCodeView.InputCompleteListener, View.OnClickListener {

    private Context context;
    private TextView tvPhone;
    private TextView tvCountDown;
    private VerifyCodeView verifyView;
    private Button btnCancel;
    private Button btnConfirm;

    private String mPhone = "";
    private OnPayListener listener;

    /**
     * Views are inflated here rather than in onCreate, so getTvCountDown returns a live view as
     * soon as the constructor returns.
     */
    public PayVerifyDialog(Context context, String phone, OnPayListener listener) {
        super(context);
        this.context = context;
        mPhone = phone;
        this.listener = listener;
        initView();
    }

    public void initView(){
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pay_verify_dialog);
        // The back key and outside taps cannot close the dialog; only the cancel and confirm
        // buttons dismiss it.
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.getWindow().setBackgroundDrawable(new ColorDrawable());

        // The dialog takes 80% of the screen width, e.g. 1080 px wide gives 864 px.
        attributes.width = (int) (metrics.widthPixels*0.8);

        window.setAttributes(attributes);

        tvPhone=(TextView)findViewById(R.id.tv_phone);

        // Only the last four characters of the phone are shown, e.g. "abcdefgh1234" is shown as
        // 1234; an empty or null phone hides the line.
        if (!TextUtils.isEmpty(mPhone)){
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText("已发送至*"+mPhone.substring(mPhone.length()-4,mPhone.length())+"号码");
        }else{
            tvPhone.setVisibility(View.GONE);
        }

        tvCountDown =(TextView)findViewById(R.id.tv_count_down);
        verifyView =(VerifyCodeView)findViewById(R.id.verify_code);
        btnCancel =(Button)findViewById(R.id.btn_cancel);
        btnConfirm =(Button)findViewById(R.id.btn_confirm);
        verifyView.setInputCompleteListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);
    }

    @Override
    public void inputComplete() {

    }

    @Override
    public void deleteContent() {

    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; all three are wired to this one handler in initView.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // The code is read before clearAllText, because clearing first would pass the
                // listener empty input; the field is then emptied for the next time the dialog is
                // shown.
                listener.inputComplete(verifyView.getTextContent());
                verifyView.clearAllText();
                dismiss();
                break;
            case R.id.tv_count_down:
                // Nothing here starts a timer; the listener decides what to do and can update the
                // text through getTvCountDown.
                listener.countDown();
                break;
        }
        // Runs after the switch, so every click is reported to analytics, whichever view it came
        // from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnPayListener{
        void inputComplete(String content);
        void countDown();
    }

    /**
     * Lets the caller update the count-down text, for example with the seconds left.
     */
    public TextView getTvCountDown(){
        return this.tvCountDown;
    }
}
