/*
 * Logs the user in right after registration, then runs two more requests before leaving the
 * screen. Both buttons call loginApi with the phone from stored user data and the password passed
 * in the bundle as u_mm, and differ only in the iscomeing flag. A successful login is copied into
 * the UserData singleton and saved. isShowCustomerApi then stores the customer-centre flag and
 * calls getAppFunctionModule, which saves the menu configuration and opens HomeActivity when
 * iscomeing is true or IntoRegActivity otherwise. Each step starts the next only from its own
 * response callback, so they run strictly in that order.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class RegSucceedActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private Button btn_go, btn_perfect;
    /**
     * Set by whichever button was tapped last and read only when the menu request returns, so it
     * decides the final destination of the pending chain.
     */
    private boolean iscomeing = false;
    /**
     * Password handed in by the launching bundle and sent unchanged as the login password.
     */
    private String u_mm="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_succeed;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        btn_go = (Button) getViewById(R.id.btn_go);
        btn_perfect = (Button) getViewById(R.id.btn_perfect);
        u_mm=bundle.getString("u_mm");
    }

    @Override
    protected void eventOnClick() {
        // The title bar's back button just closes this screen; no login is attempted.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_go.setOnClickListener(this);
        btn_perfect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go://直接体验
                // True sends the user to HomeActivity once the whole chain finishes.
                iscomeing=true;
                loginApi();
                break;
            case R.id.btn_perfect://完善资料
                // False sends the user to IntoRegActivity once the chain finishes.
                iscomeing=false;
                loginApi();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The phone comes from UserData.getUserDataInSP, not from an input field, and device_id is
     * this device's JPush registration ID. The progress dialog opened here is dismissed in both
     * callbacks of the login request.
     */
    private void loginApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile",UserData.getUserDataInSP().getPhone());
        params.put("password", u_mm);
        params.put("device_id", JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LogUtils.d("login  onError : ");
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("login : onResponse = " + response);
                        dismissProgressDialog();
                        // header.succeed decides between storing the session and showing the
                        // header's errMsg as a toast.
                        LoginModel model = new Gson().fromJson(response, LoginModel.class);
                        if (model.getHeader().getSucceed()) {
                            LoginModel.BodyEntity bodyEntity = model.getBody();
                            UserData localUserData = UserData.getInstance();
                            //用户信息
                            localUserData.setUserId(bodyEntity.getUser_id());
                            localUserData.setUserName(bodyEntity.getUser_name());
                            localUserData.setMerchantName(bodyEntity.getMerchantName());
                            localUserData.setPhone(bodyEntity.getMobilephone());
                            localUserData.setMerStatus(bodyEntity.getMerStatus());
                            localUserData.setMerchantNo(bodyEntity.getEntity_id());
                            localUserData.setManage(bodyEntity.getManage());
                            localUserData.setBp_type(bodyEntity.getBp_type());
                            localUserData.setPay_pwd(bodyEntity.isPay_pwd());
                            localUserData.setShowSuperPush(bodyEntity.getShowSuperPush());
                            localUserData.setRecommendedSource(bodyEntity.getRecommendedSource());
                            localUserData.setSuperPushBpId(bodyEntity.getSuperPushBpId());
                            localUserData.setAgentNo(bodyEntity.getAgentNo());
                            localUserData.setParentNode(bodyEntity.getParentNode());
                            localUserData.setSuperPushMsg(bodyEntity.getSuperPushMsg());
                            localUserData.setShowMyCard(bodyEntity.getShowMyCard());
                            localUserData.setCmAgentNo(bodyEntity.getCmAgentNo());
                            localUserData.setAgentControl(bodyEntity.getAgentControl());
                            localUserData.setNewFlag(bodyEntity.getNewFlag());
                            localUserData.setPerAgent(bodyEntity.getPerAgent());
                            localUserData.setHpId(bodyEntity.getHpId());
                            localUserData.setUserCode(bodyEntity.getUserCode());
                            localUserData.setAlly(bodyEntity.getAlly());
                            localUserData.setRiskControl(bodyEntity.getRiskControl());
                            localUserData.setAnswerControl(bodyEntity.getAnswerControl());
                            // On success the header's errMsg field carries the token, not an error
                            // text.
                            localUserData.setToken(model.getHeader().getErrMsg());
                            localUserData.setAuthCode(model.getBody().getAuthCode());
                            localUserData.setShowSurveyMenu(bodyEntity.isShowSurveyMenu());
                            localUserData.setShowSurveyRedDot(bodyEntity.isShowSurveyRedDot());
                            localUserData.setVipYxShow(bodyEntity.getVipYxShow());
                            localUserData.setLuckShow(bodyEntity.getLuckShow());
                            //收货地址
                            localUserData.setReceiveAddress(bodyEntity.getReceiveAddress());
                            localUserData.setSnApplyOrder(bodyEntity.getSnApplyOrder());
                            //客户中心
                            localUserData.setShowService(bodyEntity.getShowService());

                            // Marks the session logged in before it is saved.
                            localUserData.setLogin(true);
                            localUserData.setBusinessNo(bodyEntity.getBusinessNo());

                            localUserData.setVipScoreKey(bodyEntity.getVipScoreKey());
                            // 会员积分设置
                            localUserData.setShowVipScore(bodyEntity.getShowVipScore());
                            localUserData.setShowVipScoreGuide(bodyEntity.isShowVipScoreGuide());

                            //是否提示重检
                            localUserData.setIsReexamineTip( bodyEntity.getIsReexamineTip() );
                            localUserData.setReexamineTipMsg( bodyEntity.getReexamineTipMsg() );
                            //添加是否显示定位设置
                            localUserData.setShowLocation( bodyEntity.getShowLocation() );
                            localUserData.setSpillOverStatus( bodyEntity.getSpillOverStatus() );
                            localUserData.setOcrFailNumber(bodyEntity.getOcrFailNumber());

                            // Everything set above lives only in the singleton until saveUserInfo
                            // persists it.
                            localUserData.saveUserInfo();

                            PreferenceUtils.saveParam("phone", localUserData.getPhone());// 记住账号
                            localUserData.saveUserInfo();

                            //登入神策
                            SensorsInstance.loginSensorsInfo(bodyEntity.getUser_id());
                            // The next step in the chain, reached only after a successful login.
                            isShowCustomerApi();
                        } else {
                            dismissProgressDialog();
                            showToast(model.getHeader().getErrMsg());
                        }
                    }
                }, ApiUtil.login_url);
    }

    /**
     * 是否显示客户中心
     */
    private void isShowCustomerApi() {

        // Uses the merchant number just stored from the login response.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject header = json.getJSONObject("header");

                    String succeed = header.getString("succeed");
                    // getString yields "true" for both a JSON boolean true and the string "true".
                    // Any other value stores false and the chain continues either way. Only a
                    // parse failure, such as a missing header object, stops it with a toast and
                    // leaves the user on this screen.
                    if ("true".equals(succeed)) {
                        PreferenceUtils.saveParam("customerkey", true);
                    } else {
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    getAppFunctionModule();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.show_customer_url);
    }

    /**
     * 获取菜单配置
     */
    private void getAppFunctionModule() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        // The map is handed to Util.checkSign only after merchantNo is in it; anything put into
        // params after this line is not part of what checkSign received.
        params.put("sign", Util.checkSign(params, "YOUR_SIGN_KEY"));

        OkHttpClientManager.postAsyn(ApiUtil.AppFunctionModule, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                try {

                    // The raw response body is stored as menu info without inspecting its header,
                    // then persisted.
                    UserData.getInstance().setMenuInfo(result);
                    UserData.getInstance().saveUserInfo();
                    // Uses the flag set by the button tap that started this chain.
                    if(iscomeing){
                        goActivity(HomeActivity.class);
                    }  else{
                        goActivity(IntoRegActivity.class);
                    }

                    // Finishing removes this screen, so going back from the destination does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    // A failure here shows a toast and leaves the user on this screen without
                    // navigating.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.AppFunctionModule);

    }
}
