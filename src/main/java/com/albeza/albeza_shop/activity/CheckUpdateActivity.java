/*
 * Lets the user check for a new app version by hand. The button posts to the public-data endpoint,
 * and a successful reply fills AppUpdateUtil's static fields, sets the RSA login key and stores
 * the decrypted host map. When downFlag is non-empty and not "0", AppUpdateUtil shows its update
 * dialog, whose confirm action calls reqPermissions; otherwise a toast is shown. Downloading needs
 * both external-storage permissions: if they are held the file downloads at once. If not, a dialog
 * requests them through PermissionGen with request code 100, whose success handler downloads and
 * whose fail handler offers the system settings page.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckUpdateActivity extends BaseActivity {


    private Button btn_next;
    TextView      tv_version;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_update;
    }

    /**
     * Storage permissions needed before AppUpdateUtil.downFile runs; checked with EasyPermissions
     * and requested with PermissionGen.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    @Override
    protected void initView() {
        tv_version = getViewById(R.id.tv_version);
        // Fills the version_text format string with the version name from ConfigPorperties.
        tv_version.setText(String.format(getString(R.string.version_text),ConfigPorperties.getInstance().getVersionName()));
        btn_next = getViewById(R.id.btn_next);
    }

    @Override
    protected void eventOnClick() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPubDataApi();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * 获取公钥等公共数据
     */
    private void getPubDataApi() {
        Map<String, String> param = ApiUtil.getParams();
        showProgressDialog();
        param.put("manual", "1");
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                    org.json.JSONObject jsHeader = jsonObject.getJSONObject("header");
                    if (jsHeader.getBoolean("succeed")) {
                        // downFlag is read with getInt, so a missing or non-numeric value throws
                        // into the catch and shows the data error toast; the other fields use
                        // optString and fall back to an empty string.
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.optString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.optString("verDesc");
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey")); //登录获取公钥参数密文
                        String lowestVersion = jsonObject.optString("lowestVersion"); //最低版本
                        String version = jsonObject.optString("version"); //最新的版本

                        // Decrypted with the first 16 characters of the key from
                        // EncRSA.getRSAKey(), read after setRSAKey has been given this reply's
                        // loginPubkey; a key shorter than 16 characters makes substring throw into
                        // the catch.
                        PreferenceUtils.saveParam("key_hostmap",//解密后保存到本地
                                AESUtils.decryptECB(jsonObject.optString("hostMap"), EncRSA.getRSAKey().substring(0, 16)));

                        // isUpDataApp returns true after opening the update dialog, so the fixed
                        // toast is shown only when no update is flagged.
                        if (isUpDataApp()) {
                            dismissProgressDialog();
                        } else {
                            showToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                        }
                    } else {
                        showToast(jsHeader.getString("errMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_pub_data);
    }

    //检测是否有更新
    private boolean isUpDataApp() {
        // Any downFlag other than empty or "0" offers an update, e.g. "1" or "2" both open the
        // dialog; the cancel callback is empty and confirming leads to the permission check.
        if (!TextUtils.isEmpty(AppUpdateUtil.downFlag) && !"0".equals(AppUpdateUtil.downFlag)) {
            AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                @Override
                public void OnCancelEvent(View view) {
                }
            }, new AppUpdateUtil.OnComfireToNextLister() {
                @Override
                public void onComfireToNext() {
                    reqPermissions();
                }
            });
            return true;
        } else {
            return false;
        }

    }

    /**
     * 检查权限
     */
    private void reqPermissions() {

        // With both permissions already held the download starts directly; its cancel callback is
        // empty.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
                @Override
                public void onCancleDownToNext() {

                }
            });
        } else {
            // Without them a dialog that cannot be dismissed by cancelling explains the need.
            // Confirming turns off the ForegroundCallbacks background hint and asks PermissionGen
            // for both under request code 100.
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage5));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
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

    /**
     * Called by PermissionGen when request 100 is granted; starts the same download as the
     * already-granted path.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
            @Override
            public void onCancleDownToNext() {

            }
        });
    }

    /**
     * Called when request 100 is refused; the positive button turns off the background hint and
     * opens the system app details page with request code 102 so the permissions can be granted
     * there.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg6));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);

                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                startActivityForResult(intent, 102);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    /**
     * Hands the system result to PermissionGen, which dispatches to the methods annotated with the
     * matching request code; without this neither handler would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
