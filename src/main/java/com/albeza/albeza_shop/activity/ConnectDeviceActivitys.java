/*
 * Lets the user link a Bluetooth card-reader: any link already marked as connected is dropped when
 * the screen opens, and the button checks location services, Bluetooth and location permission
 * before opening DeviceDialog. The intent_flag from the launch bundle decides which dialog
 * callback is installed. Some flags return the device serial as "_ksn" with result code 100.
 * Others post the serial to the gather-code API, then open CardActivity or return a result. The
 * PayManger held by the application-wide PayMangerUtil is the shared connection state that
 * stopConnectDevice, the dialog callbacks and getGatherCodeApi read and reset.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.Map;

/**
 * 连接蓝牙设备
 */
public class ConnectDeviceActivitys extends BaseActivity implements View.OnClickListener {
    private Button btn_connectBluetooth;
    private TitleBar titleBar;
    private DeviceDialog deviceDialog;
    private ImageView iv_blue;
    /**
     * Re-read from payMangerUtil inside stopConnectDevice and the dialog callbacks.
     * getGatherCodeApi reads the serial through it, so a callback must assign it before that call.
     */
    private PayManger payManger = null;
    private PayMangerUtil payMangerUtil;
    AnimationDrawable blueAnim, voiceAnim;
    /**
     * The default is overwritten in initView by the bundle's intent_flag. If that extra is absent,
     * no branch in showDeviceDialog matches, and the dialog opens with no result listener.
     */
    private String flag = "connect_dev_manual";
    private String froMoney;
    /**
     * Read from "pay_source" with a default of "1". It is sent to the server (with "999" mapped to
     * "1") and forwarded to CardActivity.
     */
    private String source = "1";

    private static final int REQUEST_FINE_LOCATION = 1;

