package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * The "设置收款金额" dialog of the QR-code page: an amount field and 取消 / 确定. The buttons only
 * call the {@link ClickListenerInterface}; the caller reads the amount and closes the dialog.
 */
public class WechatMoneyDialog extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private final String mPrice;
    private EditText mPriceView;
    private ClickListenerInterface mListener;

    /** @param price the amount shown in the field at first ("" for none) */
    public WechatMoneyDialog(Context context, String price) {
        super(context, R.style.LibCustomDialog);
        mPrice = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wechat_money_dialog);
        mPriceView = (EditText) findViewById(R.id.view_wechat_money_price);
        mPriceView.setText(mPrice);
        TextView confirm = (TextView) findViewById(R.id.view_wechat_money_confirm);
        TextView cancel = (TextView) findViewById(R.id.view_wechat_money_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.doConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.doCancel();
                }
            }
        });
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setClicklistener(ClickListenerInterface listener) {
        mListener = listener;
    }

    /** The amount typed, trimmed ("" when none). */
    public String getDealPrice() {
        return mPriceView == null ? "" : mPriceView.getText().toString().trim();
    }

    public void clearDeaPrice() {
        if (mPriceView != null) {
            mPriceView.setText("");
        }
    }
}
