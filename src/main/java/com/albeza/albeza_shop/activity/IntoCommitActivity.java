/*
 * Shows that an application was submitted, and leads on once the merchant's status is known. Both
 * the Next button and the Back key post a status request. On success, the status is written into
 * the saved user data, and status "4" also turns off four home-page prompts. The code then asks
 * the presenter for the app's function modules. The presenter answers through appFunctionBack,
 * which tells the shop page to refresh, opens HomeActivity and closes this screen. The other view
 * callbacks are left empty.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.presenter.IntoCommitActivityContract;
import com.albeza.albeza_shop.presenter.IntoCommitActivityPresenter;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 提交成功界面
 */
public class IntoCommitActivity extends BaseActivity implements View.OnClickListener, IntoCommitActivityContract.View {

  private Button nextBtn;
  private IntoCommitActivityPresenter intoCommitActivityPresenter;
  @Override
  protected int getLayoutId() {
    return R.layout.activity_commit_succ;
  }

  @Override
  protected void initView() {
    intoCommitActivityPresenter = new IntoCommitActivityPresenter(this);
    nextBtn = (Button) getViewById(R.id.btn_into_next);
  }

  @Override
  protected void eventOnClick() {
    nextBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The dialog is dismissed in both the error and the response callbacks.
    showProgressDialog();
    reqMerchantStatus();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void reqMerchantStatus(){
    Map<String, String> params = ApiUtil.getParams();
    params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
    OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
      @Override
      public void onError(Request request, Exception e) {
        dismissProgressDialog();
        showToast(getString(R.string.network_err));
      }

      @Override
      public void onResponse(String response) {
        dismissProgressDialog();
        try {
          if (response!=null){
            MerStatusModel merStatusModel = new Gson().fromJson(response, MerStatusModel.class);
            if (merStatusModel!=null){
              // A refused request only shows the server's message and keeps the user on this
              // screen, so they can try again.
              if (!merStatusModel.getHeader().getSucceed()){
                Toast.makeText(mContext, merStatusModel.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
              }else {
                UserData userData = UserData.getUserDataInSP();
                userData.setMerStatus(merStatusModel.getBody().getStatus());
                // Status "4" clears these flags before the user data is saved, so the home page
                // opens without those prompts.
                if ("4".equals(merStatusModel.getBody().getStatus())){
                  PreferenceUtils.saveParam("show_shop_msg2", false);
                  PreferenceUtils.saveParam("show_shop_bang_card", false);
                  PreferenceUtils.saveParam("show_happy_retuan", false);
                  PreferenceUtils.saveParam("show_reexamine_tip", false);
                }
                // Saved before the presenter call, so the home screen reads the new status.
                userData.saveUserInfo();
                intoCommitActivityPresenter.getAppFunctionModule();
              }
            }
          }else {
            LogUtils.d("获取状态异常");
          }
        }catch (Exception e){
          e.printStackTrace();
          LogUtils.d("获取状态异常");
        }

      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
      // Back runs the same status request as the Next button, which closes the screen once it has
      // answered. A repeat count of 0 ignores auto-repeat from a held key.
      onClick(null);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    OkHttpClientManager.cancel(ApiUtil.get_mer_status_url);
  }

  /**
   * These contract callbacks have empty bodies, so the presenter's progress and message calls show
   * nothing here.
   */
  @Override
  public void callBack(int type, String msg) {

  }

  @Override
  public void showBVProgressDialog() {

  }

  @Override
  public void showBVMsg(String msg) {

  }

  @Override
  public void dismissBVProgressDialog() {

  }

  @Override
  public void appFunctionBack(Object data) {
    //发送广播，通知首页店铺页面
    Intent intent= new Intent("com.albeza.albeza_shop.activity.HomeActivity_ShopFragment");
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    goActivity(HomeActivity.class);
    // AllUtils.finishActivity and finish together leave HomeActivity as the only screen opened by
    // this flow.
    AllUtils.finishActivity();
    finish();
  }
}
