/*
 * Runs a device-application form. On start a Baidu LocationClient fills the area text and street
 * address, and a tap on the area text fetches regions and opens a three-level city picker. The
 * code button checks the phone number, starts a 60-second countdown and requests an SMS code.
 * Submitting reads the phone and code into fields, validates them in order and posts the
 * application, closing the screen on success. finishCountDownTimer resets the countdown when the
 * code request fails and in onStop, and the location client created in showLocation is stopped by
 * its listener after each result and restarted by the locate button.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TerminalInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ApplyDeviceActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView product_txt;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_smsCode;
    private Button btn_getCode;
    private TextView areaTv;
    private TextView locateTv;

    private OptionsPickerView pvOptions;

    private TerminalInfo terminalInfo;

    private String terminalId;
    private CountDownTimer mCountDownTimer;
    private String phone;
    private String smsCode;

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        product_txt = getViewById(R.id.devType_txt);
        et_address = getViewById(R.id.et_address);
        et_phone = getViewById(R.id.et_phone);
        et_smsCode = getViewById(R.id.et_sms_code);
        btn_getCode = getViewById(R.id.btn_get_sms_code);
        areaTv = getViewById(R.id.tv_apply_area);
        locateTv = getViewById(R.id.tv_apply_locate);
        // Set here and not reassigned in this class, so the empty-device check in onClick passes.
        terminalId = "11";
        product_txt.setText(getString(R.string.apply_product_type, getString(R.string.lib_product_type_cn)));

        // Counts 60 s in 1 s steps. A remaining 59500 ms is shown as "(59)" because l / 1000 is
        // integer division.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                String text = "(" + l / 1000 + ")";
                btn_getCode.setText(text);
            }

            @Override
            public void onFinish() {
                // Restores the button so a new code can be requested. finishCountDownTimer also
                // calls this directly.
                btn_getCode.setTextColor(getResources().getColor(R.color.white));
                btn_getCode.setText("获取验证码");
                btn_getCode.setEnabled(true);
            }
        };

        showLocation();
    }

    /**
     * Province, city and district lists for the picker. options2Items.get(i) holds the cities of
     * province i, and options3Items.get(i).get(j) holds the districts of city j.
     */
    private ArrayList<Cityinfo> options1Items;
    private ArrayList<ArrayList<Cityinfo>> options2Items;
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;

    private String province;
    private String city;
    private String area;
    private String address;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Pop-up type codes for showPopWindow. Only BIS_AREA leads to an action there.
     */
    private final int SAVE = 0;
    private final int LOAD = 1;
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    private final int BIS_AREA = 4;
    private int areaType = SAVE;

    /**
     * Creates the client, applies the options before registering the listener, and starts it once.
     * Any exception from the location SDK is printed, and the fields stay open for manual entry.
     */
    protected void showLocation() {
        try {
            mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
            initLocation();
            //注册监听函数
            mLocationClient.registerLocationListener(myListener);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_devices;
    }

    @Override
    protected void eventOnClick() {
        // The title bar's right button opens the application record list.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(ApplyRecordActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        areaTv.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_get_sms_code, this);
        setViewOnclickListener(R.id.btn_commit, this);
        setViewOnclickListener(R.id.tv_apply_locate, this);
    }

    /**
     * Hides the keyboard first so it does not cover the picker. Types other than BIS_AREA do
     * nothing.
     */
    private void showPopWindow(int type) {
        ABAppUtil.hideSoftInput(ApplyDeviceActivity.this);
        switch (type) {
            case BIS_AREA:
                ABAppUtil.hideSoftInput(ApplyDeviceActivity.this);
                choseAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备类型
     */
    private void getDeviceTypeApi() {
        showProgressDialog();

        // Posts the merchant number from the saved user data. On a succeeding header it hands over
        // to initTerminalData; a false header or a parse failure only shows a toast.
        Map<String, String> params = ApiUtil.getParams();
        UserData user = UserData.getUserDataInSP();
        params.put("merchantNo", user.getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_terminal_type, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getDeviceTypeApi response = " + response);
                try {
                    terminalInfo = new Gson().fromJson(response, TerminalInfo.class);
                    if (terminalInfo.getHeader().getSucceed()) {
                        initTerminalData();
                    } else {
                        showToast(terminalInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        });
    }

    private void initTerminalData() {
    }

    /**
     * 获取验证码
     */
    public void getCaptchaApi() {
        // phone must already hold the number checked in onClick, because it is read from the field
        // here and not from the edit text.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100040");
        params.put("service_type", "1");
        // The hmac field is the MD5 of the phone number followed by a fixed suffix.
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // Ending the countdown early lets the user retry at once instead of waiting out
                // the 60 s.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject json = new JSONObject(response);

                    JSONObject jHeader = json.getJSONObject("header");
                    if (jHeader.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(jHeader.getString("errMsg"));
                        finishCountDownTimer();
                    }

                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    finishCountDownTimer();
                }
            }
        });
    }

    /**
     * cancel stops further ticks. onFinish is then called by hand, because a cancelled
     * CountDownTimer does not call it; this restores the button text and enables the button.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 申请终端
     */
    private void applyTerminalApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", smsCode);
        params.put("mobile", phone);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("productType",getString(R.string.lib_product_type));
        // The area text is either province+city+district from location or "province-city-district"
        // from the picker, joined directly to the trimmed street address.
        params.put("address", areaTv.getText().toString() + et_address.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.apply_terminal_api, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getCaptcha : response = " + response);

                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // The server message is shown for both outcomes. On success a second toast
                    // follows and the screen closes.
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(getString(R.string.apply_success_hint));
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_sms_code://获取验证码
                phone = et_phone.getText().toString().trim();
                // Accepts 11 digits starting with 1: "13812345678" passes, while "1381234567" (10
                // digits) fails. The button is disabled before the request, so repeated taps
                // cannot ask for more codes during the countdown.
                if (ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    btn_getCode.setEnabled(false);
                    mCountDownTimer.start();
                    getCaptchaApi();
                } else {
                    showToast("请输入正确手机号");
                    // Each early return tracks the click itself because it skips the tracking call
                    // at the end of onClick, so every click is tracked once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                break;
            case R.id.btn_commit://提交
                phone = et_phone.getText().toString().trim();
                smsCode = et_smsCode.getText().toString().trim();
                // Checks run in the order phone, code, address, device, and only the first failure
                // is shown.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("请输入验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (TextUtils.isEmpty(et_address.getText().toString())) {
                    showToast("请输入地址");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (TextUtils.isEmpty(terminalId)) {
                    showToast("请选择要申请的设备");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                applyTerminalApi();
                break;
            case R.id.tv_apply_area:
                showPopWindow(BIS_AREA);
                break;
            case R.id.tv_apply_locate:
                // The listener stops the client after each result, so each tap here yields one
                // more fix.
                if (!mLocationClient.isStarted()) {
                    mLocationClient.start();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);

            // A GPS fix without an address only writes into the local buffer and leaves the fields
            // unchanged.
            if (location.getLocType() == BDLocation.TypeGpsLocation && location.getAddrStr() == null) {
                sb.append("addr : ");
                sb.append(location.getAddrStr());

            } else if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("addr : ");
                sb.append(location.getAddrStr());
                // Only one suffix is removed, with 省 checked before 市. For example, "广东省" becomes
                // "广东" and "北京市" becomes "北京".
                province = TextUtils.isEmpty(location.getProvince()) ? "" : location.getProvince();
                if (province.contains("省")) {
                    province = province.replace("省", "");
                } else if (province.contains("市")) {
                    province = province.replace("市", "");
                }
                areaTv.setText(province + location.getCity() + location.getDistrict());

                // The street part is whatever follows the district name in the full address. For
                // example, "广东省深圳市南山区科技路-1号" with district "南山区" gives "科技路-1号", which becomes
                // "科技路1号" once dashes are removed. If the district is not found, the whole address
                // is kept.
                int districtIndex = location.getAddrStr().indexOf(location.getDistrict());
                address = districtIndex < 0 ? location.getAddrStr() : location.getAddrStr().substring(districtIndex + location.getDistrict().length());
                address = address.replace("-", "");
                et_address.setText(address);
            } else {
                showToast("定位失败，请手动输入地址");
            }


            // Stopping here ends the continuous requests set by setScanSpan, so one result is
            // taken per start.
            mLocationClient.stop();
        }
    }

    /**
     * setIsNeedAddress(true) is what gives the listener the address, province, city and district
     * values. Results use the bd09ll coordinate system and are requested every 1000 ms while the
     * client runs.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起连续定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否忽略缓存异常
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the countdown whenever the screen goes to the background, so the button is
        // enabled again on return.
        finishCountDownTimer();
    }

    private void choseAddress() {
        // The picker opens only after the address request succeeds, and a network error only shows
        // a toast. The picker lists come from CityPickerUtils; the response text is not read here.
        NetUtil.getInstance().getNewAddressHttp("0", ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                options1Items = CityPickerUtils.getOptions1Items(mContext, true);
                options2Items = CityPickerUtils.getOptions2Items(mContext, true);
                options3Items = CityPickerUtils.getOptions3Items(mContext, true);
                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String province1 = CityPickerUtils.getProvince(options1);
                        String city1 = CityPickerUtils.getCity(options1, option2);
                        area = CityPickerUtils.getDistrict(options1, option2, options3);
                        // The picker choice is joined with dashes and the text turns dark,
                        // replacing any area filled in by location.
                        areaTv.setText(province1 + "-" + city1 + "-" + area);
                        areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));

                    }
                }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20).isDialog(true)
                        .build();
                // A new picker is built and shown on each tap.
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();
            }
        });
    }
}
