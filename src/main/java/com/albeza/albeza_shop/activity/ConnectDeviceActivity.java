/*
 * Finds, connects and signs in a card-reader terminal over Bluetooth, then passes its serial
 * number back to the caller or on to the card screen, depending on the "intent_flag" extra. Either
 * a manual scan lists discovered devices for the user to tap, or an auto mode rescans until the
 * address saved for the current account reappears and reconnects to it, with 30 s and 60 s
 * timeouts that drop back to a failure panel. Every device event arrives through the single
 * uiNotifyListener, which drives the sequence serial-number read, server sign-up, key load, and
 * finally showDeviceDialog. Shared flags (isAutoConnect, hasAutoConnect, autoConnectTimeOut,
 * isSign) carry state between the scan, the delayed timeout runnables and the callbacks. Location
 * service, Bluetooth power and runtime permission are checked before each scan, and the system
 * screens they open re-enter the same connect method on return.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BlueAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectDeviceActivity extends BaseActivity  implements View.OnClickListener {
    private static final int REQUEST_FINE_LOCATION = 1;
    private static final int BAIDU_READ_PHONE_STATE =200;
    private TextView tv_select;
    private String froMoney ;
    private ImageView iv_close;
    private RelativeLayout rl_dev_connot_not;
    private RelativeLayout rl_auto_connet;
    private ImageView ivConnectFail;
    private ImageView iv_manual, iv_connecAuto;
    private AnimationDrawable manualAnim;
    private AnimationDrawable autoAnim;
    private TextView tv_auto_sn;
    private TextView tv_auto_fail;
    private RelativeLayout rl_dev_list;
    private LinearLayout ll_connect_dev_select;
    private Button btnManual,btnAuto;
    /**
     * Overwritten in initView from the "intent_flag" extra, so this default only holds before
     * initView runs; most branches below compare it with literal flag values, and an unmatched
     * value falls to the "else" paths.
     */
    private String flag = "connect_dev_manual";
    /**
     * Replaced from the "pay_source" extra, which itself defaults to "1"; it is sent to the
     * gather-code API and forwarded to the card screen.
     */
    private String source="1";
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] and [1], which line up
     * with BLUETOOTH and ACCESS_FINE_LOCATION.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    PayMangerUtil payMangerUtil;
    private ListView listView2;
    protected BlueAdapter arrayAdapter;
    PayManger payManger = null;
    /**
     * Keyed by MAC address, so a device reported several times during one scan is added to the
     * list adapter only once; it is kept for the whole screen and cleared only in onDestroy.
     */
    ArrayMap<String, BluetoothDevice> hashMap =null;//搜索到的蓝牙设备集合
    /**
     * Also keyed by MAC address, but cleared each time manual mode starts; the auto-connect check
     * in the blue_200 case requires the saved address to be in this map.
     */
    ArrayMap<String, BluetoothDevice> hashMapAutoDev =null;
    private String model = "";
    private String subType = "";
    /**
     * Address and name of the device the user tapped; saveDevKsn persists them only when
     * non-empty, so in auto mode the previously saved values stay in place.
     */
    private String tempBuleAdd = "";
    private String tempDeveName = "";
    private boolean isSign = true;//保证只签到一次，
    private String tempLastPhone = "";
    private String tempLastBlueAddress = "";//蓝牙MAC地址
    private String tempLastDevSn = "";//蓝牙设备sn
    private String tempLastDevTypeName = "";//上一次连接的设备信息：设备型号名称
    private boolean isAutoConnect = false;//是否是自动连接
    /**
     * Set to true on any terminal outcome (success, failure or timeout) so that the pending 30 s
     * or 60 s timeout runnable does nothing when it fires; the two buttons reset it to false.
     */
    private boolean autoConnectTimeOut = false;//是否自动连接超时
    /**
     * Guards against calling autoConnectionDevice twice when the same saved address is reported
     * again by a later discovery pass.
     */
    private boolean hasAutoConnect = false;//自动连接时是否已经连接了，避免下次扫描到同样的蓝牙再次连接


    @Override
    protected void onCreateBefore() {
        super.onCreateBefore();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);
        // Extras are read straight from bundle, which BaseActivity is expected to fill before
        // initView; "subType" and "frozen_money" are only forwarded later to CardActivity.
        flag = bundle.getString("intent_flag");
        froMoney = bundle.getString("frozen_money");
        source = bundle.getString("pay_source", "1");
        subType = bundle.getString("subType");
        iv_close = (ImageView) getViewById(R.id.iv_close);
        rl_dev_connot_not = (RelativeLayout) getViewById(R.id.rl_dev_connot_not);
        rl_auto_connet = (RelativeLayout) getViewById(R.id.rl_auto_connet);
        ivConnectFail = (ImageView) getViewById(R.id.iv_connet_fail);
        iv_manual = (ImageView) getViewById(R.id.iv_manual);
        iv_connecAuto = (ImageView) getViewById(R.id.iv_auto_connet);
        tv_auto_sn = (TextView) getViewById(R.id.tv_auto_conect_dev_sn);
        tv_auto_fail = (TextView) getViewById(R.id.tv_auto_conect_fail);
        listView2 = (ListView) getViewById(R.id.discoveredDeviceList);
        rl_dev_list = (RelativeLayout) getViewById(R.id.rl_dev_list);
        ll_connect_dev_select = (LinearLayout) getViewById(R.id.ll_connect_dev_select);
        btnManual = (Button) getViewById(R.id.btn_connec_device_manual);
        btnAuto = (Button) getViewById(R.id.btn_connec_device_auto);
        manualAnim = (AnimationDrawable) iv_manual.getDrawable();
        autoAnim = (AnimationDrawable) iv_connecAuto.getDrawable();

        // When the caller asked for "connect_into" only the manual path is offered, so the auto
        // button is hidden here and in every failure layout below.
        if("connect_into".equals(flag)){
            btnAuto.setVisibility(View.GONE);
        }else {
            btnAuto.setVisibility(View.VISIBLE);
        }

        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // The listener is registered with the shared util before discovery starts, so the first
        // blue_200 and blue_204 events already reach this screen.
        payMangerUtil.registerListener(uiNotifyListener);

        // Any terminal still connected from an earlier screen is dropped first, so the serial read
        // and sign-up below apply to the newly chosen device.
        stopConnectDevice();//连接前，先把所有蓝牙设备停止连接

        // Both branches start discovery; the off branch first disables the foreground hint because
        // turning Bluetooth on may take the user out of the app.
        if (payMangerUtil.isOpenBlue()) {
            payMangerUtil.startDiscovery();
        } else {//蓝牙未打开
            ForegroundCallbacks.get().setShowBackgroundHint(false);
            payMangerUtil.startDiscovery();
        }
        // The maps must exist before any blue_200 event is handled, as that case writes to both
        // without a null check.
        hashMap = new ArrayMap<>();
        hashMapAutoDev = new ArrayMap<>();
        if ("audio".equals(model)) {
            tv_select.setText("请先插入机具后选择音频机具类型");
            String[] names = {"音频机具一代", "音频机具二代"};
            ArrayAdapter adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
            listView2.setAdapter(adapter);
            //连接音頻设备
            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 1) {
                        if (payMangerUtil.isAudioDeviceConnected()) {
                            showProgressDialog("打开机具中");
                            payMangerUtil.createPayManger(2);
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(uiNotifyListener);
                            payManger.getSKN();
                        } else {
                            showToast("请插入音频刷卡器");
                        }
                    } else if (position == 0) {
                        if (payMangerUtil.isAudioDeviceConnected()) {
                            showProgressDialog("打开机具中");
                            payMangerUtil.createPayManger(1);
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(uiNotifyListener);
                            payManger.getSKN();
                        } else {
                            showToast("请插入音频刷卡器");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        } else {
            // Bluetooth path: discovered devices are appended to this adapter from the blue_200
            // case, and tapping one starts a manual connection.
            arrayAdapter = new BlueAdapter(mContext);
            listView2.setAdapter(arrayAdapter);
            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap always switches to manual mode so the auto timeout and the
                    // auto-connect check in blue_200 no longer act.
                    isAutoConnect = false;
                    manualAnim.stop();
                    showProgressDialog("打开机具中");
                    BluetoothDevice device = (BluetoothDevice) parent.getItemAtPosition(position);
                    tempBuleAdd = device.getAddress().toString();
                    // A device with no name cannot be mapped to a terminal type by
                    // initPayMangerUtil, so the user is told to rescan instead.
                    if (TextUtils.isEmpty(device.getName())) {
                        dismissProgressDialog();
                        showToast("请关闭对话框，重新搜索机具");
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    tempDeveName = device.getName();
                    // The manager for the tapped device's type must be created before
                    // connectionDevice, since payManger is reassigned inside initPayMangerUtil.
                    initPayMangerUtil(device.getName());
                    payManger.connectionDevice(device);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            // Preference keys are suffixed with the logged-in phone number, so each account keeps
            // its own last-used terminal.
            tempLastPhone = PreferenceUtils.getStringParam("last_phone" + UserData.getUserDataInSP().getPhone(), "");
            tempLastBlueAddress = PreferenceUtils.getStringParam("bluetooth_address" + UserData.getUserDataInSP().getPhone(), "");
            tempLastDevSn = PreferenceUtils.getStringParam("bluetooth_dev_sn" + UserData.getUserDataInSP().getPhone(), "");
            tempLastDevTypeName = PreferenceUtils.getStringParam("bluetooth_dev_type_name" + UserData.getUserDataInSP().getPhone(), "");
            // Both "connect_dev_manual" and "connect_into" start with a scan list; every other
            // flag tries the saved device first.
            if ("connect_dev_manual".equals(flag) || "connect_into".equals(flag)) {
                manualConnectDev();//手动连接设备
            } else {
                autoConnectDev();//自动连接设备
            }
        }

    }

    /**
     * Disconnects only when the util reports a device connected: it broadcasts state=false, stops
     * the manager if one exists and clears the connected flag either way; any exception is only
     * printed, so callers continue regardless.
     */
    private void stopConnectDevice(){
        try {
            if(payMangerUtil.isDeviceConnected()){
                mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state",false));
                payManger = payMangerUtil.getPayManger();
                if(null != payManger){
                    payManger.stopConnectionDevice();
                    payMangerUtil.setDeviceConnected(false);
                }else {
                    payMangerUtil.setDeviceConnected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param connectType 0 = 未搜索到蓝牙；1 = 蓝牙连接失败；
     */
    private void devConnectFail(int connectType){
        // Stops scanning and resets isSign so that the next successful serial read runs the server
        // sign-up again.
        payMangerUtil.cancelDiscovery();
        isSign = true;
        rl_dev_connot_not.setVisibility(View.GONE);
        rl_auto_connet.setVisibility(View.VISIBLE);
        ivConnectFail.setVisibility(View.VISIBLE);
        iv_connecAuto.setVisibility(View.GONE);
        if(manualAnim.isRunning()){
            manualAnim.stop();
        }
        if(autoAnim.isRunning()){
            autoAnim.stop();
        }
        // Values other than 0 and 1 leave the failure text as it was; the panel and both buttons
        // are shown in every case.
        if(0 == connectType){//未搜索到蓝牙
            tv_auto_fail.setText("未搜索到蓝牙，请重试");
            tv_auto_fail.setVisibility(View.VISIBLE);
        }else if(1 == connectType){//蓝牙连接失败
            tv_auto_fail.setText("连接失败，请重试");
            tv_auto_fail.setVisibility(View.VISIBLE);
        }

        rl_dev_list.setVisibility(View.GONE);
        ll_connect_dev_select.setVisibility(View.VISIBLE);
        btnManual.setVisibility(View.VISIBLE);
        btnAuto.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a one-shot check 60 s later; it acts only if auto mode is still on and nothing has set
     * autoConnectTimeOut in the meantime, e.g. a successful match in blue_200 sets it and turns
     * this into a no-op.
     */
    private void autoConnectTimeOutHandler(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动连接60秒仍未连上，则提示连接失败
                if(isAutoConnect == true && autoConnectTimeOut == false){
                    // Marking the timeout first stops the blue_204 case from restarting discovery
                    // after this point.
                    autoConnectTimeOut = true;
                    // Same layout as manual mode for "connect_into": device list and manual button
                    // shown, auto button hidden.
                    if("connect_into".equals(flag)){
                        rl_dev_connot_not.setVisibility(View.VISIBLE);
                        rl_auto_connet.setVisibility(View.GONE);
                        rl_dev_list.setVisibility(View.VISIBLE);
                        ll_connect_dev_select.setVisibility(View.GONE);
                        btnManual.setVisibility(View.VISIBLE);
                        btnAuto.setVisibility(View.GONE);
                    }else {
                        devConnectFail(1);//自动连接失败
                    }
                }

            }
        },60 * 1000);
    }

    /**
     * Posts a one-shot check 30 s later that reports "no Bluetooth found" only when the scan list
     * is still empty, manual mode is active and no other outcome has set autoConnectTimeOut; one
     * discovered device is enough to keep the list open.
     */
    private void manualConnectTimeOutHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where onDestroy has already cleared the map
                // before the runnable fires.
                if (hashMap != null && hashMap.size() == 0 && isAutoConnect == false && autoConnectTimeOut == false) {
                    autoConnectTimeOut = true;
                    if ("connect_into".equals(flag)) {
                        rl_dev_connot_not.setVisibility(View.VISIBLE);
                        rl_auto_connet.setVisibility(View.GONE);
                        rl_dev_list.setVisibility(View.VISIBLE);
                        ll_connect_dev_select.setVisibility(View.GONE);
                        btnManual.setVisibility(View.VISIBLE);
                        btnAuto.setVisibility(View.GONE);
                    } else {
                        devConnectFail(0); // 未搜索到蓝牙
                    }
                }
            }
        }, 30000L);//30秒
    }

    /**
     * AC端设备签到
     *
     * @param devSn 设备序列号
     */
    private void checkSign(String devSn) {
        // The serial number is stored on the manager first, so both the sign-up request and
        // showDeviceDialog read the same value.
        payManger.setKsn(devSn);
        //获取工作密钥
        if (isSign) {
            // Cleared before the network call so a repeated getksn event during sign-up goes
            // straight to showDeviceDialog instead of signing twice; devConnectFail and
            // bind_device_err set it back to true.
            isSign = false;
            signUpApi(devSn);
        } else {
            // Already signed on this screen: the progress dialog is closed and the result is
            // handed on directly.
            dismissProgressDialog();
            showDeviceDialog(payManger.getKsn());
        }
    }

    //设备回调通知
    UINotifyListener uiNotifyListener = new UINotifyListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onUINotify(int what, Object obj) {
            // One listener serves both the util (scan events) and each manager created here
            // (device events), keyed by the what code from SwipeConfig.
            LogUtils.d("what=" + what + "obj=" + obj);
            switch (what) {
                // After a serial read, "connect_into" skips sign-up entirely; other flags sign the
                // device up with the server first.
                case SwipeConfig.getksn://连接本地设备成功后回调
                    if ("connect_into".equals(flag)) {
                        showDeviceDialog(payManger.getKsn());
                    }else {
                        // For M35 terminals the payload is a map holding "softVer" and "ksn"
                        // instead of a plain serial string.
                        if(TextUtils.equals(payManger.getDeviceNames(),"M35")){
                            Map<String, String> msg = (Map<String, String>) obj;
                            String softVer = msg.get("softVer");
                            try {
                                // Versions are compared as integers, so "010201" becomes 10201;
                                // e.g. "010105" (10105) opens the update screen, while "010300"
                                // (10300) proceeds to sign-up.
                                if(Integer.parseInt(softVer) < Integer.parseInt("010201")){
                                    dismissProgressDialog();
                                    finish();
                                    Intent intentUpdate = new Intent(mContext,DeviceUpdateProgressAct.class);
                                    mContext.startActivity(intentUpdate);
                                }else {
                                    String deivceSn = msg.get("ksn");
                                    checkSign(deivceSn);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                String deivceSn = msg.get("ksn");
                                checkSign(deivceSn);
                            }
                        }else {
                            checkSign((String) obj);
                        }
                    }

                    break;
                // Device-side failure: the message is shown, the manager is stopped only for the
                // work-key update failure text, and the screen switches to the failure layout.
                case SwipeConfig.device_error://连接本地设备失败后回调
                    String s = (String) obj;
                    if("工作秘钥更新失败".equals(s)){
                        payManger.stopConnectionDevice();
                    }
                    dismissProgressDialog();
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                    // Prevents the pending timeout runnable from replacing the failure layout
                    // shown below.
                    autoConnectTimeOut = true;
                    if("connect_into".equals(flag)){
                        rl_dev_connot_not.setVisibility(View.VISIBLE);
                        rl_auto_connet.setVisibility(View.GONE);
                        rl_dev_list.setVisibility(View.VISIBLE);
                        ll_connect_dev_select.setVisibility(View.GONE);
                        btnManual.setVisibility(View.VISIBLE);
                        btnAuto.setVisibility(View.GONE);
                    }else {
                        devConnectFail(1);//自动连接失败
                    }

                    break;
                case 12://失败的回调
                    dismissProgressDialog();
                    break;
                // The device is open, so its serial number is requested next; the answer comes
                // back as getksn.
                case SwipeConfig.open_device_ok://获取设备SN
                    payManger.getSKN();
                    break;
                case SwipeConfig.blue_stop_search://停止连接后回调
                    dismissProgressDialog();
                    break;
                case SwipeConfig.no_device:
                    dismissProgressDialog();
                    showToast((String) obj);
                    break;
                // Raised by the device and also by signUpApi itself when the server rejects the
                // sign-up or its response cannot be used; an empty message falls back to a generic
                // text.
                case SwipeConfig.device_sign_fail://机具连接失败
                    // Called again even when signUpApi has already stopped the connection before
                    // raising this event.
                    payManger.stopConnectionDevice();
                    dismissProgressDialog();
                    String errMsg = (String) obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else {
                        showToast("机具连接失败");
                    }
                    autoConnectTimeOut = true;
                    if ("connect_into".equals(flag)) {
                        rl_dev_connot_not.setVisibility(View.VISIBLE);
                        rl_auto_connet.setVisibility(View.GONE);
                        rl_dev_list.setVisibility(View.VISIBLE);
                        ll_connect_dev_select.setVisibility(View.GONE);
                        btnManual.setVisibility(View.VISIBLE);
                        btnAuto.setVisibility(View.GONE);
                    } else {
                        devConnectFail(1);
                    }
                    break;
                case SwipeConfig.audio_208://208 插入机具
                    showToast("208  插入机具");
                    break;
                // Discovery finished; in auto mode it is restarted immediately so scanning
                // continues until the saved device appears or the 60 s timeout sets
                // autoConnectTimeOut.
                case SwipeConfig.blue_204://停止搜素
                    LogUtils.d("搜索结束");
                    if (isAutoConnect && autoConnectTimeOut == false) {
                        payMangerUtil.startDiscovery();// 继续搜索
                    }
                    break;
                // The arrayAdapter check limits this case to the Bluetooth list set up in
                // initView.
                case SwipeConfig.blue_200://发现蓝牙设备
                    if (arrayAdapter != null) {
                        BluetoothDevice device = (BluetoothDevice) obj;
                        LogUtils.d("TAG", "device name = " + device.getName());
                        // The list shows each MAC address once: a repeated report of the same
                        // address leaves the list and hashMap unchanged.
                        if (!hashMap.containsKey(device.getAddress())) {
                            arrayAdapter.add(device);
                            hashMap.put(device.getAddress(), device);
                        }
                        if(!hashMapAutoDev.containsKey(device.getAddress())){
                            hashMapAutoDev.put(device.getAddress(),device);
                        }

                        // Auto-connect fires only for the address saved for this account and only
                        // once per attempt; payManger was created from the saved type name in
                        // autoConnectMethod, so autoConnectionDevice runs on the matching manager.
                        if (isAutoConnect && hashMapAutoDev.containsKey(device.getAddress())
                                && tempLastBlueAddress.equals(device.getAddress()) && hasAutoConnect == false) {
                            hasAutoConnect = true;
                            // Setting this here makes the 60 s runnable a no-op once a match has
                            // been found, even if the connection itself then fails.
                            autoConnectTimeOut = true;
                            // The manual button is hidden while the saved device is connecting, so
                            // the user cannot start a second scan.
                            btnManual.setVisibility(View.INVISIBLE);
                            payManger.autoConnectionDevice(tempLastDevTypeName, tempLastBlueAddress);//连接上次使用的机具
                        }
                    }
                    break;
                // A reconnection reports the device as ready without going through getksn, so the
                // stored serial number is handed on directly.
                case SwipeConfig.connect_ok://104 设备已连接
                    dismissProgressDialog();
                    showToast("机具已连接");
                    showDeviceDialog(payManger.getKsn());
                    break;
                // The ksn read from obj is not used further; the screen simply closes.
                case SwipeConfig.bind_device_succ://102 绑定机具成功
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    String ksn = (String) obj;
                    finish();
                    break;
                // A failed bind closes the screen after resetting isSign so the next visit signs
                // the device up again.
                case SwipeConfig.bind_device_err://103 绑定失败了
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    isSign = true;
                    autoConnectTimeOut = true;
                    finish();
                    break;
                case SwipeConfig.blue_206://连接断开
                    LogUtils.d("蓝牙断开");
                    showToast("机具已断开");
                    dismissProgressDialog();
                    break;
                default:
                    break;

            }
        }
    };



    @Override
    protected void eventOnClick() {
        iv_close.setOnClickListener(this);
        btnManual.setOnClickListener(this);
        btnAuto.setOnClickListener(this);
    }

    /**
     * 根据机具型号初始化设备
     *
     * @param devTypeName
     */
    private void initPayMangerUtil(String devTypeName) {
        // Chooses the manager type from the advertised device name; branches are tried in order
        // and the first match wins, and a name matching none creates nothing new, so getPayManger
        // then returns whatever manager the util already holds.
        if (devTypeName.startsWith("M188")) {
            payMangerUtil.createPayManger(3);

        } else if (devTypeName.startsWith("TY63250")) {
            payMangerUtil.createPayManger(4);

        } else if (devTypeName.contains("ME15")) {
            payMangerUtil.createPayManger(5);

        } else if (devTypeName.contains("P27")) {
            payMangerUtil.createPayManger(6);

        } else if (devTypeName.startsWith("M198")) {
            payMangerUtil.createPayManger(7);
        }  else if (devTypeName.contains("YPOS_10") || (devTypeName.contains("TY711") || devTypeName.contains("MP46"))) {
            payMangerUtil.createPayManger(8);

        } else if (devTypeName.contains("YPOS_8") || devTypeName.contains("MiniPOS")|| devTypeName.contains("C-ME30")) {
            payMangerUtil.createPayManger(9);

        } else if (devTypeName.contains("M368")) {
            payMangerUtil.createPayManger(16);

        } else if (devTypeName.contains("P8")) {
            payMangerUtil.createPayManger(17);

        } else if (devTypeName.startsWith("TY633")) {
            payMangerUtil.createPayManger(18);

        } else if (devTypeName.contains("ANF")) {
            payMangerUtil.createPayManger(19);

        } else if (devTypeName.contains("G30")||devTypeName.contains("AF60")) {
            payMangerUtil.createPayManger(20);

        } else if (devTypeName.contains("K205")) {
            payMangerUtil.createPayManger(21);

        } else if (devTypeName.contains("M7")) {
            payMangerUtil.createPayManger(22);

        } else if (devTypeName.contains("WM31")) {
            payMangerUtil.createPayManger(23);

        } else if (devTypeName.contains("M35")) {
            payMangerUtil.createPayManger(24);

        }else if (devTypeName.contains("ME32")) {
            payMangerUtil.createPayManger(25);
        }
        // The listener is attached to every manager created here so device callbacks reach this
        // screen.
        payManger = payMangerUtil.getPayManger();
        payManger.addUINotifyListener(uiNotifyListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_connec_device_manual:
                // Clearing the timeout flag re-arms the timeout runnable that the chosen mode
                // posts again.
                autoConnectTimeOut = false;
                manualConnectDev();//连接手动设备
                break;
            case R.id.btn_connec_device_auto:
                autoConnectTimeOut = false;
                autoConnectDev();//自动连接设备
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Persists the current account's phone, serial number and, when known, the tapped device's
     * address and name under phone-suffixed keys; autoConnectMethod later requires the stored
     * phone to equal the current one and the address and name to be non-empty.
     */
    private void saveDevKsn(String payMangerdevKsn) {
        PreferenceUtils.saveParam("last_phone" + UserData.getUserDataInSP().getPhone(), UserData.getUserDataInSP().getPhone());
        // In auto mode tempBuleAdd stays empty, so the address saved by the earlier manual
        // connection is kept.
        if (!TextUtils.isEmpty(tempBuleAdd)) {
            PreferenceUtils.saveParam("bluetooth_address" + UserData.getUserDataInSP().getPhone(), tempBuleAdd);
        }
        PreferenceUtils.saveParam("bluetooth_dev_sn" + UserData.getUserDataInSP().getPhone(), payMangerdevKsn);
        if (!TextUtils.isEmpty(tempDeveName)) {
            PreferenceUtils.saveParam("bluetooth_dev_type_name" + UserData.getUserDataInSP().getPhone(), tempDeveName);
        }
        if(manualAnim.isRunning()){
            manualAnim.stop();
        }
        if(autoAnim.isRunning()){
            autoAnim.stop();
        }
    }

    /**
     * 手动连接设备
     */
    private void manualConnectDev() {
        // Leaving auto mode here keeps blue_204 from restarting discovery and blue_200 from
        // auto-connecting.
        isAutoConnect = false;
        hasAutoConnect = false;
        // Clearing the auto map means a later switch to auto mode only matches devices found after
        // that switch.
        hashMapAutoDev.clear();
        stopConnectDevice();//连接前，先把所有蓝牙设备停止连接

        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();
        //获取位置权限
        boolean openLocation = GpsUtil.isOpenLocation(mContext);
        // Checks run in order: location service, then Bluetooth power, then the runtime location
        // permission on API 23+; only when all pass does scanning start.
        if (openLocation) {//定位服务已打开
            if (bluetoothEnabled) {//蓝牙已打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 用户提示
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        // The permission result returns to onRequestPermissionsResult, which
                        // reruns the mode kept in isAutoConnect.
                        ActivityCompat.requestPermissions(this, PERMISSIONS, BAIDU_READ_PHONE_STATE);
                    } else {
                        manualConnectMethod();
                    }
                } else {//6.0以下
                    manualConnectMethod();
                }

            } else {
                // Request code 100 returns to onActivityResult, which restarts the current mode
                // only when the user agreed to turn Bluetooth on.
                Intent intentOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intentOpen, 100);
            }
        } else {
            // Location service is off: a non-cancelable dialog offers to open the location
            // settings; it does not restart the scan on its own.
            final CustomDialog itemMenuDailog = new CustomDialog(mContext);
            itemMenuDailog.setCancelable(false);
            itemMenuDailog.setTitles(getString(R.string.permission_title));
            itemMenuDailog.setMessage(getString(R.string.permissionfailmsg4));
            itemMenuDailog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GpsUtil.openGPS(mContext);//定位服务没打开，则请求打开定位服务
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
     * 获得位置权限后的手动连接操作
     */
    private void manualConnectMethod() {
        // Manual mode runs its own animation and stops the auto one, as the two panels share the
        // screen.
        manualAnim.start();
        if (autoAnim.isRunning()) {
            autoAnim.stop();
        }
        // For "connect_into" the plain device list with only the manual button is shown; other
        // flags show the list without the select buttons.
        if("connect_into".equals(flag)){
            rl_dev_connot_not.setVisibility(View.VISIBLE);
            rl_auto_connet.setVisibility(View.GONE);
            rl_dev_list.setVisibility(View.VISIBLE);
            ll_connect_dev_select.setVisibility(View.GONE);
            btnManual.setVisibility(View.VISIBLE);
            btnAuto.setVisibility(View.GONE);
        }else {
            rl_dev_connot_not.setVisibility(View.GONE);
            rl_auto_connet.setVisibility(View.GONE);
            rl_dev_list.setVisibility(View.VISIBLE);
            ll_connect_dev_select.setVisibility(View.GONE);
        }
        // Discovery is restarted even though initView already started it, so a manual retry gets a
        // fresh scan.
        payMangerUtil.startDiscovery();
        // Every manual start posts a new 30 s check; older ones still pending are defused by
        // autoConnectTimeOut being set on any outcome.
        manualConnectTimeOutHandler();
    }

    /**
     * 自动连接设备
     */
    private void autoConnectDev(){
        //先获取连接信息
        tempLastPhone = PreferenceUtils.getStringParam("last_phone" + UserData.getUserDataInSP().getPhone(), "");
        // Saved values are reread on each auto attempt so a connection saved earlier on this
        // screen is used.
        tempLastBlueAddress = PreferenceUtils.getStringParam("bluetooth_address" + UserData.getUserDataInSP().getPhone(), "");
        tempLastDevSn = PreferenceUtils.getStringParam("bluetooth_dev_sn" + UserData.getUserDataInSP().getPhone(), "");
        tempLastDevTypeName = PreferenceUtils.getStringParam("bluetooth_dev_type_name" + UserData.getUserDataInSP().getPhone(), "");
        //标记为自动连接
        isAutoConnect = true;
        // Resetting this allows one new auto-connect per attempt.
        hasAutoConnect = false;
        //先停止已连接的设备
        stopConnectDevice();

        // Same checks and order as manualConnectDev, but success leads to autoConnectMethod.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();
        //获取位置权限
        boolean openLocation = GpsUtil.isOpenLocation(mContext);
        if (openLocation) {//定位服务已打开
            if (bluetoothEnabled) {//蓝牙已打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 用户提示
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        ActivityCompat.requestPermissions(this, PERMISSIONS, BAIDU_READ_PHONE_STATE);
                    } else {
                        autoConnectMethod();
                    }
                } else {//6.0以下
                    autoConnectMethod();
                }
            } else {
                Intent intentOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intentOpen, 100);
            }
        } else {
            final CustomDialog itemMenuDailog = new CustomDialog(mContext);
            itemMenuDailog.setCancelable(false);
            itemMenuDailog.setTitles(getString(R.string.permission_title));
            itemMenuDailog.setMessage(getString(R.string.permissionfailmsg4));
            itemMenuDailog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GpsUtil.openGPS(mContext);//定位服务没打开，则请求打开定位服务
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
     * 获得位置权限后的自动连接操作
     */
    private void autoConnectMethod() {
        // Auto-connect needs the saved record to belong to the logged-in phone and to hold an
        // address and a type name; otherwise it falls back to a manual scan.
        if(tempLastPhone.equals(UserData.getUserDataInSP().getPhone())
                && !TextUtils.isEmpty(tempLastBlueAddress) && !TextUtils.isEmpty(tempLastDevTypeName)){//上次的账号是同一个账号并且有上次的信息
            // The manager is created from the saved type name before scanning, so blue_200 can
            // call autoConnectionDevice on it as soon as the saved address is found.
            initPayMangerUtil(tempLastDevTypeName);
            if (manualAnim.isRunning()) {
                manualAnim.stop();
            }
            autoAnim.start();
            rl_dev_connot_not.setVisibility(View.GONE);
            rl_auto_connet.setVisibility(View.VISIBLE);
            ivConnectFail.setVisibility(View.GONE);
            iv_connecAuto.setVisibility(View.VISIBLE);
            tv_auto_fail.setVisibility(View.GONE);
            rl_dev_list.setVisibility(View.GONE);
            ll_connect_dev_select.setVisibility(View.VISIBLE);
            btnAuto.setVisibility(View.GONE);
            // The saved serial number is shown when one exists; otherwise the SN line is hidden.
            if (!TextUtils.isEmpty(tempLastDevSn)) {
                tv_auto_sn.setVisibility(View.VISIBLE);
                tv_auto_sn.setText("SN:" + tempLastDevSn);
            } else {
                tv_auto_sn.setText("正在连接,请稍等..");
                tv_auto_sn.setVisibility(View.GONE);
            }
            // Scanning and the 60 s timeout start together; blue_204 keeps restarting discovery
            // until a match or the timeout.
            payMangerUtil.startDiscovery();
            autoConnectTimeOutHandler();
        }else {//上次的账号不是同一个账号或者没有上次的信息
            // Falling back clears isAutoConnect inside manualConnectDev, so the auto scan paths
            // stop applying.
            payMangerUtil.startDiscovery();
            manualConnectDev();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 is the return from app settings after a denial, and the mode is rerun whatever
        // the result so the permission is checked again; code 100 (Bluetooth enable) reruns only
        // on RESULT_OK.
        if (102 == requestCode) {
            if(isAutoConnect){
                autoConnectDev();
            }else {
                manualConnectDev();
            }
        } else if (resultCode == RESULT_OK) {
            if(isAutoConnect){
                autoConnectDev();
            }else {
                manualConnectDev();
            }
        } else {
            showToast("请检查蓝牙是否打开");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Both of the first two grants (Bluetooth and fine location) must be present;
                // fewer than two results, e.g. an empty array when the request is interrupted,
                // counts as a denial.
                if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    final CustomDialog itemMenuDailog = new CustomDialog(mContext);
                    itemMenuDailog.setCancelable(false);
                    itemMenuDailog.setTitles(getString(R.string.permission_title));
                    itemMenuDailog.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
                    itemMenuDailog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Opens the app details settings page for the package named
                                    // here, with request code 102 so onActivityResult retries the
                                    // connection on return.
                                    Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 102);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
                } else if (isAutoConnect) { // granted: the scan resumes in the mode last chosen
                    autoConnectDev();
                } else {
                    manualConnectDev();
                }
                break;

            default:
                // Requests other than BAIDU_READ_PHONE_STATE are passed to the shared helper
                // without any follow-up.
                CheckPermissionUtil.verifyPermissions(grantResults);
        }
    }

    /**
     * 设备连接成功后按来源标签处理
     *
     * @param devKsn
     */
    private void showDeviceDialog(final String devKsn) {
        // The device is saved first in every branch, so the next auto attempt can find it even
        // when the flag below is unknown.
        saveDevKsn(devKsn);//保存机具信息
        // Manual and "connect_into" callers get the serial back with result code 100 after the
        // device is disconnected here; devKsn.toString() requires a non-null serial.
        if ("connect_dev_manual".equals(flag) || "connect_into".equals(flag)) {
            isSign = false;
            stopConnectDevice();//连接前，先把所有蓝牙设备停止连接
            Intent intent = new Intent();
            intent.putExtra("_ksn",devKsn.toString());
            setResult(100, intent);
            finish();
        } else if ("connect_dev_auto".equals(flag) || "connect_swipe".equals(flag)) {
            Intent intent = new Intent();
            if(devKsn != null) {
                intent.putExtra("_ksn", devKsn);
            }
            setResult(100, intent);
            finish();
        } else if ("connect_happy_send".equals(flag)
                || "connect_happy_returns".equals(flag)
                || "connect_super_returns".equals(flag)
                || "connect_device_qrcode".equals(flag)) {//获取聚合码信息
            // These flags need the gather-code response before leaving, and the request is sent
            // only while the manager reports a connected device.
            payManger = payMangerUtil.getPayManger();
            // A new bundle replaces the launch extras so that it carries "_ksn".
            bundle=new Bundle();
            if(devKsn!=null){
                bundle.putString("_ksn", devKsn);
            }
            if (null != payManger && payManger.isDeviceConnected()) {
                getGatherCodeApi();
            }
        } else if ("connect_go_swipe".equals(flag)) {
            payManger = payMangerUtil.getPayManger();
            getGatherCodeApi();
        } else {
            LogUtils.d("未知标签");
        }
    }

    /**
     * 获取聚合码
     */
    private void getGatherCodeApi() {
        // Posts the merchant number, source and device serial; the response decides whether the
        // screen opens the card screen, returns a result, or first shows a confirmation dialog.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // A source of "999" is sent to the server as "1"; any other value is sent unchanged.
        if(TextUtils.equals("999", source)){
            params.put("source", "1");
        }else{
            params.put("source", source);
        }

        // Uses the serial stored on the manager in checkSign or by the device, not the devKsn
        // passed to showDeviceDialog.
        params.put("sn", payManger.getKsn());
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error disconnects the device and closes the screen without setting a
                // result.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                stopConnectDevice();
                finish();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    // The response is parsed twice: first only the header to check success, then
                    // in full as GatherCodeInfo.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        stopConnectDevice();
                        finish();
                        return;
                    }
                    // A parse failure or missing body throws, which the catch below turns into a
                    // data-error toast, a disconnect and finish.
                    final GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
                    // These three flags always open CardActivity with pay_source fixed to "1",
                    // while goReceiverActivity forwards the real source.
                    if ("connect_happy_send".equals(flag)
                            || "connect_happy_returns".equals(flag)
                            || "connect_super_returns".equals(flag)) {
                        bundle = new Bundle();
                        bundle.putString("settleMent",gatherCodeInfo.getBody().getSettleMent());
                        bundle.putString("frozen_money", froMoney);
                        bundle.putString("intent_flag", flag);
                        bundle.putString("subType", subType);
                        bundle.putString("pay_source", "1");
                        goActivity(CardActivity.class, bundle);
                        finish();
                    } else if ("connect_device_qrcode".equals(flag)) {
                        showToast("机具连接成功");
                        Intent intent = new Intent();
                        if(!TextUtils.isEmpty(payManger.getKsn())) {
                            intent.putExtra("_ksn", payManger.getKsn());
                        }
                        setResult(100, intent);
                        finish();
                    }else{
                        // When the body's t0_turn_t1 field is "1", the server message is shown
                        // first and CardActivity opens only if the user confirms; declining leaves
                        // this screen open.
                        if ("1".equals(gatherCodeInfo.getBody().getT0_turn_t1())) {
                            CustomDialog builder = new CustomDialog(mContext);
                            builder.setTitles("温馨提示").setMessage(gatherCodeInfo.getBody().getMsg());
                            builder.setPositiveButton("马上就刷", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goReceiverActivity(gatherCodeInfo);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                            builder.setNegativeButton("挥泪离去", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                            builder.show();
                        } else {
                            goReceiverActivity(gatherCodeInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    stopConnectDevice();
                    finish();
                }
            }
        });
    }

    /**
     * Builds the CardActivity bundle from the gather-code body; fee fields are filled only for
     * source "4", and any exception while reading optional fields still opens the card screen with
     * the fields gathered so far.
     */
    private void goReceiverActivity(GatherCodeInfo gatherCodeInfo) {
        try {
            bundle = new Bundle();
            bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
            bundle.putString("pay_source", source);
            bundle.putString("intent_flag", flag);
            bundle.putString("subType", subType);

            //获取绑定会员信息 start
            try {
                // For source "4" the preferred price is used when the vipyxFeeShow flag is "1"; a
                // missing flag or any other value falls back to the vip price with vip_service
                // "0".
                if ("4".equals(source)) {//看看源参数是否为会员码返回的
                    //检查是否有vip这个字段，没有则执行老代码
                    String vipyxFeeShow = gatherCodeInfo.getBody().getVipyxFeeShow();
                    if (vipyxFeeShow != null) {//优选价
                        if ("1".equals(gatherCodeInfo.getBody().getVipyxFeeShow())) {//优选价 用优选价先
                            bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipyxFeeShow());
                            bundle.putString("vipFee", gatherCodeInfo.getBody().getVipyxFee());
                            bundle.putString("vip_service", "1");
                        } else {//vip价
                            bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipFeeShow());
                            bundle.putString("vipFee", gatherCodeInfo.getBody().getVipFee());
                            bundle.putString("vip_service", "0");
                        }
                    } else {//vip价
                        bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipFeeShow());
                        bundle.putString("vipFee", gatherCodeInfo.getBody().getVipFee());
                        bundle.putString("vip_service", "0");
                    }
                }
            } catch (Exception e) {
                // If reading the fee fields fails, the fee is shown as off ("0") with an empty
                // amount.
                e.printStackTrace();
                bundle.putString("vipFeeShow", "0");
                bundle.putString("vipFee", "");
            }
            //获取绑定会员信息 end
            try {
                // The ladder object is put as Serializable, so its type must implement
                // Serializable or the cast throws and the fallback below runs.
                bundle.putString("ZJX_IS_SHOUW", gatherCodeInfo.getBody().getIsShow());
                bundle.putString("ZJX_APPCHECK", gatherCodeInfo.getBody().getAppCheck());
                bundle.putSerializable("ZJX_LADDER",(Serializable) gatherCodeInfo.getBody().getZjxladder());
                bundle.putString("ZJX_BxUnit", gatherCodeInfo.getBody().getBxUnit());
                bundle.putString("acqTypeChoose", gatherCodeInfo.getBody().getAcqTypeChoose());
                //银联电子卡支持开关  0: 关  1: 开
                bundle.putString("ushareSwitch", gatherCodeInfo.getBody().getUshareSwitch());
            } catch (Exception e) {
                // On failure the card screen still opens with whatever was put before the failing
                // field.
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
    protected void onPause() {
        super.onPause();
        // Animations are stopped when leaving the foreground; the connect methods start them
        // again.
        manualAnim.stop();
        autoAnim.stop();
    }

    //AC端签到
    private void signUpApi(String ksn) {
        // Sends the serial and the manager's device name to the server, then loads the returned
        // work key into the terminal; on rejection or an unusable response it stops the device and
        // raises device_sign_fail through the same listener.
        Map<String, String> params = new HashMap<>();
        params.put("deviceSn", ksn);//设备序列号
        params.put("deviceName", payManger.getDeviceNames());//设备名称，用来标记是哪个厂家的设备
        OkHttpClientManager.postAsyn(ApiUtil.work_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(mContext.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("sign up : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // A rejected sign-up is reported with the server's own error message.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        payManger.stopConnectionDevice();
                        // Calls the listener directly so the UI goes through the same failure path
                        // as a device-reported sign failure.
                        uiNotifyListener.onUINotify(SwipeConfig.device_sign_fail, jsonHeader.getHeader().getErrMsg());
                        LogUtils.d("获取工作秘钥失败");
                        return;
                    }

                    // "deviceSn" and "workKey" are required; if either is missing, getString
                    // throws and the catch below reports a sign failure.
                    JSONObject obj = new JSONObject(response);
                    JSONObject body = obj.getJSONObject("body");
                    String deviceSn = body.getString("deviceSn");
                    String workKey = body.getString("workKey");
                    // Both optional keys are always written, as an empty string when absent, so a
                    // value from an earlier device does not carry over.
                    if (body.has("keyChannel")) {
                        PreferenceUtils.saveParam("keyChannel", body.getString("keyChannel"));
                    } else {
                        PreferenceUtils.saveParam("keyChannel", "");
                    }
                    if (body.has("acqMerNo")) {//控制是否显示弹窗终端号选择
                        PreferenceUtils.saveParam("acqMerNo", body.getString("acqMerNo"));
                    } else {
                        PreferenceUtils.saveParam("acqMerNo", "");
                    }
                    // The channel is read back from preferences just after being saved, so it
                    // matches this response.
                    String keyChannel = PreferenceUtils.getStringParam("keyChannel");

                    // When the saved channel equals "YS" the key is sent as a parameter map; every
                    // other channel uses the positional call with the same serial and key.
                    if(TextUtils.equals(keyChannel,"YS")){//银盛
                        Map<String,String> informationMap = new HashMap<>();
                        informationMap.put("intPosType","0");//固定参数 不要改动
                        informationMap.put("intKeyIndex","1");//固定参数 不要改动
                        informationMap.put("strChipCode",deviceSn);//芯片号
                        informationMap.put("strEncData",workKey);//组合密钥
                        informationMap.put("intTimeOut","0");//时间 不要改动
                        payManger.requestPosSignUpYinSheng(informationMap);//银盛签到
                    }else{
                        payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);
                    }

                } catch (Exception e) {
                    // Any exception, including JSON errors, stops the device and reports a generic
                    // sign failure through the listener.
                    e.printStackTrace();
                    dismissProgressDialog();
                    payManger.stopConnectionDevice();
                    uiNotifyListener.onUINotify(SwipeConfig.device_sign_fail, "签到失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        // The maps are cleared and nulled; the pending manual timeout checks for null before
        // reading hashMap.
        if (null != hashMap) {
            hashMap.clear();
            hashMap = null;
        }
        if (null != hashMapAutoDev) {
            hashMapAutoDev.clear();
            hashMapAutoDev = null;
        }

        // Discovery is cancelled before the listeners are removed, so scan results stop reaching
        // this finished screen.
        payMangerUtil.cancelDiscovery();//回收系统的资源，必须加上
        // Listeners are removed from both the manager and the util, as initView and
        // initPayMangerUtil added them to each.
        if (payManger != null)
            payManger.removeUINotifyListener(uiNotifyListener);
        if (payMangerUtil != null)
            payMangerUtil.unregisterListener(uiNotifyListener);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_connec_device;
    }

}
