/*
 * Shows a masked payee and the amount from the incoming bundle, then finds and connects a
 * Bluetooth card reader whose name ends with the last ten characters of the ksn chosen on the
 * device screen. One listener receives both discovery events from the shared PayMangerUtil and
 * device events from the PayManger it creates. Picking a device calls autoConnect, which starts
 * discovery; the first matching device fixes the reader type and is connected. A getksn event
 * sends the reported serial to signUpApi, and its work key is passed back to the reader. Tapping
 * swipe requests a gather code and opens SwipeHintActivity on success.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 生成二维码收款 刷卡
 */

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LeftRightText lrt_payTo;
    private LeftRightText lrt_tradeAmount;
    private ImageView iv_blue;
    private AnimationDrawable blueAnim;
    private HorizontalItemView hv_deviceSet;
    private TextView tv_deviceName;
    private Button btn_swipe;

    /**
     * Set only in onActivityResult from the device picker; until then both stay null.
     */
    private String deviceName;
    /**
     * The search uses its last ten characters to recognise the device by Bluetooth name, so an
     * empty value makes searchAndConnectDevice return early.
     */
    private String ksn;

    DeviceDialog mBlueDeviceDialog;
    String tempBlueName;
    /**
     * Reset at each search start; it makes only the first matching device in a search get
     * connected, and it decides whether blue_204 reports that nothing was found.
     */
    boolean isFoundDev = false;

    PayManger payManger = null;
    /**
     * Collects every device reported during the current search and is cleared when a new search
     * starts.
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    PayMangerUtil payMangerUtil;
    /**
     * 监听
     */
    UINotifyListener listener = new UINotifyListener() {
        // Registered with PayMangerUtil during a search and added to the PayManger before
        // connecting; connect_ok and onDestroy detach it from both.
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            switch (what) {
                case SwipeConfig.getksn:
                    signUpApi((String) obj);
                    break;
                case SwipeConfig.bind_device_succ:
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    break;
                case SwipeConfig.bind_device_err:
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    break;
                case SwipeConfig.device_sign_fail:
                    dismissProgressDialog();
                    showToast("签到失败");
                    break;
                case SwipeConfig.device_error:
                    dismissProgressDialog();
                    String msg = (String) obj;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    break;
                // After connecting, the listener is taken off both sources, so later events such
                // as blue_206 or device_error no longer reach this screen unless a new search
                // registers it again.
                case SwipeConfig.connect_ok:
                    dismissProgressDialog();
                    if (payManger != null)
                        payManger.removeUINotifyListener(listener);
                    if (payMangerUtil != null) {
                        payMangerUtil.unregisterListener(listener);
                    }
                    tv_deviceName.setText(AllUtils.getShowDeviceName(payManger.getKsn()));
                    showToast("设备连接成功");
                    break;
                // Discovery has finished; if a device matched, the progress dialog stays up and
                // waits for the connection result instead of being dismissed here.
                case SwipeConfig.blue_204:
                    if (!isFoundDev) {
                        showToast("未搜索到设备");
                        dismissProgressDialog();
                    }

                    LogUtils.d("搜索结束");
                    break;
                case SwipeConfig.blue_200:
                    // The whole list is rescanned on each new device, but isFoundDev stops any
                    // second connection once one device has matched.
                    foundDevices.add((BluetoothDevice) obj);
                    for (BluetoothDevice bd : foundDevices) {
                        LogUtils.d("foundDevices.get(i).getName()=" + bd.getName());
                        // This return leaves onUINotify entirely, not just the loop, so a ksn
                        // shorter than ten characters never matches anything.
                        if (ksn.length() < 10) {
                            return;
                        }
                        // For ksn "ABCDEF0123456789" the suffix is "0123456789", and a device
                        // named "XX-0123456789" would match.
                        String tempKsn = ksn.substring(ksn.length() - 10, ksn.length());
                        LogUtils.d("TAG", "tempKsn = " + tempKsn);
                        if (bd.getName() != null && bd.getName().endsWith(tempKsn) && !isFoundDev) {
                            isFoundDev = true;
                            // The type code passed to createPayManger comes from the first name
                            // test that succeeds, in this order, so a name fitting several
                            // patterns takes the earliest one; if none fits, no createPayManger
                            // call is made before getPayManger.
                            if (bd.getName().startsWith("M188")) {
                                payMangerUtil.createPayManger(3);
                            } else if (bd.getName().startsWith("TY63250")) {
                                payMangerUtil.createPayManger(4);
                            } else if (bd.getName().contains("ME15")) {
                                payMangerUtil.createPayManger(5);
                            } else if (bd.getName().contains("P27")) {
                                payMangerUtil.createPayManger(6);
                            } else if (bd.getName().startsWith("M198")) {
                                payMangerUtil.createPayManger(7);
                            } else if (bd.getName().contains("YPOS_10") || bd.getName().contains("TY711") || bd.getName().contains("MP46")) {
                                payMangerUtil.createPayManger(8);
                            } else if (bd.getName().contains("YPOS_8") ||
                                    bd.getName().contains("MiniPOS") || bd.getName().contains("C-ME30")) {
                                payMangerUtil.createPayManger(9);
                            } else if (bd.getName().contains("M368")) {
                                payMangerUtil.createPayManger(16);
                            } else if (bd.getName().contains("ME32")) {
                                payMangerUtil.createPayManger(25);
                            }

                            // The manager is read back after creation and gets this listener
                            // before connecting, so the connection result comes to connect_ok or
                            // device_error.
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(listener);
                            payManger.connectionDevice(bd);
                        }

                    }
                    break;
                // A disconnect clears the shown device name and drops the matching dialog.
                case SwipeConfig.blue_206:
                    LogUtils.d("蓝牙断开");
                    tv_deviceName.setText("");
                    dismissProgressDialog();
                    break;
                // Triggers a fresh lookup of the shared manager and a new search.
                case SwipeConfig.audio_208:
                    autoConnect();
                    break;
                // Once the reader is open, its serial is requested; the reply is expected as a
                // getksn event.
                case SwipeConfig.open_device_ok:
                    payManger.getSKN();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hv_deviceSet.setOnClickListener(this);
        btn_swipe.setOnClickListener(this);
        // The manual connect button opens ConnectDeviceActivity instead of searching here.
        setViewOnclickListener(R.id.btn_hand_connect, this);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_payTo = (LeftRightText) getViewById(R.id.lrt_pay_to);
        lrt_tradeAmount = (LeftRightText) getViewById(R.id.lrt_trade_amount);
        iv_blue = (ImageView) getViewById(R.id.iv_blue);
        // The image drawable must be an AnimationDrawable or this cast fails; the animation runs
        // between onStart/onResume and onPause.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();
        hv_deviceSet = (HorizontalItemView) getViewById(R.id.hv_device_set);
        tv_deviceName = (TextView) getViewById(R.id.tv_device_name);
        btn_swipe = (Button) getViewById(R.id.btn_swipe);

        //tradeAmount:交易金额
        //"name":二维码的拥有者姓名
        lrt_tradeAmount.setRightText("￥ " + bundle.getString("amount"));
        String name = bundle.getString("name");
        String mobile = bundle.getString("mobile");
        String payTo = "";
        if(!TextUtils.isEmpty(name)){
            // The name keeps its first character and replaces each of the rest with a star, so
            // "abc" becomes "a**".
            payTo = name.substring(0, 1);
            for(int i = 0; i < name.length() - 1; i++){
                payTo = payTo + "*";
            }
        }
        if(!TextUtils.isEmpty(mobile)){
            // The mobile number needs at least seven characters; "12345678901" becomes
            // "123****8901" inside full-width brackets after the masked name.
            payTo = payTo + "（" + mobile.substring(0, 3) + "****" + mobile.substring(7) + ")";
        }
        lrt_payTo.setRightText(payTo);
        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn))
            hv_deviceSet.setRightText(deviceName + "-" + ksn);
        // ksn is still null here unless a result has already arrived, so this only refreshes
        // payManger and the search returns early.
        autoConnect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hv_device_set:
                goActivityForResult(MySwipeDeviceActivity.class, 0);
                break;
            case R.id.btn_swipe:
                //刷卡

                if (payManger == null || !payManger.isDeviceConnected()) {
                    showToast("机具未连接");
                } else {
                    // The shown device name is added to the inherited bundle, which is later
                    // handed to SwipeHintActivity on success.
                    bundle.putString("deviceName", tv_deviceName.getText().toString());
                    getGatherCodeApi("1", bundle.getString("receiveType"));

                }
                break;
            case R.id.btn_hand_connect:
                // This local Bundle hides the inherited one, so the order data is not passed to
                // ConnectDeviceActivity, only the intent flag.
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_dev_auto");  // 字符常量不要用过多，，尽量定义常量
                goActivity(ConnectDeviceActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the previous device and skips the new search.
        if (resultCode == Activity.RESULT_OK && data != null) {
            deviceName = data.getStringExtra("device_name");
            ksn = data.getStringExtra("ksn");
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn))
                hv_deviceSet.setRightText(deviceName + "-" + ksn);
            autoConnect();
        }
    }

    /**
     * Called only after the swipe check confirms a connected payManger, which this method reads
     * for the sn parameter.
     */
    private void getGatherCodeApi(final String source, String settle) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleMent", settle);
        params.put("source", source);
        params.put("sn", payManger.getKsn());
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                Gson gson = new Gson();
                //判断状态错误结果
                JsonHeader.HeaderEntity bean = gson.fromJson(response, JsonHeader.class).getHeader();
                if (bean.getSucceed()) {
                    goActivity(SwipeHintActivity.class, bundle);
                    // The activity is handed to AllUtils only after a successful response, once
                    // the next screen has been started.
                    AllUtils.addActivity(OrderPayActivity.this);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void autoConnect() {
        // The manager lives in the application object, so a connection made on another screen is
        // reused here.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        searchAndConnectDevice();
    }

    /**
     * 搜索并连接设备
     */
    private void searchAndConnectDevice() {
        // An already connected reader needs no search, so both the dialog and discovery are
        // skipped.
        if (payManger != null && payManger.isDeviceConnected()) return;
        if (TextUtils.isEmpty(ksn)) return;
        showProgressDialog("匹配设备中");
        // Attaching the dismiss hook cancels discovery whenever the progress dialog closes,
        // whether by a handled event or by the user.
        dialogOnDismissListener();
        foundDevices.clear();
        isFoundDev = false;
        // Unregistering first keeps a repeated search from registering this listener twice.
        payMangerUtil.unregisterListener(listener);
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery();
    }

    /**
     * The ksn parameter is the serial reported by the reader and hides the field of the same name.
     */
    private void signUpApi(String ksn) {

        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", ksn);
        // Reads the name from payManger, so the getksn event must come from a created manager.
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(mContext.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("sign up : response = " + response);
                Gson gson = new Gson();
                JsonHeader.HeaderEntity bean = gson.fromJson(response, JsonHeader.class).getHeader();
                if (bean.getSucceed()) {
                    JSONObject json;
                    try {
                        String deivceSn;
                        json = new JSONObject(response);
                        // deviceSn and workKey are required; if either is missing, getString
                        // throws and the catch shows the sign-in failure toast.
                        JSONObject body = json.getJSONObject("body");
                        deivceSn = body.getString("deviceSn");
                        String workKey = body.getString("workKey");
                        // keyChannel and acqMerNo are optional and saved as empty strings when
                        // absent, before the branch reads keyChannel back from preferences.
                        PreferenceUtils.saveParam("keyChannel", body.optString("keyChannel"));
                        PreferenceUtils.saveParam("acqMerNo", body.optString("acqMerNo"));
                        // Only a saved keyChannel of "YS" takes the map-based sign-up call; any
                        // other value, including empty, uses requestPosSignUp with the same serial
                        // and key.
                        if (TextUtils.equals(PreferenceUtils.getStringParam("keyChannel"), "YS")) {//银盛
                            Map<String, String> ysMap = new HashMap<>();
                            ysMap.put("intPosType", "0");
                            ysMap.put("intKeyIndex", "1");
                            ysMap.put("strChipCode", deivceSn);
                            ysMap.put("strEncData", workKey);
                            ysMap.put("intTimeOut", "0");
                            payManger.requestPosSignUpYinSheng(ysMap);
                        } else {
                            payManger.requestPosSignUp(0, 1, deivceSn, workKey, 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("签到失败");
                    }
                } else {
                    LogUtils.d("获取工作秘钥失败");
                    showToast("获取工作秘钥失败");
                }
            }
        }, ApiUtil.work_url);
    }

    private void dialogOnDismissListener() {
        // Replaces any earlier dismiss listener on the inherited dialog each time a search starts.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (payMangerUtil != null) {
                    payMangerUtil.cancelDiscovery();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started in both onStart and onResume so the animation restarts after every onPause.
        blueAnim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        blueAnim.start();
        // Rereads the shared manager because another screen may have connected or replaced it
        // while this one was paused.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            // Shows the raw ksn here, while connect_ok formats it through
            // AllUtils.getShowDeviceName.
            tv_deviceName.setText(payManger.getKsn());
        }else{
            tv_deviceName.setText("未连接");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops callbacks from the shared objects reaching this destroyed
        // activity and its views.
        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
    }

}
