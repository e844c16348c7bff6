/*
 * A bottom popup that shows a withdrawal amount, collects the payment password in a grid input,
 * and submits the withdrawal once the grid is full. txCommitValApi encrypts the password with
 * EncRSA, adds the user fields from stored UserData and the amount, and posts to
 * ApiUtil.tx_commit_url behind a modal progress dialog. On success the popup swaps the password
 * panel for a success panel, and after one second it opens TXRecordActivity and finishes the host
 * activity. Failures show toasts. The context must be an Activity, since it is cast for the
 * keyboard and the window alpha.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.TXRecordActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.OfoKeyboard;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayPwdView {

    /**
     * Created the first time it is shown and reused after that.
     */
    protected CustomDialog progressDialog;

    private Context mContext;
    private PopupWindow window;

    private TextView tv_money;
    private LinearLayout ll_payPwd,ll_succeed;
    private ImageView iv_cancel;
    private String money;
    private GridPasswordView passwordView;

    /**
     * money is shown with a "元" suffix and sent unchanged as the amount parameter.
     */
    public PayPwdView(Context context, String money) {
        this.mContext = context;

        this.money = money;
        View view = View.inflate(context, R.layout.popup_pay_pwd, null);

        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        ll_payPwd = (LinearLayout) view.findViewById(R.id.ll_pay_pwd);
        ll_succeed = (LinearLayout) view.findViewById(R.id.ll_succeed);
        this.passwordView = (GridPasswordView) view.findViewById(R.id.pswView);

        window = new PopupWindow(context);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        // Focusable so the popup's content, including the password grid, can take key input.
        window.setFocusable(true);
        window.setContentView(view);

        setWidget();

    }


    private void setWidget() {
        tv_money.setText(money+"元");

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
                // Fires each time the grid reaches its maximum length, so every full entry sends
                // one request.
                txCommitValApi(psw);
            }
            @Override
            public void onChanged(String psw) {

            }
        });

        // Attaches the library keyboard to the grid; the cast fails unless the context is an
        // Activity.
        OfoKeyboard ofoKeyboard = new OfoKeyboard((Activity) mContext);
        ofoKeyboard.attachTo(passwordView, true);

        // On dismiss, sets the host window's alpha back to 1, undoing any dimming a caller applied
        // when showing the popup.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });

    }

    public void show(View parent) {//将popupwindow显示在activity上
        // Bottom of the parent's window with zero offsets; parent only supplies the window to
        // attach to.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        window.update();

    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * 提现提交
     */
    private void txCommitValApi(String pwd) {
        // The dialog is shown before encryption, so the encryption-failure path must dismiss it
        // again before returning.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        try {
            params.put("password", EncRSA.EncPass(pwd));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "加密出错", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            return;
        }
        // Reads the stored user data once for each field.
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("amount", money);
        // The URL is also passed as the request tag, matching the cancel in the progress dialog's
        // dismiss listener.
        OkHttpClientManager.postAsyn(ApiUtil.tx_commit_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request arg0, Exception arg1) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("txCommitApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The header's succeed flag decides the outcome. A response that fails to
                    // parse or lacks a header throws into the catch, which shows a generic toast.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        Toast.makeText(mContext, jsonHeader.getHeader().getErrMsg(),Toast.LENGTH_LONG).show();
                    } else {
                        ll_payPwd.setVisibility(View.GONE);
                        ll_succeed.setVisibility(View.VISIBLE);
                        // One-shot timer that cancels itself when it fires; the 1000 ms delay
                        // keeps the success panel visible before the host is replaced.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Intent intent = new Intent(mContext, TXRecordActivity.class);
                                mContext.startActivity(intent);
                                ((Activity) mContext).finish();
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getString(R.string.exception_getdata),Toast.LENGTH_LONG).show();
                }
            }
        }, ApiUtil.tx_commit_url);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
            progressDialog.setCancelable(false);
            // Any dismissal, including the normal one after a response, cancels requests tagged
            // with the commit URL.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    OkHttpClientManager.cancel(ApiUtil.tx_commit_url);
                }
            });
        }
        progressDialog.show();

    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
