/*
 * Shows the account-deletion help screen: the user's masked phone number and a contact button that
 * offers a customer-service number to dial. Pressing the button either shows the bundled default
 * number at once or, when the stored user has a merchant number, first fetches a number from the
 * help API. showHelpDialog stores the chosen number in the phone field. call() later reads that
 * field, so a dialog must have set it before any dial. Dialing is gated on the CALL_PHONE
 * permission. Without it, an explanation dialog offers the system settings page instead of
 * dialing.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class LogoutAccActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.btn_contact)
    Button btnContact;

    /**
     * Number shown in the most recent help dialog; it stays null until showHelpDialog runs, and
     * call() does nothing while it is empty.
     */
    private String phone;

    @Override
    protected void initView() {
        // Fills the logout_phone format string with the stored user's phone after CardTools masks
        // part of it with stars.
        txtPhone.setText(getResources().getString(R.string.logout_phone, CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone())));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logout_acc;
    }

    @Override
    protected void eventOnClick() {

    }

    @OnClick({R.id.btn_contact, R.id.txt_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_contact:
                // Users without a merchant number skip the network request and get the default
                // number directly.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
                    showHelpDialog(null);
                } else {
                    getHelpApi();
                }
                break;
            case R.id.txt_text:
                break;
        }
    }

    private void showHelpDialog(String information){
        CustomDialog builder = new CustomDialog(mContext);
        // An empty or null value, such as a missing Information field from the API, falls back to
        // the lib_phone resource, so phone is never empty after this line.
        phone = TextUtils.isEmpty(information)?getString(R.string.lib_phone):information;
        builder.setTitles("联系我们").setMessage("客服电话:" + phone + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is only checked here, not requested. When it is missing, the user is
                // sent toward the settings screen, and the call is not placed on this tap.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog builder = new CustomDialog(mContext);
                    builder.setCancelable(false);
                    builder.setTitles(getString(R.string.permission_title));
                    builder.setMessage(getString(R.string.permissionfailmsg3));
                    builder.setPositiveButton(getString(R.string.pickerview_submit),new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ForegroundCallbacks' background hint is switched off before handing
                            // the screen to another app's activity; call() and doFailSomething do
                            // the same.
                            ForegroundCallbacks.get().setShowBackgroundHint(false);
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
                }else{
                    call();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    /**
     * 获取客服电话
     * */
    private void getHelpApi() {
        // The progress dialog is dismissed in both onError and onResponse, so every outcome of the
        // request closes it.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The request identifies the user by the phone stored in shared preferences, the same
        // value shown masked in initView.
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // Gson reads only the header to test success. A null header throws and lands
                    // in the catch below, showing the data-exception toast instead of any dialog.
                    if (jsonHeader.getHeader().getSucceed()){
                        JSONObject jsonObject = new JSONObject(response);
                        // The number is read from body.Information; a missing body or key throws
                        // JSONException, which the catch turns into the data-exception toast.
                        String information = jsonObject.getJSONObject("body").getString("Information");
                        showHelpDialog(information);
                    }else {
                        // A non-successful header still lets the user reach support, through the
                        // default number.
                        showHelpDialog(null);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });
    }

    public void call() {
        // Guards against being called before any help dialog has set phone.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // NEW_TASK starts it as a separate task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds a non-cancelable dialog explaining the denied permission. Its settings button opens
     * the system app-details page, and its cancel button only records the click.
     */
    public void doFailSomething() {
        CustomDialog builder = new CustomDialog(mContext);
        builder.setCancelable(false);
        builder.setTitles(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permissionfailmsg3));
        builder.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }
}