    /**
     * Both location permissions are requested together under REQUEST_FINE_LOCATION. The outcome
     * arrives in onRequestPermissionsResult.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private String subType = "";

    @Override
    protected void initView() {
        flag = bundle.getString("intent_flag");
        froMoney = bundle.getString("frozen_money");
        source = bundle.getString("pay_source", "1");
        subType = bundle.getString("subType");
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        iv_blue = (ImageView) getViewById(R.id.iv_blue);
        // The cast requires the layout's iv_blue image to be an AnimationDrawable. It is started
        // in onStart and stopped in onStop.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();
        btn_connectBluetooth = (Button) getViewById(R.id.btn_connect_blue);
        payMangerUtil=MyApplication.getInstance().getPayMangerUtil();
        // 停止设备连接服务
        stopConnectDevice();

    }

    /**
     * 停止设备连接
     */
    private void stopConnectDevice() {
        // Does nothing unless the shared util marks a device as connected. Otherwise it broadcasts
        // state=false on the device action so listeners learn of the disconnect, then stops the
        // link if a PayManger exists. The connected flag is cleared in both branches, so a second
        // call is a no-op.
        if(payMangerUtil.isDeviceConnected()){
            mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state",false));
            payManger = payMangerUtil.getPayManger();
            if(payManger!=null){
                payManger.stopConnectionDevice();
                payMangerUtil.setDeviceConnected(false);
            }else{
                payMangerUtil.setDeviceConnected(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        btn_connectBluetooth.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connec_devices;
    }

    @Override
    protected void onStart() {
        super.onStart();
        blueAnim.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_blue:
                // 1. 判断是否打开蓝牙
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                boolean blueIsOpen = bluetoothAdapter.isEnabled();
                // Location services are checked before Bluetooth. With location on and Bluetooth
                // off, the system enable prompt is started under request code 100, and
                // onActivityResult carries on from there. With location off, a non-cancelable
                // dialog offers GpsUtil.openGPS, and the user must tap the button again
                // afterwards.
                final boolean isOpen = GpsUtil.isOpenLocation(mContext);
                if(isOpen){
                    if (blueIsOpen) {
                        setPermission();
                    } else {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100);
                    }
                }else{
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setCancelable(false);
                    dialog.setTitles(getString(R.string.permission_title))
                            .setMessage(getString(R.string.permissionfailmsg4))
                            .setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GpsUtil.openGPS(mContext);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            })
                            .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            })
                            .show();
                }



                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only startActivityForResult call here uses request code 100, so requestCode is not
        // checked. RESULT_OK means Bluetooth was turned on, and the permission check follows.
        if (resultCode == RESULT_OK) {
            setPermission();
        } else {
            showToast("请检查蓝牙是否打开");
        }
    }

    /**
     * The listener is stored in the static CheckPermissionUtil.listener before checkPermission
     * runs, so the result reaches whichever object assigned it last. onSuccess opens the device
     * dialog with an empty model string.
     */
    private void setPermission() {
        //获取位置权限
        try {
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    showDeviceDialog("");
                }

                @Override
                public void onFailure() {
                    showToast("获取权限失败!");
                }
            };
            CheckPermissionUtil.checkPermission(this,
                    PERMISSIONS,
                    null,
                    REQUEST_FINE_LOCATION);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the grant results are handed on; requestCode and permissions are ignored.
        CheckPermissionUtil.verifyPermissions(grantResults);
    }

    /**
     * 设备连接对话框
     */
    private void showDeviceDialog(String model) {

        // The condition reduces to "no dialog yet or the last one is closed", so extra taps while
        // a dialog is showing do nothing.
        if (deviceDialog == null || (deviceDialog != null && ! deviceDialog.isShowing())) {
            deviceDialog = new DeviceDialog(mContext, model);
            // 去除标题栏
            deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deviceDialog.show();
            // 绑定硬件回调监听
            if ("connect_dev_manual".equals(flag)) { // 绑定硬件
                // 设备取消按钮
                deviceDialog.setSign(false);
                deviceDialog.setListenerBind(new UINotifyListener(){
                    @Override
                    public void onUINotify(int what, Object object) {
                        // 停止设备连接
                        stopConnectDevice();
                        Intent intent = new Intent();
                        intent.putExtra("_ksn",object.toString());
                        setResult(100, intent);
                        finish();

                    }
                });
            } else if ("connect_dev_auto".equals(flag)
                    || "connect_swipe".equals(flag)) { // 自动连接蓝牙
                // Auto-connect and swipe flags keep the device connected. They finish with result
                // 100 and add "_ksn" only when the callback passes a non-null serial.
                deviceDialog.setConnectListener(new UINotifyListener() {
                    @Override
                    public void onUINotify(int what, Object object) {
                        showToast("设备连接成功");
                        Intent intent = new Intent();
                        if (object != null) {
                            intent.putExtra("_ksn",
                                    (String) object);

                        }
                        setResult(100, intent);
                        finish();
                    }
                });
            } else if ("connect_happy_send".equals(flag)
                    ||"connect_happy_returns".equals(flag)
                    ||"connect_device_qrcode".equals(flag)) {
                // For these three flags the callback replaces bundle with one holding only "_ksn".
                // It requests the gather code only if the PayManger reports a live connection;
                // otherwise nothing further happens.
                deviceDialog.setConnectListener(new UINotifyListener() {
                    @Override
                    public void onUINotify(int what, Object object) {
                        payManger = payMangerUtil.getPayManger();
                        bundle = new Bundle();
                        if (object != null) {
                            bundle.putString(
                                    "_ksn",
                                    (String) object);
                        }
                        if (payManger != null && payManger.isDeviceConnected()) {
                            // 获取收钱码
                            getGatherCodeApi();
                        }
                    }
                });
            }  else if ("connect_go_swipe".equals(flag)) { // 去刷卡
                // Unlike the branch above, this calls getGatherCodeApi without checking whether
                // the device is connected.
                deviceDialog.setListenerBind(new UINotifyListener(){
                    @Override
                    public void onUINotify(int what, Object object) {
                        payManger = payMangerUtil.getPayManger();
                        // 获取收钱码
                        getGatherCodeApi();

                    }
                });
            }
        }

    }

    /**
     * 获取收钱码
     */
    private void getGatherCodeApi() {
        // Posts merchant number, source and device serial asynchronously. The progress dialog is
        // dismissed on both the error and the response path before anything else runs.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Example: source "999" is sent as "1", while "4" is sent unchanged.
        if (TextUtils.equals("999",source)) {
            params.put("source", "1");
        } else {
            params.put("source", source);
        }
        params.put("sn", payManger.getKsn()); // 设备序列号

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    // On a server-side failure the error text is shown and the device
                    // disconnected. The screen closes unless flag is one of the four listed, which
                    // stay open so the user can retry.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        stopConnectDevice();// 停止设备
                        if (!"connect_happy_send".equals(flag)
                                && !"connect_happy_returns".equals(flag)
                                && !"connect_super_returns".equals(flag)
                                && !"connect_device_qrcode".equals(flag)) {
                            finish();
                        }
                        return;
                    }

                    final GatherCodeInfo info = new Gson().fromJson(response, GatherCodeInfo.class);
                    // On success, the happy/super-returns flags open CardActivity with settleMent,
                    // frozen money and pay_source forced to "1", without finishing. The QR-code
                    // flag returns the serial with result 100. Every other flag goes to
                    // goReceiverActivity.
                    if ("connect_happy_send".equals(flag)
                            || "connect_happy_returns".equals(flag)
                            || "connect_super_returns".equals(flag)) { // 红包发送
                        bundle = new Bundle();
                        bundle.putString("settleMent", info.getBody().getSettleMent());
                        bundle.putString("frozen_money", froMoney);
                        bundle.putString("intent_flag", flag);
                        bundle.putString("subType",subType);
                        bundle.putString("pay_source", "1");
                        goActivity(CardActivity.class, bundle);

                    } else if ("connect_device_qrcode".equals(flag)) {
                        showToast("设备连接成功");
                        Intent intent = new Intent();
                        if (!TextUtils.isEmpty(payManger.getKsn())) {
                            intent.putExtra("_ksn", payManger.getKsn());
                        }
                        setResult(100, intent);
                        finish();
                    } else {
                        // When T0_turn_t1 is "1", the server's message is shown first. Only the
                        // positive button continues; the negative one leaves the user here with
                        // the device still connected.
                        if ("1".equals(info.getBody().getT0_turn_t1())) {
                            final CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setTitles("温馨提示")
                                    .setMessage(info.getBody().getMsg())
                                    .setPositiveButton("马上就刷", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goReceiverActivity(info);
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    })
                                    .setNegativeButton("挥泪离去", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    })
                                    .show();
                            return;
                        } else {
                            goReceiverActivity(info);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    stopConnectDevice();
                }
            }
        });
    }

    /**
     * Builds a fresh bundle for CardActivity, then finishes this screen. The nested try blocks
     * keep a failed optional field from blocking the navigation.
     */
    private void goReceiverActivity(GatherCodeInfo info) {
        try {
            bundle = new Bundle();
            bundle.putString("settleMent", info.getBody().getSettleMent());
            bundle.putString("pay_source", source);
            bundle.putString("intent_flag", flag);// 页面行为标识
            bundle.putString("subType",subType);

            try {
                // Only source "4" carries VIP fee fields. If vipyxFeeShow is "1", the vipyx fee is
                // sent with vip_service "1"; otherwise the plain VIP fields are sent with "0". If
                // reading them throws, "0" and an empty fee are used instead.
                if("4".equals(source)){
                    String vipyxFeeShow=info.getBody().getVipyxFeeShow();
                    if(vipyxFeeShow!= null&&"1".equals(info.getBody().getVipyxFeeShow())){
                        bundle.putString("vipFeeShow",info.getBody().getVipyxFeeShow());//vip费是否显示
                        bundle.putString("vipFee",info.getBody().getVipyxFee());//vip费用
                        bundle.putString("vip_service","1");
                    }else{
                        bundle.putString("vipFeeShow",info.getBody().getVipFeeShow());
                        bundle.putString("vipFee",info.getBody().getVipFee());
                        bundle.putString("vip_service","0");
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                bundle.putString("vipFeeShow","0");
                bundle.putString("vipFee","");
            }
            // 足金行设备信息
            try {
                bundle.putString("ZJX_IS_SHOUW", info.getBody().getIsShow());
                bundle.putString("ZJX_APPCHECK",info.getBody().getAppCheck());
                bundle.putSerializable("ZJX_LADDER",(Serializable)info.getBody().getZjxladder());
                bundle.putString("ZJX_BxUnit", info.getBody().getBxUnit());
                bundle.putString("acqTypeChoose", info.getBody().getAcqTypeChoose());
                bundle.putString("ushareSwitch",info.getBody().getUshareSwitch());
            } catch (Exception e1) {
                goActivity(CardActivity.class, bundle);
                finish();
                return;
            }
            goActivity(CardActivity.class, bundle);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        blueAnim.stop();
    }

}
