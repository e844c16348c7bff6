/*
 * Shows a dialog for picking a card reader, either one of two fixed audio types or a Bluetooth
 * device found by discovery, and carries the chosen reader through connection, KSN read, server
 * sign-in and key loading. The constructor builds the view, registers the single listener on the
 * app-wide PayMangerUtil, and in Bluetooth mode drops any current connection before it starts
 * discovery. Picking an item creates a PayManger of a type chosen from the mode or the device name
 * and attaches the same listener. onUINotify then moves the flow on by event code: discovered
 * devices go into the list, open_device_ok asks for the KSN, getksn leads to checkSign and
 * signUpApi, and connect_ok reports the KSN to the two outside listeners. dismiss detaches the
 * listener and clears the shared state.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.DeviceUpdateProgressAct;
import com.albeza.albeza_shop.adapter.BlueAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自动发现机具弹出框
 */
public class DeviceDialog extends Dialog {
    /**
     * Created only in Bluetooth mode and stays null in audio mode, where the blue_200 branch
     * checks for null and ignores discovery reports.
     */
    protected BlueAdapter arrayAdapter;

    /**
     * Inflated in the constructor so the click handlers can be wired there; it becomes the content
     * view only in onCreate.
     */
    private View _view;
    private TextView tv_select;
    private Context mContext;
    /**
     * Created on the first showProgressDialog call and reused after that, so later calls show the
     * dialog with the text of the first call.
     */
    protected CustomDialog progressDialog;

    /**
     * Taken from the application singleton and shared across the app, which is why dismiss must
     * unregister the listener from it.
     */
    PayMangerUtil payMangerUtil;
    /**
     * Reader-specific manager, null until an item is picked or until the constructor finds an
     * existing connection; several listener branches call it directly.
     */
    PayManger payManger = null;

    /**
     * Keyed by Bluetooth address so a device reported several times during discovery is added to
     * the list once; dismiss clears it and sets it to null.
     */
    ArrayMap<String, BluetoothDevice> hashMap = null;

    /**
     * When true, checkSign posts the KSN to the server and loads the returned work key before
     * finishing; when false, the flow finishes as soon as the KSN is read.
     */
    boolean isSign = true;

    /**
     * 签到后通知界面显示状态
     */
    UINotifyListener listenerBind;

    public UINotifyListener getListenerBind() {
        return listenerBind;
    }

    public void setListenerBind(UINotifyListener listenerBind) {
        this.listenerBind = listenerBind;
    }

    /**
     * 连接设备后，通知界面显示状态
     */
    UINotifyListener connectListener;

    /**
     * Despite the parameter name, this sets connectListener; on success both listeners get code 0
     * with the KSN.
     */
    public void setConnectListener(UINotifyListener listenerBind) {
        this.connectListener = listenerBind;
    }

    private ImageView iv_close;
    private Button btnManual;
    private LinearLayout ll_connect_dev_select;
    private Button btnAuto;

    /**
     * Three panels toggled by the buttons; at most one of them is visible at a time.
     */
    private RelativeLayout rl_dev_connot_not,rl_auto_connet,rl_dev_list;

    /**
     * Passes an empty ele, which is not "audio", so this constructor always opens Bluetooth mode.
     */
    public DeviceDialog(Context context) {
        this(context, "");
    }

    /**
     * ele chooses the mode: "audio" lists two fixed audio reader types, and any other value lists
     * discovered Bluetooth devices.
     */
    public DeviceDialog(final Context context, String ele) {
        super(context);
        mContext = context;
        // Must run before setContentView in onCreate, because window features cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout size is ignored; onCreate sets the window
        // width instead.
        _view = inflater.inflate(R.layout.bluetooth_device_auto_list_dialog, null);

        iv_close = _view.findViewById(R.id.iv_close);
        rl_dev_connot_not = _view.findViewById(R.id.rl_dev_connot_not);
        rl_auto_connet = _view.findViewById(R.id.rl_auto_connet);
        rl_dev_list = _view.findViewById(R.id.rl_dev_list);
        ll_connect_dev_select = _view.findViewById(R.id.ll_connect_dev_select);
        tv_select = _view.findViewById(R.id.tv_select);

        // 初始视图状态
        rl_dev_connot_not.setVisibility(View.VISIBLE);
        rl_auto_connet.setVisibility(View.GONE);
        rl_dev_list.setVisibility(View.GONE);
        ll_connect_dev_select.setVisibility(View.VISIBLE);

        btnManual = _view.findViewById(R.id.btn_connec_device_manual);
        btnAuto = _view.findViewById(R.id.btn_connec_device_auto);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Manual mode shows the device list and hides the selection row of buttons.
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_dev_connot_not.setVisibility(View.GONE);
                rl_auto_connet.setVisibility(View.GONE);
                rl_dev_list.setVisibility(View.VISIBLE);
                ll_connect_dev_select.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Auto mode shows the auto-connect panel and keeps the selection row but hides the auto
        // button, so only the manual button is left there.
        btnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_dev_connot_not.setVisibility(View.GONE);
                rl_auto_connet.setVisibility(View.VISIBLE);
                rl_dev_list.setVisibility(View.GONE);
                ll_connect_dev_select.setVisibility(View.VISIBLE);
                btnAuto.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        hashMap = new ArrayMap<>();
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // Registered before startDiscovery runs further down, so the first discovery reports
        // already reach the listener.
        payMangerUtil.registerListener(listener);
        ListView listView = (ListView) _view.findViewById(R.id.discoveredDeviceList);
        if ("audio".equals(ele)) {
            tv_select.setText("请先插入设备后选择音频设备类型");
            listView.setAdapter(new ArrayAdapter<>(mContext,
                    android.R.layout.simple_list_item_1, new String[]{"音频设备一代","音频设备二代"}));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                /** 连接设备 */
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Fetched again at click time rather than relying on the field set in the
                    // constructor.
                    payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
                    // Maps the list index to a manager type: item 1 creates type 2 and item 0
                    // creates type 1. Audio readers are already plugged in, so the flow skips
                    // connectionDevice and asks for the KSN at once.
                    if (position == 1) {
                        if (payMangerUtil.isAudioDeviceConnected()) {
                            showProgressDialog("打开设备中");
                            payMangerUtil.createPayManger(2);
                            payManger = payMangerUtil.getPayManger();
                            // Attached before getSKN so that the getksn event reaches this dialog.
                            payManger.addUINotifyListener(listener);
                            payManger.getSKN();
                        } else {
                            showToast("请插入音频刷卡器");
                        }
                    } else if(position == 0) {
                        if (payMangerUtil.isAudioDeviceConnected()) {
                            showProgressDialog("打开设备中");
                            payMangerUtil.createPayManger(1);
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(listener);
                            payManger.getSKN();
                        } else {
                            showToast("请插入音频刷卡器");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        } else {
            // 设置并更新view
            arrayAdapter = new BlueAdapter(context);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Shown before the name checks; each early return below hides it again.
                    showProgressDialog("打开设备中");

                    BluetoothDevice device = (BluetoothDevice) parent.getItemAtPosition(position);
                    // TextUtils.isEmpty also covers a null name, and without a name the reader
                    // type cannot be chosen.
                    if (TextUtils.isEmpty(device.getName())) {
                        dismissProgressDialog();
                        showToast("请关闭对话框，重新搜索机具");
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    // 供应商分类
                    if (device.getName().startsWith("M188")) {
                        // Tests run top to bottom and the first match wins, mixing prefix and
                        // substring checks; for example, a name containing both "P8" and "M7" gets
                        // type 17, because the P8 test comes before the M7 test.
                        payMangerUtil.createPayManger(3);
                    } else if (device.getName().startsWith("TY63250")) {
                        payMangerUtil.createPayManger(4);
                    } else if (device.getName().contains("ME15")) {
                        payMangerUtil.createPayManger(5);
                    } else if (device.getName().contains("P27")) {
                        payMangerUtil.createPayManger(6);
                    } else if (device.getName().startsWith("M198")) {
                        payMangerUtil.createPayManger(7);
                    } else if (device.getName().contains("YPOS_10") || device.getName().contains("TY711") || device.getName().contains("MP46")) {
                        payMangerUtil.createPayManger(8);
                    } else if (device.getName().contains("YPOS_8") || device.getName().contains("MiniPOS") || device.getName().contains("C-ME30")) {
                        payMangerUtil.createPayManger(9);
                    } else if (device.getName().contains("M368")) {
                        payMangerUtil.createPayManger(16);
                    } else if (device.getName().contains("P8")) {
                        payMangerUtil.createPayManger(17);
                    } else if (device.getName().startsWith("TY633")) {
                        payMangerUtil.createPayManger(18);
                    } else if (device.getName().contains("ANF")) {
                        payMangerUtil.createPayManger(19);
                    } else if (device.getName().contains("G30")||device.getName().contains("AF60")) {
                        payMangerUtil.createPayManger(20);
                    } else if (device.getName().contains("K205")) {
                        payMangerUtil.createPayManger(21);
                    } else if (device.getName().contains("M7")) {
                        payMangerUtil.createPayManger(22);
                    } else if (device.getName().contains("WM31")) {
                        payMangerUtil.createPayManger(23);
                    } else if (device.getName().contains("M35")) {
                        payMangerUtil.createPayManger(24);
                    } else if (device.getName().contains("ME32")) {
                        payMangerUtil.createPayManger(25);
                    } else {
                        // A name that matches no rule gets no manager, so the flow stops here.
                        dismissProgressDialog();
                        showToast("不支持该设备");
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }

                    // Returns the manager just created; the listener must be attached before
                    // connectionDevice so that connection events reach it.
                    payManger = payMangerUtil.getPayManger();
                    payManger.addUINotifyListener(listener);
                    payManger.connectionDevice(device);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });

            // 没有连接设备的时候，重新搜索
            if (!payMangerUtil.isDeviceConnected()) {
                // With no reader connected, discovery simply starts.
                payMangerUtil.startDiscovery();
            } else {
                // With a reader already connected, the app is told Bluetooth is off, the
                // connection is stopped and marked false, and only then is discovery restarted, so
                // opening the dialog always drops the current reader.
                mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));
                payManger = payMangerUtil.getPayManger();
                if (payManger != null) {
                    payManger.stopConnectionDevice();
                    payMangerUtil.setDeviceConnected(false);
                } else {
                    payMangerUtil.setDeviceConnected(false);
                }
                payMangerUtil.startDiscovery();
            }
        }
    }

    /**
     * A single handler for both discovery events from PayMangerUtil and device events from
     * PayManger, switching on the event code.
     */
    UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object object) {
            LogUtils.d("what=" + what + "obj=" + object);
            switch (what) {
                case SwipeConfig.blue_200:
                    if (arrayAdapter != null) {
                        BluetoothDevice device = (BluetoothDevice) object;
                        LogUtils.d("TAG", "device name = " + device.getName());
                        // Skips addresses already listed, so repeated reports of one device add no
                        // duplicate rows.
                        if(!(hashMap.containsKey(device.getAddress()))){
                            arrayAdapter.add(device);
                            hashMap.put(device.getAddress(), device);
                        }
                    }
                    break;
                case SwipeConfig.blue_204:
                    LogUtils.d( "搜索结束");
                    break;
                case SwipeConfig.blue_206:
                    LogUtils.d("蓝牙断开");
                    dismissProgressDialog();
                    break;
                case SwipeConfig.device_error:
                    String strs = (String) object;
                    // Only for this one error text is the connection stopped as well; other errors
                    // just hide the progress and show the text.
                    if ("工作秘钥更新失败".equals(strs)) {
                        payManger.stopConnectionDevice();
                    }
                    dismissProgressDialog();
                    Toast.makeText(mContext, strs, Toast.LENGTH_SHORT).show();
                    break;
                case SwipeConfig.device_sign_fail:
                    // Sign-in failure tears everything down: connection, progress and dialog.
                    payManger.stopConnectionDevice();
                    dismissProgressDialog();
                    dismiss();
                    showToast("签到失败");
                    break;
                case SwipeConfig.open_device_ok:
                    // The device is open, so the KSN is requested next, which produces the getksn
                    // event.
                    payManger.getSKN();
                    break;
                case SwipeConfig.getksn:
                    // For a reader named "M35" the event object is a map holding "ksn" and
                    // "softVer"; for every other reader it is the KSN string itself.
                    if (TextUtils.equals(payManger.getDeviceNames(),"M35")){
                        Map<String,String> snSoftVerMap = (Map<String, String>) object;
                        String softVer = snSoftVerMap.get("softVer");

                        try {
                            // Both values are compared as integers, so "010201" becomes 10201; a
                            // softVer of "010200" gives 10200, which is lower and opens the update
                            // screen instead of signing in.
                            int softVerCode = Integer.parseInt(softVer);
                            int devVerCode = Integer.parseInt("010201");
                            if (softVerCode < devVerCode){
                                dismissProgressDialog();
                                dismiss();
                                Intent intent = new Intent(mContext, DeviceUpdateProgressAct.class);
                                mContext.startActivity(intent);
                            }else{
                                checkSign(snSoftVerMap.get("ksn"));
                            }
                        }catch (Exception e){
                            // If softVer is missing or not numeric, the check is skipped and
                            // sign-in goes ahead.
                            e.printStackTrace();
                            checkSign(snSoftVerMap.get("ksn"));
                        }
                    }else{
                        checkSign((String) object);
                    }

                    break;
                case SwipeConfig.bind_device_succ:
                    dismissProgressDialog();
                    dismiss();
                    showToast("绑定机具成功 ");
                    // 执行绑定机具商关系
                    if (listenerBind != null) {
                        // Reports the bind with code 6 and the event object as a string.
                        listenerBind.onUINotify(6, (String)object);
                    }
                    break;
                case SwipeConfig.bind_device_err:
                    dismissProgressDialog();
                    dismiss();
                    showToast("绑定机具失败");
                    break;
                case SwipeConfig.blue_stop_search:
                    dismissProgressDialog();
                    break;
                case SwipeConfig.no_device:
                    dismissProgressDialog();
                    showToast((String) object);
                    break;
                case SwipeConfig.connect_ok: // 签到成功
                    // Final step of the flow, the same as checkSign's no-sign branch: close both
                    // dialogs and give both listeners code 0 with the manager's KSN.
                    dismissProgressDialog();
                    dismiss();
                    if (listenerBind != null){
                        listenerBind.onUINotify(0, payManger.getKsn());
                    }
                    if (connectListener != null){
                        connectListener.onUINotify(0, payManger.getKsn());
                    }
                    break;
                case SwipeConfig.audio_208:
                    showToast("208  插入设备");

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 验证签到
     */
    private void checkSign(String ksn){
        // Stored first so that getKsn in connect_ok and in the branch below returns this value.
        payManger.setKsn(ksn);
        if (isSign){
            signUpApi(ksn);
        }else{

            dismissProgressDialog();
            dismiss();
            if (listenerBind!=null){
                listenerBind.onUINotify(0, payManger.getKsn());
            }
            if (connectListener!=null){
                connectListener.onUINotify(0, payManger.getKsn());
            }
        }

    }

    /**
     * 签到
     */
    private void signUpApi(final String ksn) {
        // The server gets the KSN and the manager's device name; the reply supplies deviceSn and
        // workKey for the reader.
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", ksn);
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("sign up : response = " + response);
                        try {
                            // Gson reads only the header's success flag, and the body is read
                            // again with JSONObject so that optional fields can be checked with
                            // has.
                            JsonHeader profileLogin = new Gson().fromJson(response, JsonHeader.class);
                            JSONObject body;
                            boolean succeed = profileLogin.getHeader().getSucceed();
                            if (succeed) {
                                try {
                                    body = new JSONObject(response).getJSONObject("body");
                                    String deviceSn = body.getString("deviceSn");
                                    String workKey = body.getString("workKey");
                                    // A missing keyChannel or acqMerNo is saved as an empty
                                    // string, so values from an earlier device do not carry over.
                                    boolean contains_keyChannel = body.has("keyChannel");
                                    try {
                                        if (contains_keyChannel) {
                                            String keyChannel = body.getString("keyChannel");
                                            PreferenceUtils.saveParam("keyChannel", keyChannel);
                                        } else {
                                            PreferenceUtils.saveParam("keyChannel", "");
                                        }

                                        if (body.has("acqMerNo")) {
                                            PreferenceUtils.saveParam("acqMerNo", body.getString("acqMerNo"));
                                        }else{
                                            PreferenceUtils.saveParam("acqMerNo", "");
                                        }
                                        UserData.getUserDataInSP().saveUserInfo();
                                        // The "YS" channel uses the map-based call with all values
                                        // as strings; any other channel uses requestPosSignUp with
                                        // the same deviceSn and workKey passed positionally.
                                        if (TextUtils.equals(PreferenceUtils.getStringParam("keyChannel"), "YS")){
                                            Map<String, String> map = new HashMap<>();
                                            map.put("intPosType", "0");
                                            map.put("intKeyIndex", "1");
                                            map.put("strChipCode", deviceSn);
                                            map.put("strEncData", workKey);
                                            map.put("intTimeOut", "0");
                                            payManger.requestPosSignUpYinSheng(map);
                                        }else{
                                            payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dismissProgressDialog();
                                        payManger.stopConnectionDevice();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissProgressDialog();
                                    payManger.stopConnectionDevice();
                                }
                            } else {
                                dismissProgressDialog();
                                payManger.stopConnectionDevice();
                                // A refusal is sent through the listener as device_sign_fail, so
                                // it follows the same teardown as a device-side failure, including
                                // closing the dialog.
                                listener.onUINotify(SwipeConfig.device_sign_fail, profileLogin.getHeader().getErrMsg());
                                LogUtils.d("获取工作秘钥失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            payManger.stopConnectionDevice();
                            // A reply that cannot be parsed is treated as a sign-in failure with a
                            // fixed message.
                            listener.onUINotify(SwipeConfig.device_sign_fail, "签到失败");
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error only the progress is hidden and a toast shown; the
                        // dialog and the connection stay open.
                        dismissProgressDialog();
                        showToast(mContext.getString(R.string.network_err));
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        // Tapping outside does not close the dialog, so leaving it goes through the close button
        // or dismiss.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is 90% of the screen width; on a 1080 px wide screen lp.width becomes 972.
        lp.width = (int) (mScreenWidth * 0.9F);
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Detaches the listener from both the manager and the util, so events after closing no
        // longer reach this dialog, then empties the device map.
        payMangerUtil.cancelDiscovery();
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }

        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }

        if (hashMap != null) {
            hashMap.clear();
            hashMap = null;
        }

        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public void showProgressDialog(String text) {
        // The text is only used when the dialog is first built.
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext, text);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no progress dialog exists or it is already hidden, so the many paths
        // that call it more than once are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(final String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isSign() {
        return isSign;
    }

    /**
     * Must be set before a reader reaches getksn, because checkSign reads it at that point.
     */
    public void setSign(boolean sign) {
        isSign = sign;
    }
}
